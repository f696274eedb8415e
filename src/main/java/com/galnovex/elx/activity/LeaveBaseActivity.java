/*
 * Base screen for sending a text or audio notice to a chosen list of contacts, either at once or
 * through a scheduling screen, and for showing or cancelling an earlier scheduled notice. onCreate
 * reads source and informationId, and initView wires the buttons to one shared click listener.
 * Depending on source, initView then fills the screen from intent data (1), fetches the notice
 * detail from the server (3), or shows a record button. leaveSelectContacts is the recipient list
 * shared by addPerson, the adapter's delete callback, getPhones and loadInformationed. Text
 * notices go through JYNetUtils, audio notices through a multipart AsyncHttpClient post, and both
 * call the subclass's startSuccessCallback only when the server result is "1".
 */
package com.galnovex.elx.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.loopj.net.AsyncHttpClient;
import com.garsalia.frame.loopj.net.JsonHttpResponseHandler;
import com.garsalia.frame.loopj.net.RequestParams;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.UserInfo;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.adapter.MeetingSelectContactAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.ConferenceReserveForm;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.AddressBookUtil;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.HintEditText;
import com.galnovex.elx.view.TitleView;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public abstract class LeaveBaseActivity extends BaseActivity {
	TitleView titleView = null;
	ListView n_meet_add_person_listview = null;
	MeetingSelectContactAdapter adapter = null;
	TextView n_meet_add_person_number = null;
	TextView time_textview = null;
	TextView playstate_textview = null;
	String text = null;
	View n_meet_button = null;
	ImageView meet_add_button = null;
	ImageView issendmessage_button=null;
	View n_yuyue_meet_button=null;
	HintEditText meet_add_edittext = null;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here run
	 * on the UI thread.
	 */
	Handler mainHandler = new Handler();
	/**
	 * Recipient list; it must be non-null before initView runs with source 1 or any click reaches
	 * it, because it is read and cleared without a null check.
	 */
	List<AddressBookBean> leaveSelectContacts =null;
	/**
	 * "TEXT.LEAVE" or "AUDIO.LEAVE" picks the send path of n_meet_button; with any other value
	 * that button does nothing once a contact is chosen. It is also passed on to the contact,
	 * scheduling and history screens.
	 */
	String selectSource=null;
	String leaveText = null;
	/**
	 * Local path of the recorded audio, checked for existence and for the 2 MB limit before
	 * upload.
	 */
	String SAVE_RCD_PATH= null;
	// loopj reaches a response handler only through a weak reference, so the screen holds it until the reply
	JsonHttpResponseHandler sendHandler = null;
	HintEditText contentEditText = null;
	/**
	 * -1 when the intent has no extra; 1 means fill from the "data" extra, 3 means load from the
	 * server by informationId, and any other value shows the record button.
	 */
	int source = -1;
	String informationId=null;
	 TextView n_leave_tiptextview=null;
	 View n_calcel_button_layout=null;
	 View n_button_content=null;
	 /**
	  * Becomes true only after querySendMessage gets "0000"; it is sent as isToAll "only" when
	  * true, otherwise "no".
	  */
	 boolean issendmessage = false;
	//前导音
	View select_qdy_layout=null;
	View select_qdy_button=null;
	// 时间格式化
	SimpleDateFormat	allsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * One listener for every clickable view on the screen, dispatched by view id.
     */
    View.OnClickListener baseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it=null;
			switch (v.getId()) {
			case R.id.n_meet_button:// 发起业务
				// An empty list stops both send paths before any content or recording check.
				if (leaveSelectContacts.size() <= 0) {
					JYTools.showToastAtBottom(getActivity(), "请先选择联系人");
					return;
				}else  if ("TEXT.LEAVE".equals(selectSource)) {
					startTextLeave(null,"正在发起通知，请稍后");
				}else if("AUDIO.LEAVE".equals(selectSource)){
					// The recording must exist before its size is checked; startAudioLeave repeats
					// the existence check.
					if(CommUtil.isEmpty(SAVE_RCD_PATH)||!new File(SAVE_RCD_PATH).exists()){
						JYTools.showToastAtBottom(getActivity(),"请先录一段语音");
						return;
				    }else{
				    	// 2048 * 1024 = 2,097,152 bytes, so a 2,100,000-byte recording is refused
				    	// and a 2,000,000-byte one is sent.
				    	if (new File(SAVE_RCD_PATH).length() > 2048 * 1024) {
				    		JYTools.showToastAtBottom(getActivity(),"录音文件最大只能为2M");
							return;
				    	}
				    }
					startAudioLeave(null,"正在发起通知，请稍后");
				}
				break;
			case R.id.meet_add_button:// 添加联系人
				addPerson();
				break;
			case R.id.select_qdy_layout:
			case R.id.select_qdy_button:
				// Only toggles the view's selected state; it is read once at send time as
				// isLeadingTone.
				select_qdy_button.setSelected(!select_qdy_button.isSelected());
				break;
			case R.id.n_yuyue_meet_button:// 预约发起
				// Reads the current text so the scheduling screen gets the latest content; it
				// stays null when the subclass has no contentEditText.
				leaveText = contentEditText !=null?contentEditText.getText().toString():null;
				it=new  Intent(getActivity(),MessageBespokeLeaveActivity.class);
				it.putExtra("caller", getMeetHost().getUserId());
				it.putExtra("phones",CommUtil.joinArray(getPhones()));
				it.putExtra("selectSource",selectSource);
				it.putExtra("leaveText",leaveText);
				it.putExtra("eprId",getEpr().getId());
				it.putExtra("SAVE_RCD_PATH",SAVE_RCD_PATH);
				startActivity(it);
				break;
			case R.id.n_issendmessage_button:// 未接听时发送提醒短信
				// Switching off is local and needs no server call, while switching on waits for
				// the account check in querySendMessage.
				if(issendmessage){
					issendmessage_button.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_isyes_sendmsg_n, getActivity()));
					issendmessage=false;
					JYTools.showToastAtBottom(getActivity(),"已取消未接听时发送提醒短信");
				}else{
					querySendMessage();
				}
				break;
			case R.id.n_calcel_button_layout:
			   // Cancels the notice whose id came in with the intent or saved state; on success
			   // the screen closes.
			   cancelLeave(informationId);
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_commit:// 查看通知记录
				it = new Intent(getActivity(), LeaveHistoryActivity.class);
				it.putExtra("selectSource", selectSource);
		    	startActivity(it);
			break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//开始恢复状态
		if (savedInstanceState != null) {
			source = savedInstanceState.getInt("source");
			informationId = savedInstanceState.getString("informationId");
		} else {
			source = getIntent().getIntExtra("source", -1);
			informationId = getIntent().getStringExtra("informationId");
		}
		initView();
	}
	/**
	 * Looks up the logged-in user as a contact by their own user id; its user id becomes the
	 * "caller" of every send and of the scheduling screen.
	 */
	AddressBookBean getMeetHost(){
		AddressBookBean hostMeet = AddressBookUtil.getContact(getActivity(),JYApplication.getInstance().loginUserInfo().getUserId(),JYApplication.getInstance().loginUserInfo().getUserId(),false);
		return hostMeet;
	}

	/**
	 * Builds a phone array in list order with the same length as the list; an empty list gives an
	 * empty array.
	 */
	String[] getPhones(){
		String[] phones = new String[leaveSelectContacts.size()];
		int i=0;
		for(AddressBookBean bean:leaveSelectContacts){
			phones[i]=bean.getPhone();
			i++;
		}
		return phones;
	}

	/**
	 * Returns the company last picked in AddressBookSelectEPRAdapter; the send, schedule and
	 * reminder paths call getId on it directly.
	 */
	EprInfoBean getEpr(){
		return  AddressBookSelectEPRAdapter.getLastSelectCompay();
	}
	void initView(){
		titleView = (TitleView) findView(R.id.n_title_fragment);
		n_meet_add_person_listview = (ListView)findView(R.id.n_meet_add_person_listview);
		n_meet_add_person_number=findTextView(R.id.n_meet_add_person_number);
		meet_add_button=(ImageView)findView(R.id.meet_add_button);
		n_yuyue_meet_button=findView(R.id.n_yuyue_meet_button);
		meet_add_edittext=(HintEditText)findView(R.id.meet_add_edittext);
		time_textview=(TextView)findView(R.id.time_textview);
		playstate_textview=(TextView)findView(R.id.playstate_textview);
		n_meet_button=findView(R.id.n_meet_button);
		n_leave_tiptextview=(TextView)findView(R.id.n_leave_tiptextview);
		n_calcel_button_layout=findView(R.id.n_calcel_button_layout);
		n_button_content=findView(R.id.n_button_content);
		issendmessage_button=(ImageView)findView(R.id.n_issendmessage_button);
		//前导音
		select_qdy_layout=(View)findView(R.id.select_qdy_layout);
		select_qdy_button=(View)findView(R.id.select_qdy_button);
		
		titleView.setTitleText(R.string.n_audioleave_title);
		titleView.setBackClickLisntener(baseClickListener);
		meet_add_button.setOnClickListener(baseClickListener);
		n_yuyue_meet_button.setOnClickListener(baseClickListener);
		n_meet_button.setOnClickListener(baseClickListener);
		n_calcel_button_layout.setOnClickListener(baseClickListener);
		issendmessage_button.setOnClickListener(baseClickListener);
		//前导音
		select_qdy_layout.setOnClickListener(baseClickListener);
		select_qdy_button.setOnClickListener(baseClickListener);
		select_qdy_button.setSelected(false);
		// Source 1 starts from an empty list and parses the "data" extra at once, while source 3
		// fills contacts later, when the server reply reaches loadInformationed.
		if(1==source){
			leaveSelectContacts.clear();
			refreshHistoryInformation();
			JSONObject objj = JSONObject.parseObject(getIntent().getStringExtra("data"));
			refreshInformation(objj);
		}else if(3==source){
			refreshHistoryInformation();
			loadInformation(informationId);
		}else{
			titleView.setSubmitText("记录");
			titleView.showSubmitBtn(baseClickListener);
		}
		// Swaps the add icon to match the branch addPerson takes: an empty field opens the address
		// book, and typed text adds that number directly.
		meet_add_edittext.addTextChangedListener(new TextWatcher(){
			  @Override
			  public void onTextChanged(CharSequence s, int start, int before, int count) {
			  }
			  @Override
			  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			  }
			  @Override
			  public void afterTextChanged(Editable s) {
			    if(CommUtil.isEmpty(meet_add_edittext.getText().toString())){
			    	meet_add_button.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_select_addressbook, getActivity()));
			    }else{
			    	meet_add_button.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_meet_inputpersion_s, getActivity()));
			    }
			  }
		});
	}
	void addPerson(){
		String text=meet_add_edittext.getText().toString();
		// With an empty field the contact picker opens with request code 13; otherwise the typed
		// number is validated and added.
		if(CommUtil.isEmpty(meet_add_edittext.getText().toString())){
			Intent intent = new Intent(getActivity(),ContactActivity.class);
			intent.putExtra("selectSource", selectSource);
			startActivityForResult(intent, 13);

			getActivity().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
		}else{
			// The number must pass CommUtil.isTelNumber before the self and duplicate checks run.
			if(!CommUtil.isTelNumber(text)){
				JYTools.showToastAtBottom(getActivity(), "您输入的号码有误，如输入固话号码，请加区号；如有分机号请用#分隔。");
				return ;
			}
			if(text.equals(JYApplication.getInstance().loginUserInfo().getUserId())){
				JYTools.showToastAtBottom(getActivity(),"您已经是发送人，请不要添加自己为接收人！");
				return ;
			}
			boolean is = false;
			// Duplicates are found by exact phone string equality against every contact already in
			// the list.
			for(AddressBookBean contact : leaveSelectContacts){
				if(contact.getPhone().equals(text)){
					is= true;
					break;
				}
			}
			if(is){
				JYTools.showToastAtBottom(getActivity(),"该联系人已添加");
			}else{
				// The cap is checked only after the duplicate check, so with 100 contacts a
				// repeated number gets the duplicate message and a new one gets the limit message.
				if(leaveSelectContacts.size()>=100){
					JYTools.showToastAtBottom(getActivity(),"最多只能添加100位联系人");
					return ;
				}
				AddressBookBean bean  = AddressBookUtil.getContact(getActivity(),text,JYApplication.getInstance().loginUserInfo().getUserId(),true);
				// Clearing the field also resets the add icon through the text watcher.
				meet_add_edittext.setText(null);
				addMeetSelectContacts(bean,leaveSelectContacts);
				reflushSelectContact();
			}
		}
	}
	/**
	 * Keeps the raw pattern in text and fills its {0} with the list size, so with 3 contacts {0}
	 * becomes 3.
	 */
	void formatText(){
		text= getResources().getString(R.string.n_leave_select_contact_number_text);
		n_meet_add_person_number.setText(MessageFormat.format(text, new Object[]{leaveSelectContacts.size()}));
	}
	void reflushSelectContact(){
		reflushSelectContact(true);
		formatText();
	}
	/**
	 * The first call builds the adapter on the shared executor and posts setAdapter to the main
	 * thread; later calls only notify the existing adapter.
	 */
	void reflushSelectContact(final boolean showDelIcon){
		Log.e("TAG", "reflushSelectContact......"+leaveSelectContacts.size());
		if(adapter==null){
			JYApplication.getInstance().executorService.submit(new Runnable() {
				public void run() {
					adapter = new MeetingSelectContactAdapter(getActivity(),leaveSelectContacts, new ExecuteCallback() {
						@Override
						public void onClick(Object... objects) {
							super.onClick(objects);
							AddressBookBean bean = (AddressBookBean) objects[0];
							bean.setSelected(false);

							// Deletes from the shared list, then updates the list and the count on
							// the list view's thread.
							leaveSelectContacts.remove(bean);
							n_meet_add_person_listview.post(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									formatText();
								}
							});
							leaveSelectContacts.remove(bean);
						}

					},showDelIcon);

					// The adapter is built off the main thread, so attaching it to the ListView is
					// posted back to the UI thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							n_meet_add_person_number.setText(text);
							formatText();
							n_meet_add_person_listview.setAdapter(adapter);
						}
					});
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
		// Updates the count immediately, even before the adapter has been attached.
		formatText();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A global exit flag closes every screen of this kind as soon as it is resumed.
		if (JYApplication.isExit) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 发起文本通知
	 */
	protected  void startTextLeave(final String time,String loadtext){
		// A missing editor or empty text stops the send before any request is built.
		leaveText = contentEditText !=null?contentEditText.getText().toString():null;
		if(CommUtil.isEmpty(leaveText)){
			JYTools.showToastAtBottom(getActivity(), "请输入通知内容");
			return;
		}
		JYNetRequest request = new JYNetRequest("http://notice.example/api/client?cmd=sendVoiceNotice", "POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = loadtext;

		request.requestParams.put("caller", getMeetHost().getUserId());
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("phones", CommUtil.joinArray(getPhones()));
		request.requestParams.put("userId", JYApplication.getInstance().loginUserInfo().getUserId());
		request.requestParams.put("eprId",getEpr().getId());
		request.requestParams.put("content",leaveText);
		// The immediate send path passes null here, so no schedule time is given.
		request.requestParams.put("schedule_send_time",time);
		// With reminders enabled the server gets "only", otherwise "no".
		request.requestParams.put("isToAll",issendmessage?"only":"no");
		//前导音
		request.requestParams.put("isLeadingTone",String.valueOf(select_qdy_button.isSelected()));
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = JSONObject.parseObject(netEntity.content);
					String result = json.getString("result");
					// Only result "1" triggers startSuccessCallback; any other result shows the
					// server's msg, and a parse error shows a generic toast.
					if("1".equals(result)){
						startSuccessCallback();
						JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
					}else{
						JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(getActivity(), "发起通知异常");
					LogUtil.w("startLeave netSuccess exception: " + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(getActivity(), "发起通知失败");
				LogUtil.w("startLeave netException exception: " + error.getMessage());
			}
		};
		JYNetUtils.postByAsync(request);
	}

	/**
	 * Called by both send paths after the server returns "1", before the success toast.
	 */
	protected abstract void startSuccessCallback();

	/**
	 * 发起语音通知
	 */
	protected  void startAudioLeave(final String time,String loadtext){
		if(CommUtil.isEmpty(SAVE_RCD_PATH)||!new File(SAVE_RCD_PATH).exists()){
			JYTools.showToastAtBottom(getActivity(), "请您先录一段语音");
			return;
		}else{
			// Every parameter goes in the query string, but only phones is URI-encoded. The time
			// has its spaces removed, so "a b" becomes "ab", and an empty time is joined as the
			// literal text "null".
			UserInfo loginUser = JYApplication.getInstance().loginUserInfo();
			//content=< 音频文件本地路径> app_version=<版本号>
			String	url = "http://notice.example/api/client?cmd=sendAudioNotice"
				+ "&caller="+getMeetHost().getUserId()
				+ "&key="+ "YOUR_API_KEY"
				+ "&phones="+ Uri.encode(CommUtil.joinArray(getPhones()))
				+ "&userId="+  loginUser.getUserId()
				+ "&eprId="+ getEpr().getId()
				+ "&sessionId="+ loginUser.getSessionId()
				+ "&content="+SAVE_RCD_PATH
				+ "&isToAll="+(issendmessage?"only":"no")
				+ "&schedule_send_time="+(CommUtil.isEmpty(time)?null:time.replace(" ", ""))
				+ "&app_version="+CommUtil.getVersion(this)
				+ "&isLeadingTone="+select_qdy_button.isSelected();
			// The recording is attached as the multipart part "imagepath"; if attaching throws,
			// the trace is printed and the post still goes ahead.
			RequestParams	requestParams = new RequestParams();
			try {
				requestParams.put("imagepath",new File(SAVE_RCD_PATH));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This path bypasses JYNetRequest, so the loading dialog is shown here and hidden in
			// onFinish.
			JYApplication.getInstance().showLoadingDialog(null,loadtext);
			AsyncHttpClient client = new AsyncHttpClient();
			// 60000 ms, a 60-second timeout for the upload.
			client.setTimeout(60000);
			client.post(url, requestParams,sendHandler = new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, org.json.JSONObject json) {
					try {
						// org.json's getString throws when "result" or "msg" is missing, and that
						// lands in the catch below.
						String result = json.getString("result");
						Log.e("START ERROR:", result);
						if("1".equals(result)){
							startSuccessCallback();
							JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
						}else{
							JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
						}
					} catch (Exception e) {
						JYTools.showToastAtBottom(getActivity(), "发起通知异常");
						LogUtil.w("startLeave netSuccess exception: " + e.getMessage());
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					JYTools.showToastAtBottom(getActivity(), "发起通知失败");
					LogUtil.w("startLeave netException exception: " + error.getMessage()); 
				}
				
				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, so the dialog is hidden either
					// way.
					super.onFinish();
					JYApplication.getInstance().hideLoadingDialog();//隐藏等待框		

					}
			});
		}
	}
	
	/**
	 * 取消预约通知
	 * @param id
	 */
	protected void cancelLeave(String id){
		// The notice id is sent as conferenceId; a successful cancel closes the screen.
		JYNetRequest request = new JYNetRequest("http://notice.example/api/client?cmd=cancelNotice", "POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "取消中，请稍后";
	
		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("conferenceId", id);
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = JSONObject.parseObject(netEntity.content);
					String result = json.getString("result");
					if("1".equals(result)){
						JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
						finish();
					}else{
						JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(getActivity(), "取消预约异常");
					LogUtil.w("cancelLeave netSuccess exception: " + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(getActivity(), "取消预约失败");
				LogUtil.w("cancelLeave netException exception: " + error.getMessage());
			}
		};
		JYNetUtils.postByAsync(request);
	}
	
	/**
	 * Receives the notice detail JSON, either from the intent "data" extra or from the server's
	 * "data" object.
	 */
	abstract void refreshInformation(JSONObject json);
	abstract void refreshHistoryInformation();
	void loadInformationed(final JSONObject data) {
		// Resolves the comma-joined "phones" into contacts on a background thread, replaces the
		// list, and posts the refresh to the UI thread; the status text below is set before this
		// finishes.
		new Thread(){
			public void run() {

				leaveSelectContacts.clear();
				leaveSelectContacts.addAll(AddressBookUtil.getContacts(getActivity(), data.getString("phones"),JYApplication.getInstance().loginUserInfo().getUserId(),true));

				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						reflushSelectContact();
					}
				});
			}
		}.start();

		// Checks 0 mean no review is needed and the status branches below follow that; any other
		// value takes the review branch.
		int checkStatus=data.getInteger("checkStatus");//是否需要审核
		// A missing reserveForm parses to null, which takes the final else and shows the normal
		// buttons with no tip.
		ConferenceReserveForm reserver =JSONObject.parseObject(data.getString("reserveForm"), ConferenceReserveForm.class);//reserveStatus预约开启，completeStatus完成状态
		Log.e("tag","reserver:"+JSON.toJSONString(reserver));
		if(reserver !=null){
			n_leave_tiptextview.setVisibility(View.VISIBLE);
			// Without review, status 1 is sent, 2 is cancelled with the cancel button shown, 3 is
			// rejected, and any other status counts as approved.
			if(checkStatus==0){//不需要审核
				//情况一：预约通知已经自动发起
				if(1==reserver.getCompleteStatus()){
					n_button_content.setVisibility(View.VISIBLE);
					n_leave_tiptextview.setText("您的预约通知已于"+(allsdf.format(reserver.getReserveTime()))+"自动发起");
					//情况二：预约通知已经取消
				}else if(2==reserver.getCompleteStatus()){
					n_leave_tiptextview.setText("您已于"+(allsdf.format(reserver.getCancelTime()))+"取消了预约通知");
					n_button_content.setVisibility(View.VISIBLE);
					n_calcel_button_layout.setVisibility(View.VISIBLE);
					//情况三：预约通知未审核通过
				}else if(3==reserver.getCompleteStatus()){
					n_leave_tiptextview.setText("您预约发起的语音通知未通过审核，将无法发送，如有疑问请咨询10048。");
					n_button_content.setVisibility(View.VISIBLE);
					//情况四：预约通知审核通过，将在发送时间自动发起
				}else{
					n_leave_tiptextview.setText("您的预约通知已审核通过，您将无法取消预约，\n将在"+allsdf.format(reserver.getReserveTime())+"自动发起通知");
					n_button_content.setVisibility(View.VISIBLE);
				}
			}else{//需要审核
				//情况一：预约通知已经自动发起
				if(1==reserver.getCompleteStatus()){
					n_button_content.setVisibility(View.VISIBLE);
					n_leave_tiptextview.setText("您的预约通知已于"+(allsdf.format(reserver.getReserveTime()))+"自动发起");
					//情况二：预约通知已经取消
				}else if(2==reserver.getCompleteStatus()){
					n_leave_tiptextview.setText("您已于"+(allsdf.format(reserver.getCancelTime()))+"取消了预约通知");
					n_button_content.setVisibility(View.VISIBLE);
					n_calcel_button_layout.setVisibility(View.GONE);
					//情况三：预约通知未审核通过
				}else if(3==reserver.getCompleteStatus()){
					n_leave_tiptextview.setText("您预约发起的语音通知未通过审核，将无法发送，如有疑问请咨询10048。");
					n_button_content.setVisibility(View.VISIBLE);
					//情况四：预约通知等待审核
				}else{
					n_leave_tiptextview.setText("您的预约通知正在等待审核，审核通过后将于"+(allsdf.format(reserver.getReserveTime()))+"自动发起通知");
					n_button_content.setVisibility(View.GONE);
					n_calcel_button_layout.setVisibility(View.VISIBLE);
				}
			}
		}else{
			// An ordinary notice with no schedule keeps the send buttons and hides the tip and the
			// cancel button.
			n_button_content.setVisibility(View.VISIBLE);
			n_leave_tiptextview.setVisibility(View.GONE);
			n_calcel_button_layout.setVisibility(View.GONE);
		}
		// The subclass fills its own views after visibility is set, while the contacts may still
		// be loading.
		refreshInformation(data);
	}
	
	/**
	 * 请求接口并获取详细信息
	 */
	void loadInformation(String id) {
		// Fetches the notice detail by id; only result "1" passes the "data" object to
		// loadInformationed.
		JYNetRequest request = new JYNetRequest("http://notice.example/api/client?cmd=getNoticeDetail", "POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "加载中，请稍后";

		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("conferenceId", id);
		request.listener = new JYNetListener() {
			@Override
		    public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = JSONObject.parseObject(netEntity.content);
					String result = json.getString("result");
					// Any other result shows the server's msg and leaves the screen unfilled.
					if("1".equals(result)){
						JSONObject data= json.getJSONObject("data");
						loadInformationed(data);
					}else{
						JYTools.showToastAtBottom(LeaveBaseActivity.this, json.getString("msg"));
                   }
				} catch (Exception e) {
					JYTools.showToastAtBottom(LeaveBaseActivity.this, "查询异常");
					LogUtil.w("loadHistory netSuccess exception: " + e.getMessage());
					e.printStackTrace();
				}
			}
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(LeaveBaseActivity.this, "查询异常,请检查您的网络");
				super.netException(error, content);
				LogUtil.w("loadHistory netException exception: " + error.getMessage()+"\n content:"+content);
			};
			public void netFinish() {
				super.netFinish();
			};
		};
		JYNetUtils.postByAsync(request);
    }
	/**
	 * 查询是否发送未接提醒短信
	 */
	void querySendMessage(){
		// Asks whether the company's SMMS reminder account can be used, passing the selected
		// company id.
		JYNetRequest request = new JYNetRequest("http://notice.example/api/client?cmd=verifyProductAccount", "POST");
		request.isJsonData = false;
		request.isShowLoading = true;
		request.loadTitle = null;
		request.loadContent = "查询中，请稍后";

		request.requestParams.put("key", "YOUR_API_KEY");
		request.requestParams.put("productKey", "SMMS");//业务标志，SMMS：短信提醒服务
		request.requestParams.put("eprId",getEpr().getId());
		request.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject json = JSONObject.parseObject(netEntity.content);
					// The codes are compared as strings, so "0000" and "0" are not treated as the
					// same.
					String result = json.getString("result");
					//0000 可用，0001 余额不足，0020 账号超限额
					if("0000".equals(result)){
						issendmessage_button.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_isyes_sendmsg_s, getActivity()));
						issendmessage=true;
						JYTools.showToastAtBottom(getActivity(),"已设置未接听时发送提醒短信");
					}else if("0020".equals(result)){
						JYTools.showToastAtBottom(getActivity(),"您本月限额已用完，请在员工通讯录中联系管理员！");
					}else if("0001".equals(result)){
						JYTools.showToastAtBottom(getActivity(),"您所在企业余额不足，请在员工通讯录中联系管理员！");
					}else{
						JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
					}
					// Any code other than "0000" leaves the flag false and resets the icon to the
					// unselected image.
					if(!issendmessage){
						issendmessage_button.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_isyes_sendmsg_n, getActivity()));
					}
				} catch (Exception e) {
					JYTools.showToastAtBottom(LeaveBaseActivity.this, "查询异常");
					LogUtil.w("loadHistory netSuccess exception: " + e.getMessage());
					e.printStackTrace();
					issendmessage_button.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_isyes_sendmsg_n, getActivity()));
				}
			}
			public void netException(Throwable error, String content) {
				JYTools.showToastAtBottom(LeaveBaseActivity.this, "查询异常,请检查您的网络");
				super.netException(error, content);
				LogUtil.w("loadHistory netException exception: " + error.getMessage()+"\n content:"+content);
			};
			public void netFinish() {
				super.netFinish();
			};
		};
		JYNetUtils.postByAsync(request,true);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isTrue=false;
		// Only the first back press, with repeat count 0, closes the screen and consumes the
		// event; held-key repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			isTrue=true;
		}else {
			isTrue=super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}
}
