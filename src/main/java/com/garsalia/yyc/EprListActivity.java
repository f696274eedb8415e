/*
 * Picks which of the user's enterprises to open in the company address book. The enterprises come
 * from the local database. If there is exactly one, the address book opens at once and this screen
 * finishes. Otherwise their names are listed, and tapping one opens it. The isCallBack flag from
 * the launching intent is passed through unchanged either way.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.yyc.bean.EprInfoBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TitleFragment_Login;

import java.util.List;

/**
 * 本单位通讯录-企业列表页面
 * @ClassName: EprListActivity
 */
public class EprListActivity extends JYActivity{

    @InjectView(id = R.id.lv_eprList)
    private ListView lv_eprList;
    /**
     * Taken from the "isCallBack" intent extra, false if absent, and forwarded to
     * AddressBookActivity.
     */
    private boolean isCallBack=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eprlist_layout);
        TitleFragment_Login fragment = (TitleFragment_Login)
                getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        fragment.setTitleText("本单位通讯录");
        isCallBack=getIntent().getBooleanExtra("isCallBack",false);
        //获取当前用户的企业
        final List<EprInfoBean> eprInfos = DBManager.getInstance().selAllEprInfos();
        // Both zero and several enterprises take the list branch; zero gives an empty list.
        if(eprInfos.size()!=1) {
            // Names are added in the same order as eprInfos, so a clicked position indexes
            // straight into that list.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (this, R.layout.item_eprlist_layout, android.R.id.text1);
            for (EprInfoBean eprInfoBean : eprInfos) {
                adapter.add(eprInfoBean.getCompanyName());
            }
            lv_eprList.setAdapter(adapter);
            lv_eprList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EprInfoBean eprInfoBean = eprInfos.get(position);
                    intoAddressBook(eprInfoBean.getEprId() , eprInfoBean.getShowType(),eprInfoBean.getCompanyName());
                }
            });
        }else{
            // With exactly one enterprise, finishing right after starting the address book removes
            // this screen from the back stack.
            EprInfoBean eprInfoBean = eprInfos.get(0);
            intoAddressBook(eprInfoBean.getEprId(), eprInfoBean.getShowType(),eprInfoBean.getCompanyName());
            finish();
        }
    }

    private void intoAddressBook(int eprId,int showType,String eprName) {
        Intent intent = AddressBookActivity.openAddressBook(this,101,eprId,showType,eprName,isCallBack);
        startActivity(intent);
    }

}
