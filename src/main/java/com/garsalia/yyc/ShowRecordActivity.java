/*
 * Shows a menu of communication records. Each button opens RecordActivity with its own recordType
 * code and logs an Umeng click event named after that menu entry. Taps do nothing while the device
 * has no network connection.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShowRecordActivity extends JYActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showrecord);
        TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
                R.id.title_fragment);
        fragment.setTitleText("通讯记录");
    }

    /**
     * 点击按钮，进入对应的通讯记录
     * 
     * @param v
     */
    public void dealClick(View v) {
        // Offline taps are ignored with no message.
        if (JYNetWorkUtil.isNetworkConnected(this)) {
            Intent intent = null;
            HashMap<String, String> map_value = new HashMap<String, String>();
            String actionName = "";
            // Each button maps to a recordType code: voice 2, vote 5, free call 3, conference 4,
            // group phone 9.
            switch (v.getId()) {

                case R.id.btn_voiceRecord:// 语音记录
                    intent = new Intent(this, RecordActivity.class);
                    intent.putExtra("recordType", 2);
                    actionName = "通讯记录页-语音通知记录";
                    break;
                case R.id.btn_voteRecord:// 电话投票
                    intent = new Intent(this, RecordActivity.class);
                    intent.putExtra("recordType", 5);
                    actionName = "通讯记录页-电话投票记录";
                    break;
                case R.id.btn_callRecord:// 免费通话
                    intent = new Intent(this, RecordActivity.class);
                    intent.putExtra("recordType", 3);
                    actionName = "通讯记录页-免费电话通话记录";
                    break;
                case R.id.btn_meetRecord:// 电话会议
                    intent = new Intent(this, RecordActivity.class);
                    intent.putExtra("recordType", 4);
                    actionName = "通讯记录页-电话会议记录";
                    break;
                case R.id.btn_groupRecord:// 集团电话
                    intent = new Intent(this, RecordActivity.class);
                    intent.putExtra("recordType", 9);
                    actionName = "通讯记录页-集团电话通话记录";
                    break;
            }
            // An unrecognised view id leaves intent null, so no event is logged and no screen
            // opens.
            if (intent != null) {
                map_value.put("type", actionName);
                // Same event shape as in SendVoiceActivity: the action name under "type" and a
                // count of 1 under "__ct__".
                map_value.put("__ct__", String.valueOf(1));
                MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
                startActivity(intent);
            }

        }
    }

}
