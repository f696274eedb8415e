/*
 * Holds a vote form with one message field and nine option fields, and prefills the message with
 * an invitation naming the logged-in user when their contact record has a name. getVoteContent and
 * getAllOptions read the fields back, so onCreateView must have run first. Each option keeps its
 * field position as its key number, even when earlier fields are blank.
 */
package com.garsalia.yyc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.db.DBManager;

import java.util.ArrayList;
import java.util.List;

public class SendVoteTextFragment extends Fragment{
	
	private EditText edt_content;

	/**
	 * Option fields in on-screen order, where index 0 is option 1; this order gives the key number
	 * used by getAllOptions.
	 */
	private List<EditText> options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_sendvote, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView){
		edt_content = (EditText) rootView.findViewById(R.id.edt_content);
		
		EditText edtOption1 = (EditText) rootView.findViewById(R.id.edt_option1);
		EditText edtOption2 = (EditText) rootView.findViewById(R.id.edt_option2);
		EditText edtOption3 = (EditText) rootView.findViewById(R.id.edt_option3);
		EditText edtOption4 = (EditText) rootView.findViewById(R.id.edt_option4);
		EditText edtOption5 = (EditText) rootView.findViewById(R.id.edt_option5);
		EditText edtOption6 = (EditText) rootView.findViewById(R.id.edt_option6);
		EditText edtOption7 = (EditText) rootView.findViewById(R.id.edt_option7);
		EditText edtOption8 = (EditText) rootView.findViewById(R.id.edt_option8);
		EditText edtOption9 = (EditText) rootView.findViewById(R.id.edt_option9);
		
		options = new ArrayList<EditText>();
		options.add(edtOption1);
		options.add(edtOption2);
		options.add(edtOption3);
		options.add(edtOption4);
		options.add(edtOption5);
		options.add(edtOption6);
		options.add(edtOption7);
		options.add(edtOption8);
		options.add(edtOption9);
		
		// Looks up the contact row for the logged-in user id; with no row or an empty name the
		// message keeps the layout's default.
		Contacts contacts = DBManager.getInstance().selectForDetail(JYApplication.getInstance().loginUserInfo().getUserId());
		if(contacts != null && !TextUtils.isEmpty(contacts.getName())){
			edt_content.setText(contacts.getName() + "邀请您进行投票,");
		}
	}
	
	public String getVoteContent(){
		return edt_content.getText().toString().trim();
	}
	
	/**
	 * 获取所有的选项，格式相对固定，若无选项返回null
	 */
	public StringBuffer getAllOptions(){
		boolean isHasOption = false ; 
		StringBuffer buffer = new StringBuffer();
		// The loop runs from 1 so that i is the spoken key number, and blank fields are skipped
		// without renumbering, so filling only options 1 and 3 with A and B yields "按1键,A.按3键,B.".
		for (int i = 1; i <= options.size(); i++) {
			EditText edtText = options.get(i-1);
			String content = edtText.getText().toString().trim();
			if(!TextUtils.isEmpty(content)){
				buffer.append("按");
				buffer.append(i);
				buffer.append("键,");
				buffer.append(content);
				buffer.append(".");
				isHasOption = true;
			}
		}
		// null rather than an empty buffer signals that every option was blank.
		if(!isHasOption)
			buffer = null;
		return buffer;
	}
}
