/*
 * Records and saves a voice memo to the local database. onCreate may fill in a contact from the
 * "contact" extra. Tapping the contact row, which works only while the contacts toggle is on,
 * opens SelectContactsActivity for one choice, and onActivityResult writes the chosen name and
 * server id back. saveMemo takes the recorded file and its length from SendVoiceContentFragment
 * and reads the file into bytes. It then builds a VoiceMemoBean from the toggle flags and inserts
 * it through DBManager. isContacts and isTop are shared by chooseclick and saveMemo, so their
 * values at save time decide what is stored.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.view.JYLoadingDialog;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.VoiceMemoBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.SendVoiceContentFragment;
import com.garsalia.yyc.fragment.TitleFragment_Login;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VoiceMemoActivity extends JYActivity {
	
	@InjectView(id = R.id.rl_contacts)
	private RelativeLayout rl_contacts;

	
	private SendVoiceContentFragment recordModeFragment;

	@InjectView(id = R.id.tv_contact)
	private TextView tv_contact;
	/**
	 * Server id of the chosen contact, 0 when none. saveMemo stores it as the contact id whatever
	 * isContacts is, so a prefilled id is saved even with the toggle off.
	 */
	private int serverId = 0;
	@InjectMultiViews(ids = {R.id.btn_text,R.id.btn_record}, fields={"btn_text","btn_record"},index=1)
	private Button btn_text;
	@InjectMultiViews(ids = {R.id.btn_text,R.id.btn_record}, fields={"btn_text","btn_record"},index=1)
	private Button btn_record;
	@InjectMultiViews(ids = {R.id.ibtn_contacts,R.id.ibtn_settop}, fields={"ibtn_contacts","ibtn_settop"},index=2)
	private ImageButton ibtn_contacts;
	@InjectMultiViews(ids = {R.id.ibtn_contacts,R.id.ibtn_settop}, fields={"ibtn_contacts","ibtn_settop"},index=2)
	private ImageButton ibtn_settop;
	/**
	 * Both flags start false and flip on each tap in chooseclick.
	 */
	private boolean isTop=false;
	private boolean isContacts=false;
	private JYLoadingDialog loadingDialog;
	
	private static final int REQUEST_CODE_SELECTCONTACTS = 30;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_memo);
		TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		fragment.setTitleText("语音备忘 ");

		recordModeFragment = (SendVoiceContentFragment) getSupportFragmentManager().findFragmentById(
				R.id.recordMode);
		
		Contacts c=(Contacts) getIntent().getSerializableExtra("contact");
		// The row starts disabled, so the picker cannot open until the contacts toggle is turned
		// on.
		rl_contacts.setEnabled(false);
		if(c!=null){
			serverId=c.getServerId();
			tv_contact.setText(c.getName());
		}
		rl_contacts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selContact();
			}
		});
		
	}

	public void dealClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	private void selContact(){
		Intent intent = new Intent(VoiceMemoActivity.this,SelectContactsActivity.class);
		intent.putExtra("maxChoiceCount", 1);
		startActivityForResult(intent, REQUEST_CODE_SELECTCONTACTS);
	}
	
	/**
	 * Each tap flips the flag that belongs to the tapped button and redraws its background. The
	 * contacts button also enables or disables the contact row to match.
	 */
	public void chooseclick(View v){
		switch(v.getId()){
		case R.id.ibtn_contacts:
			isContacts=!isContacts;
			if(isContacts){
				rl_contacts.setEnabled(true);
			}else{
				rl_contacts.setEnabled(false);
			}
			setclickBackGround(isContacts,v);
			break;
		case R.id.ibtn_settop:
			isTop=isTop?false:true;
			setclickBackGround(isTop,v);
			break;
		}
	}
	
	/**
	 * Uses the selected drawable when the flag is true and the normal one otherwise.
	 */
	public void setclickBackGround(boolean isRn,View v){
		if(isRn){
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_choose_s));
		}else{
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_choose_n));
		}
	}
	

	public void saveMemo(final View view) {
		getJYApplication().currActivity = this;
		getJYApplication().currContext = this;
		File file =recordModeFragment.getFile();
		// With no recording there is nothing to store, so the user gets a message and the method
		// returns without touching the database.
		if(file==null){
			JYTools.showAppMsg("对不起,您还未录制语音.");
			return;
		}
		int recordTime=recordModeFragment.getRecordTime();
		DBManager dbUtils = DBManager.getInstance();
		VoiceMemoBean vb = new VoiceMemoBean();
		// Only the contact name depends on the toggle; the id below is set every time.
		if(isContacts){
			vb.setContactName(tv_contact.getText().toString());
		}
		String currDateText = JYTools.getCurrentDateText();
		vb.setAddTime(currDateText);
		byte[] bfile=getBytesFromFile(file);
		vb.setVoice(bfile);
		if(isTop){
			vb.setIsTop(1);
		}else{
			vb.setIsTop(0);
		}
		vb.setRecordTime(recordTime);
		vb.setContactId(serverId+"");
		vb.setUserId(getJYApplication().loginUserInfo().getUserId());
		// A positive id from the insert counts as success. Result code 1 then tells the caller
		// that a memo was added before this screen closes.
		long flag=dbUtils.addVoiceMemo(vb);
		if(flag>0){
			setResult(1);
			JYTools.showAppMsg("添加成功");
			finish();
		}else{
			JYTools.showAppMsg("添加失败，请重新添加");
		}
	}

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch(requestCode){
    	case REQUEST_CODE_SELECTCONTACTS:
    		if(resultCode == RESULT_OK){
    			// The loop writes every entry it visits into the shared fields, so if the map held
    			// several contacts the last one visited would win. maxChoiceCount 1 normally
    			// leaves one.
    			HashMap<String, ShowContactsBean> contactsList=(HashMap<String, ShowContactsBean>)data.getSerializableExtra("selectContacts");
    			
    			if(contactsList!=null){
    				for(Map.Entry<String, ShowContactsBean> entry:contactsList.entrySet()){
    					ShowContactsBean sc=entry.getValue();
    					String contactName = sc.getName();
    					serverId=sc.getServerId();
    					tv_contact.setText(contactName);
    				}
    			}
    		}
    		break;
    	}
    	super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns null for a null file or on an IOException, and saveMemo then stores a null voice.
	 * The file is read in 1000-byte chunks; a 2,500-byte file usually arrives as reads of 1000,
	 * 1000 and 500 before -1.
	 */
	public static byte[] getBytesFromFile(File f) {  
		if (f == null) {  
			return null;  
		}  
		try {  
            FileInputStream stream = new FileInputStream(f);  
             ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];  
            int n;  
            while ((n = stream.read(b)) != -1)  
                    out.write(b, 0, n);  
            stream.close();  
            out.close();  
			return out.toByteArray();
		} catch (IOException e) {  
			e.printStackTrace();
        }  
        return null;  
  }
	
	/**
	 * Closes the screen and plays the custom enter and exit animations.
	 */
	public void backClick(View v) {
		finish();
		overridePendingTransition(R.anim.activity_in_animation,
				R.anim.activity_out_animation);
	}
}
