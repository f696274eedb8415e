/*
 * Lets the user edit their own contact details and sex, then saves them to the server and the
 * local database. The UserInfo passed in the launching intent fills the form, and a radio-group
 * listener keeps the sex field in step with the user's choice. Pressing the update button copies
 * the text fields into instance fields and posts them with flag "0". A successful reply writes
 * those same values to the local database under the user's id, then closes the screen with
 * RESULT_OK.
 */
package com.garsalia.yyc;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TitleFragment_Login;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 编辑基本信息
 */
public class EditBaseInfoActivity extends JYActivity implements View.OnClickListener {

	@InjectView(id=R.id.rdo_woman)
	private RadioButton rdo_woman;
	@InjectView(id=R.id.rdo_man)
	private RadioButton rdo_man;
	@InjectMultiViews(fields={"edit_qq","edit_Email","edit_phone1","edit_mobile1"}, ids ={R.id.edit_qq,R.id.edit_Email,R.id.edit_phone1,R.id.edit_mobile1}, index=1)
	private EditText edit_qq;
	@InjectMultiViews(fields={"edit_qq","edit_Email","edit_phone1","edit_mobile1"}, ids ={R.id.edit_qq,R.id.edit_Email,R.id.edit_phone1,R.id.edit_mobile1}, index=1)
	private EditText edit_Email;
	@InjectMultiViews(fields={"edit_qq","edit_Email","edit_phone1","edit_mobile1"}, ids ={R.id.edit_qq,R.id.edit_Email,R.id.edit_phone1,R.id.edit_mobile1}, index=1)
	private EditText edit_phone1;
	@InjectMultiViews(fields={"edit_qq","edit_Email","edit_phone1","edit_mobile1"}, ids ={R.id.edit_qq,R.id.edit_Email,R.id.edit_phone1,R.id.edit_mobile1}, index=1)
	private EditText edit_mobile1;
	@InjectView(id=R.id.btn_updateBaseInfo)
	private Button btn_updateBaseInfo;
	@InjectView(id=R.id.rdg)
	private RadioGroup rdg;
	
	/**
	 * Read once in initInfo; only its user id is used later, as the key for the local database
	 * update.
	 */
	private UserInfo userInfo;
	/**
	 * 0 means woman. It starts as the stored value and the radio-group listener sets it to 0 or 1.
	 */
	private int sex;
	/**
	 * These four are filled in updateBaseInfo just before the request, so the success callback
	 * stores exactly the values that were sent.
	 */
	private String qq;
	private String email;
	private String phone1;
	private String mobile1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_editbaseinf);
		TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		fragment.setTitleText("编辑");
		// initInfo runs before setListener, so checking a radio button during setup does not reach
		// the listener and sex keeps the stored value. For example, a stored 2 checks the man
		// button but is still sent as "2" until the user taps a button.
		initInfo();
		setListener();
	}

	private void setListener(){
		btn_updateBaseInfo.setOnClickListener(this);
		rdg.setOnCheckedChangeListener(new MyChcekedChanageListener());
	}
	private void initInfo() {
		// The launching intent must carry extras with a serializable UserInfo under "userinfo".
		// Intent.getExtras returns null when there are no extras, and the next line would then
		// fail.
		userInfo=(UserInfo) getIntent().getExtras().getSerializable("userinfo");
		edit_qq.setText(userInfo.getQq());
		sex=userInfo.getSex();
		// Any nonzero stored value checks the man button.
		if(sex==0){
			rdo_woman.setChecked(true);
		}else{
			rdo_man.setChecked(true);
		}
		edit_Email.setText(userInfo.getEmail());
		edit_phone1.setText(userInfo.getPhone());
		edit_mobile1.setText(userInfo.getMobile());
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_updateBaseInfo:
			updateBaseInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新用户信息
	 */
	private void updateBaseInfo() {
		qq = edit_qq.getText().toString();
		email = edit_Email.getText().toString();
		phone1 = edit_phone1.getText().toString();
		mobile1 = edit_mobile1.getText().toString();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("qq", qq));
		list.add(new BasicNameValuePair("flag", "0"));
		list.add(new BasicNameValuePair("sex", sex+""));
		list.add(new BasicNameValuePair("email", email));
		list.add(new BasicNameValuePair("phone", phone1));
		list.add(new BasicNameValuePair("mobile", mobile1));
		String url="http://service.example/api/client?cmd=modifyUserInfo";
		// Only netSuccess is handled, so the local database is updated and the screen closed only
		// after the server accepts the post.
		JYNetUtils.postByAsyncWithJson(url, list, new JYNetListener() {
			
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					DBManager dbm = DBManager.getInstance();
					dbm.updateBaseInfo(userInfo.getUserId(), sex+"",qq,email,phone1,mobile1);
					// setResult and finish run 100 ms later through a Handler made inside the
					// callback. A no-argument Handler needs a Looper on the current thread, so
					// this relies on the callback running on such a thread, like the main thread.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setResult(RESULT_OK);
							finish();
						}
					}, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	class MyChcekedChanageListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Every id other than the woman button falls to default, so sex becomes 1.
			switch(checkedId){
				case R.id.rdo_woman:
					rdo_woman.setChecked(true);
					rdo_man.setChecked(false);
					sex = 0;
					break;
				default:
					rdo_man.setChecked(true);
					rdo_woman.setChecked(false);
					sex = 1;
			}
		}
		
	}
	
}
