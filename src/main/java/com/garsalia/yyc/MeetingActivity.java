/*
 * Shows a live conference call whose session id, title, host and initial participants arrive in
 * the launching Intent, with the host placed first in the shared member list. A Timer polls a
 * status service every two seconds with all participant numbers, and the reply is posted to the
 * main-thread Handler, which updates each member's status and redraws the ListView through
 * MeetingAdapter. Adding members, by typed number or from the contact picker, and re-calling or
 * hanging up a single row all go through meetAddItem, which calls the communication service and
 * changes the shared list only after success. If the host's line is reported disconnected or
 * failed, endMeet is requested once, and its success cancels the timer and closes the screen.
 */
package com.garsalia.yyc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectInstance;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MobileFormat;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.MeetMember;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.ExpandAnimation;
import com.galnovex.dudu.communication.iface.CommunicationCallBack;
import com.galnovex.dudu.communication.impi.CommunicationImpl;
import com.galnovex.elx.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The Class MeetingActivity.
 */
public class MeetingActivity extends JYActivity
{
	
	/** The lv_meeting. */
	@InjectView(id = R.id.lv_meeting)
	private ListView lv_meeting;
	
	/** The btn_selected member. */
	@InjectView(id = R.id.btn_selectedMember)
	private Button btn_selectedMember;
	
	/** The adapter. */
	private MeetingAdapter adapter;
	
	/** The btn_add member. */
	@InjectView(id = R.id.btn_addMember)
	private Button btn_addMember;
	
	/** The btn_show add member. */
	@InjectView(id = R.id.btn_showAddMember)
	private ImageButton btn_showAddMember;
	
	/** The linear_add member. */
	@InjectView(id = R.id.linear_addMember)
	private LinearLayout linear_addMember;
	
	/** The meet other. */
	@InjectView(id = R.id.meetingOther)
	private EditText meetingOther;
	
	/** The progress bar. */
	@InjectView(id = R.id.progressBar)
	private ProgressBar progressBar;
	
	/** The tv_title. */
	@InjectView(id = R.id.tv_title)
	private TextView tv_title;
	
	/** The tv_meet count. */
	@InjectView(id = R.id.tv_meetCount)
	private TextView tv_meetCount;
	
	/** The sid. */
	private String sid;
	
	/** The meet members. */
	@InjectInstance
	private ArrayList<MeetMember> meetMembers;
	/**
	 * 房主
	 */
	private MeetMember host;
	
	/** 刷新电话状态定时器 */
	private Timer timer;
	
	/** 主持人退出后是否已发起结束会议 */
	private boolean isEnding;
	
	/** The Constant CODE_SHOWMEETCOUNT. */
	private static final int CODE_SHOWMEETCOUNT = 10;
	
	/** The Constant CODE_SHOWLOADING. */
	private static final int CODE_SHOWLOADING = 11;
	
	/** The Constant CODE_ENDMEET. */
	private static final int CODE_ENDMEET = 12;
	
	/**
	 * Runs on the main thread and handles three message codes: restoring the participant count
	 * after a failed add, closing the screen once the conference has ended, and code 0, which
	 * carries the polled status string.
	 */
	private Handler handler = new Handler()
	{
		
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case CODE_SHOWMEETCOUNT :
					showMeetCount(meetMembers.size());
					break;
				// Cancelling the timer before finishing stops the two-second poll from posting
				// more status messages to a screen that is closing.
				case CODE_ENDMEET :
					timer.cancel();
					finish();
					overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
					overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
					break;
				// The polled data is a comma-separated list of number-status pairs, so
				// "86123-ANSWERED,86456-FAILED" gives two entries. Each entry must contain a '-'.
				// Numbers are matched with endsWith because the poll sends each stored number with
				// an 86 prefix, so "86123" matches a member stored as "123".
				case 0 :
					String numsInfo = (String) msg.obj;
					String[] statusArray = numsInfo.split(",");
					for (String numInfo : statusArray)
					{
						String[] temp = numInfo.split("-");
						String phoneNumber = temp[0];
						String status = temp[1];
						// 主持人挂断或呼叫失败时结束会议
						if (null != host && phoneNumber.endsWith(host.getPhoneNumber())
								&& ("DISCONNECTED".equals(status) || "FAILED".equals(status)))
						{
							// Polls keep arriving every two seconds while the end request is in
							// flight, and the flag keeps them from sending repeated end requests.
							// The return also skips the remaining entries and the list refresh.
							if (!isEnding)
							{
								isEnding = true;
								endMeet(null);
							}
							return;
						}
						Log.e("------", "我开始更改了");
						// Every member whose stored number is a suffix of the reported number
						// takes the new status, which getView then uses to choose between the
						// hang-up and re-call buttons.
						for (MeetMember meetMember : meetMembers)
						{
							if (phoneNumber.endsWith(meetMember.getPhoneNumber()))
							{
								meetMember.setMemberStatus(status);
							}
						}
					}
					// Runs once after all entries are applied, so the count and rows are redrawn a
					// single time per poll.
					adapter.refreshData(meetMembers);
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting);
		// The adapter must exist before initData, because initData pushes the member list into it
		// through refreshData.
		adapter = new MeetingAdapter();
		lv_meeting.setAdapter(adapter);
		initData();
		btn_showAddMember.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ExpandAnimation expandAni = new ExpandAnimation(linear_addMember, 500);
				linear_addMember.startAnimation(expandAni);
			}
		});
		meetingOther.addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Only one of the two buttons is visible at a time. An empty field offers the
				// contact picker (selectContacts), and any typed text offers the direct add
				// (addMember).
				if (TextUtils.isEmpty(s))
				{
					hideView(btn_addMember);
					showView(btn_selectedMember);
				}
				else
				{
					hideView(btn_selectedMember);
					showView(btn_addMember);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		// The first run comes 2000 ms after scheduling and repeats every 2000 ms on the Timer's
		// own background thread. The timer is cancelled when the meeting ends and in onDestroy.
		timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				Log.e("STATE", "STATESTATESTATESTATE");
				StringBuilder numStr = new StringBuilder();
				// Locks the list because onRequestSuccess can append members while this background
				// thread reads its size and items.
				synchronized (meetMembers)
				{
					for (int i = 0; i < meetMembers.size(); i++)
					{
						MeetMember m = meetMembers.get(i);
						// Each number gets an "86" prefix and a leading comma, and the first comma
						// is then deleted. For example, members "123" and "456" give
						// "86123,86456". An empty list leaves the string empty, so no character is
						// deleted.
						numStr.append(",86" + m.getPhoneNumber());
					}
				}
				if (!TextUtils.isEmpty(numStr.toString()))
				{
					numStr.deleteCharAt(0);
				}
				System.out.println(numStr.toString());
				String serverUrl = "https://api.example/api/client?cmd=changeStatus";
				StringBuffer url = new StringBuffer(serverUrl);
				url.append("&sessionId=" + sid);
				url.append("&phones=" + numStr.toString());
				url.append("&key=YOUR_API_KEY");
				// A plain GET with no loading dialog, since it repeats in the background every two
				// seconds.
				JYNetRequest posearRequest = new JYNetRequest(url.toString(), "GET");
				posearRequest.isJsonData = false;
				posearRequest.isShowLoading = false;
				posearRequest.listener = new JYNetListener()
				{
					@Override
					public void netSuccess(JYNetEntity netEntity)
					{
						try
						{
							JSONObject obj = new JSONObject(netEntity.content);
							String result = obj.getString("result");
							String data = obj.getString("data");
							// Only result "1" with non-empty data is forwarded as message 0, which
							// the Handler applies on the main thread. Any other reply, a network
							// error or a parse exception is only logged, and the next tick tries
							// again.
							if ("1".equals(result) && (data != null && !"".equals(data)))
							{
								Message msg = new Message();
								msg.obj = data;
								msg.what = 0;
								handler.sendMessage(msg);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					
					@Override
					public void netException(Throwable error, String content)
					{
						LogUtil.e("CALL ERROR STATE", "content:" + content);
					}
				};
				JYNetUtils.postByAsync(posearRequest);
			}
		}, 2000, 2000);
	}
	
	/**
	 * 函数名称 : initData 函数描述 : 读取会议标题、会话ID、主持人及参与人
	 */
	private void initData()
	{
		Intent intent = getIntent();
		if (null != intent)
		{
			String title = intent.getStringExtra("title");
			sid = intent.getStringExtra("sid");
			if (!TextUtils.isEmpty(title))
			{
				tv_title.setText(title);
			}
			
			// The host and the member list must both be present. If either is missing, the screen
			// closes with a failure message.
			host = (MeetMember) intent.getSerializableExtra("host");
			meetMembers = (ArrayList<MeetMember>) intent.getSerializableExtra("meetMembers");
			if (null == meetMembers || null == host)
			{
				finish();
				JYTools.showAppMsg("发起多方通话失败!");
			}
			else
			{
				// The host is inserted at index 0, so it is the first row and counts toward the
				// ten-person limit. This same list object is later read by the timer and the
				// adapter.
				meetMembers.add(0, host);
				adapter.refreshData(meetMembers);
			}
		}
	}
	
	/**
	 * 函数名称 : addMember 函数描述 : 按输入的号码添加参与人
	 * 
	 * @param v
	 *            void
	 */
	public void addMember(View v)
	{
		// The limit of 10 includes the host, so at most nine other participants can be added.
		if (meetMembers.size() >= 10)
		{
			JYTools.showAppMsg("对不起,参与人数已满!");
		}
		else
		{
			String number = meetingOther.getText().toString().trim();
			MobileFormat mFormat = new MobileFormat(number);
			if (mFormat.isLawful())
			{
				// Duplicates are found by exact string equality with the numbers already in the
				// list.
				boolean isNotHas = true;
				for (MeetMember member : meetMembers)
				{
					if (number.equals(member.getPhoneNumber()))
					{
						isNotHas = false;
						break;
					}
				}
				if (isNotHas)
				{
					// Looks the number up in the local contact database for its name, group and
					// number type. An unknown number gets a fixed stranger name, an empty type and
					// a default group.
					DBManager db = DBManager.getInstance();
					Contacts contact = db.selectContactByNumber(number);
					MeetMember member = new MeetMember();
					if (contact == null)
					{
						member.setMemberName("陌生号码");
						member.setPhoneNumber(number);
						member.setNumberTypeName("");
						member.setMemberGroupName("未分组");
					}
					else
					{
						member.setMemberName(contact.getName());
						member.setPhoneNumber(number);
						member.setMemberGroupName(contact.getGroupName());
						member.setNumberTypeName(contact.getPhoneTypeName());
					}
					// Clearing the field also makes the TextWatcher switch back to the
					// contact-picker button.
					meetingOther.setText("");
					ArrayList<MeetMember> meetings = new ArrayList<MeetMember>();
					meetings.add(member);
					// The new member is not added to meetMembers here. onRequestSuccess adds it
					// only after the service accepts the add.
					meetAddItem(meetings, 1, null);// 通话会议中添加成员
				}
				else
				{
					JYTools.showAppMsg("对不起,此号码已在参与人列表中!");
				}
			}
			else
			{
				JYTools.showAppMsg(this, R.string.numberformat_error);
			}
		}
	}
	
	/**
	 * 函数名称 : selectContacts 函数描述 : 打开联系人选择界面
	 * 
	 * @param v
	 *            void
	 */
	public void selectContacts(View v)
	{
		// For any view other than the picker button, maxChoice stays 0, so the code falls into the
		// "full" message.
		int maxChoice = 0;
		int requestCode = -1;
		switch (v.getId())
		{
			case R.id.btn_selectedMember :
				// With the host plus three members (four people), the picker allows 10 - 4 = 6
				// more choices.
				maxChoice = 10 - meetMembers.size();
				requestCode = 20;
				break;
		}
		if (maxChoice == 0)
		{
			JYTools.showAppMsg("对不起,参与人数已满!");
		}
		else
		{
			Intent intent = new Intent(this, SelectContactsActivity.class);
			intent.putExtra("maxChoiceCount", maxChoice);
			startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 20 matches the one set in selectContacts, and only a confirmed pick is
		// processed.
		if (requestCode == 20 && resultCode == RESULT_OK)
		{
			HashMap<String, ShowContactsBean> map = (HashMap<String, ShowContactsBean>) data
					.getSerializableExtra("selectContacts");
			ArrayList<MeetMember> meetings = new ArrayList<MeetMember>();
			boolean isHasNotLawful = false;
			if (map != null)
			{
				// The map key is the phone number and overrides whatever number the converted bean
				// carried.
				for (Map.Entry<String, ShowContactsBean> entry : map.entrySet())
				{
					ShowContactsBean customer = entry.getValue();
					MeetMember member = MeetMember.contactToMeetMember(customer);
					member.setPhoneNumber(entry.getKey());
					MobileFormat mFormat = new MobileFormat(member.getPhoneNumber());
					// Numbers that fail the format check are dropped and raise a single notice
					// after the loop. Numbers already in the meeting are skipped without a notice.
					if (mFormat.isLawful())
					{
						boolean isNotHas = true;
						for (MeetMember m : meetMembers)
						{
							if (member.getPhoneNumber().equals(m.getPhoneNumber()))
							{
								isNotHas = false;
								break;
							}
						}
						if (isNotHas)
						{
							meetings.add(member);
						}
					}
					else
					{
						isHasNotLawful = true;
					}
				}
				if (isHasNotLawful)
				{
					JYTools.showAppMsg("已移除部分不符合号码格式的号码");
				}
				// If every pick was filtered out, meetAddItem returns at once without touching the
				// UI.
				meetAddItem(meetings, 1, null);
			}
		}
	}
	
	/**
	 * 函数名称 : meetAddItem 函数描述 : 会议成员操作 参数： type 操作类型 1:添加 2：重呼 3：挂断
	 * 
	 * @param members
	 * @param type
	 * @param holder
	 *            void
	 */
	public void meetAddItem(final ArrayList<MeetMember> members, final int type,
			final MeetingAdapter.ViewHolder holder)
	{
		// An empty batch returns before showLoading, so the count display is never hidden for
		// nothing.
		if (members == null || members.size() == 0)
		{
			return;
		}
		// The count stays hidden until showMeetCount runs on success, or until the
		// CODE_SHOWMEETCOUNT message after a failed add.
		showLoading();
		StringBuilder numStr = new StringBuilder();
		String[] callnums = new String[members.size()];
		for (int i = 0; i < members.size(); i++)
		{
			MeetMember m = members.get(i);
			numStr.append("," + m.getName() + "/" + m.getPhoneNumber());
			callnums[i] = m.getPhoneNumber();
		}
		if (!TextUtils.isEmpty(numStr.toString()))
		{
			numStr.deleteCharAt(0);
		}
		// A single callback serves all three operation types. The captured type picks the loading
		// text and the success handling, and the captured holder is used for the row's buttons.
		CommunicationCallBack callBack = new CommunicationCallBack()
		{
			@Override
			public void onFail(Exception exce)
			{
				exce.printStackTrace();
				JYTools.showToastAtTop(MeetingActivity.this, "对不起,操作异常，请检查您的网络后重试!");
				if (type == 1)
				{
					handler.sendEmptyMessage(CODE_SHOWMEETCOUNT);// 恢复参与人总数显示
				}
			}
			
			@Override
			public void onExecution(Map data)
			{
			}
			
			@Override
			public void onEndExecution(Map data)
			{
				super.onEndExecution(data);
			}
			
			@Override
			public void onPrepare()
			{
				String msg = "";
				if (type == 1)
				{
					msg = "添加中，请稍后。。。";
				}
				else if (type == 2)
				{
					msg = "重呼中，请稍后。。。";
				}
				else if (type == 3)
				{
					msg = "删除中，请稍后。。。";
				}
				JYApplication.getInstance().showLoadingDialog(null, msg);
			}
			
			@Override
			public void onFinallyExecution()
			{
				super.onFinallyExecution();
				JYApplication.getInstance().hideLoadingDialog();
			}
			
			@Override
			public void onRequestFail(String msg)
			{
				JYTools.showToastAtTop(MeetingActivity.this, msg);
			}
			
			@Override
			public void onRequestSuccess(String msg)
			{
				String toastMsg = "";
				if (type == 1)
				{
					// Each confirmed member is appended under the same lock the timer uses, so the
					// next poll includes the new numbers.
					for (int i = 0; i < members.size(); i++)
					{
						MeetMember member = members.get(i);
						synchronized (meetMembers)
						{
							meetMembers.add(member);
						}
						adapter.refreshData(meetMembers);
					}
					toastMsg = "添加成功";
				}
				else if (type == 2)
				{
					toastMsg = "重呼成功";
				}
				else if (type == 3)
				{
					// After a successful hang-up, the row swaps its hang-up button for the re-call
					// button through the holder captured from that row.
					hideView(holder.btn_endItem);
					showView(holder.btn_recallItem);
					toastMsg = "删除成功";
				}
				
				JYTools.showToastAtTop(MeetingActivity.this, toastMsg);
				showMeetCount(meetMembers.size());
			}
		};
		// Types 2 and 3 use the holder and must receive one, while adds pass null. A re-call shows
		// the hang-up button before the request, and the later polls correct it from the reported
		// status.
		switch (type)
		{
			case 1 :// "添加";
				CommunicationImpl.getInstance().conferenceAdd(sid, callnums, callBack);
				break;
			case 2 :// "重呼";
				showView(holder.btn_endItem);
				hideView(holder.btn_recallItem);
				CommunicationImpl.getInstance().conferenceAdd(sid, callnums, callBack);
				break;
			case 3 :// "挂断";
				CommunicationImpl.getInstance().conferenceMinus(sid, callnums, callBack);
				break;
		}
	}
	
	/**
	 * 函数名称 : showMeetCount 函数描述 : 显示参与人总数 参数： count 参与人总数 void
	 */
	public void showMeetCount(int count)
	{
		// showMeetCount and showLoading are opposites: one shows the count text and hides the
		// progress bar, and the other does the reverse.
		hideView(progressBar);
		showView(tv_meetCount);
		tv_meetCount.setText(count + "人");
	}
	
	/**
	 * 函数名称 : showLoading 函数描述 : 显示加载进度条，隐藏参与人总数 void
	 */
	public void showLoading()
	{
		showView(progressBar);
		hideView(tv_meetCount);
	}
	
	/**
	 * 函数名称 : endMeet 函数描述 : 结束电话会议，v 为 null 时表示主持人已退出
	 * 
	 * @param v
	 *            void
	 */
	public void endMeet(View v)
	{
		// A null view means the Handler called this after the host's line ended. A button click
		// passes its view and skips the notice.
		if (null == v)
		{
			JYTools.showAppMsg("主持人退出,会议结束!");
		}
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("sid", sid));
		// On success the method broadcasts a count-change action and posts CODE_ENDMEET to finish.
		// Both failure paths clear isEnding, so a later poll that still reports the host gone can
		// try again.
		CommunicationImpl.getInstance().endConference(sid, new CommunicationCallBack()
		{
			@Override
			public void onFail(Exception exce)
			{
				exce.printStackTrace();
				JYTools.showToastAtTop(MeetingActivity.this, "对不起,操作异常，请检查您的网络后重试!");
				JYApplication.getInstance().hideLoadingDialog();
				isEnding = false;
			}
			
			@Override
			public void onExecution(Map data)
			{
			}
			
			@Override
			public void onEndExecution(Map data)
			{
				super.onEndExecution(data);
			}
			
			@Override
			public void onPrepare()
			{
				JYApplication.getInstance().showLoadingDialog(null, "请求挂断中，请稍后");
			}
			
			@Override
			public void onFinallyExecution()
			{
				super.onFinallyExecution();
				JYApplication.getInstance().hideLoadingDialog();
			}
			
			@Override
			public void onRequestFail(String msg)
			{
				JYTools.showToastAtTop(MeetingActivity.this, msg);
				isEnding = false;
			}
			
			@Override
			public void onRequestSuccess(String msg)
			{
				sendBroadcast(new Intent("com.jy.yyc.selChangeCount"));
				handler.sendEmptyMessage(CODE_ENDMEET);
				JYTools.showToastAtTop(MeetingActivity.this, "已挂断电话会议");
				
			}
		});
	}
	
	/**
	 * The Class MeetingAdapter.
	 */
	public class MeetingAdapter extends BaseAdapter
	{
		
		/** The list. */
		private ArrayList<MeetMember> list = new ArrayList<MeetMember>();
		
		/**
		 * 函数名称 : refreshData 函数描述 : 更新列表数据并显示参与人总数
		 * 
		 * @param datas
		 *            void
		 */
		public void refreshData(ArrayList<MeetMember> datas)
		{
			// Keeps a reference to the caller's list rather than a copy. Here that is meetMembers,
			// so later changes to it show after the next notifyDataSetChanged.
			list = datas;
			showMeetCount(list.size());
			notifyDataSetChanged();
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount()
		{
			return list.size();
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position)
		{
			// The position doubles as the item id, so ids are not stable when members are
			// inserted.
			return position;
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;
			ViewHolder viewHolder = null;
			// Inflates a row and caches its child views in a ViewHolder tag only when no recycled
			// view is given. Otherwise the tag of the recycled view is reused.
			if (null == convertView)
			{
				view = getLayoutInflater().inflate(R.layout.meeting_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
				viewHolder.tv_item_phone = (TextView) view.findViewById(R.id.tv_item_phone);// 电话
				viewHolder.tv_meetStatus = (TextView) view.findViewById(R.id.tv_meetStatus);// 状态
				viewHolder.tv_item_isHost = (TextView) view.findViewById(R.id.tv_item_isHost);// 主持人
				viewHolder.btn_muteItem = (ImageButton) view.findViewById(R.id.btn_muteItem);// 静音
				viewHolder.btn_endItem = (ImageButton) view.findViewById(R.id.btn_endItem);// 挂断
				viewHolder.btn_recallItem = (ImageButton) view.findViewById(R.id.btn_recallItem);// 重呼
				viewHolder.linear_operate = view.findViewById(R.id.linear_operate);// 操作包含控件
				view.setTag(viewHolder);
			}
			else
			{
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			MeetMember meetMember = list.get(position);
			viewHolder.tv_item_name.setText(meetMember.getMemberName());
			viewHolder.tv_item_phone.setText(meetMember.getPhoneNumber());
			viewHolder.tv_meetStatus.setText(meetMember.getMemberStatusName());
			String status = meetMember.getMemberStatus();
			// ANSWERED shows hang-up, and DISCONNECTED or FAILED show re-call. Any other status
			// leaves the buttons as the recycled row last had them.
			if ("ANSWERED".equals(status))
			{// 通话中
				showView(viewHolder.btn_endItem);
				hideView(viewHolder.btn_recallItem);
			}
			else if ("DISCONNECTED".equals(status))
			{// 挂断
				hideView(viewHolder.btn_endItem);
				showView(viewHolder.btn_recallItem);
			}
			else if ("FAILED".equals(status))
			{// 呼叫失败
				hideView(viewHolder.btn_endItem);
				showView(viewHolder.btn_recallItem);
			}
			// The host row hides the whole operation area and shows the host label instead. Other
			// rows do the reverse.
			if (meetMember.isHost())
			{
				viewHolder.linear_operate.setVisibility(View.GONE);
				viewHolder.tv_item_isHost.setVisibility(View.VISIBLE);
				viewHolder.tv_item_isHost.setText("主持人");
			}
			else
			{// 其他不是主持人,显示操作控件,不显示主持人
				viewHolder.linear_operate.setVisibility(View.VISIBLE);
				viewHolder.tv_item_isHost.setVisibility(View.GONE);
			}
			// A new listener is bound on every call, tied to this position's member and holder.
			// Its mute flag therefore starts false each time the row is rebound.
			OperateClickListener clickListener = new OperateClickListener(meetMember, viewHolder);
			viewHolder.btn_muteItem.setOnClickListener(clickListener);
			viewHolder.btn_muteItem.setVisibility(View.GONE);// 隐藏静音按钮
			viewHolder.btn_endItem.setOnClickListener(clickListener);
			viewHolder.btn_recallItem.setOnClickListener(clickListener);
			return view;
		}
		
		/**
		 * The Class ViewHolder.
		 */
		class ViewHolder
		{
			
			/** 成员名称. */
			private TextView tv_item_name;
			
			/** 成员电话. */
			private TextView tv_item_phone;
			
			/** 成员状态. */
			private TextView tv_meetStatus;
			
			/** 是否主持人. */
			private TextView tv_item_isHost;
			
			/** 成员操作. */
			private View linear_operate;
			
			/** 静音. */
			private ImageButton btn_muteItem;
			
			/** 挂断. */
			private ImageButton btn_endItem;
			
			/** 重呼. */
			private ImageButton btn_recallItem;
		}
		
	}
	
	/**
	 * The Class OperateClickListener.
	 */
	public class OperateClickListener implements View.OnClickListener
	{
		
		/** The meet member. */
		private MeetMember meetMember;
		
		/** 是否静音. */
		private boolean isMute;
		
		private MeetingAdapter.ViewHolder holder;
		
		/**
		 * Instantiates a new operate click listener.
		 * 
		 * @param member
		 *            the member
		 * @param holder
		 *            the view holder
		 */
		public OperateClickListener(MeetMember member, MeetingAdapter.ViewHolder holder)
		{
			meetMember = member;
			this.holder = holder;
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				
				case R.id.btn_muteItem :// 静音
					ImageButton btn_mute = (ImageButton) v;
					// The mute toggle only swaps the button icon and sends nothing to the service.
					// getView also hides this button.
					isMute = !isMute;
					if (isMute)
					{
						btn_mute.setImageResource(R.drawable.meet_item_mute_selector);
					}
					else
					{
						btn_mute.setImageResource(R.drawable.meet_item_notmute_selector);
						
					}
					break;
				case R.id.btn_endItem :// 挂断
					ArrayList<MeetMember> list = new ArrayList<MeetMember>();
					list.add(meetMember);
					// A hang-up sends this one member with type 3, and a re-call below sends it
					// with type 2, both through meetAddItem with this row's holder.
					meetAddItem(list, 3, holder);
					break;
				case R.id.btn_recallItem :// 重呼
					ArrayList<MeetMember> recallList = new ArrayList<MeetMember>();
					recallList.add(meetMember);
					meetAddItem(recallList, 2, holder);
					break;
				default :
					break;
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the first Back press and shows a hint, so the screen can only be left through
		// the end-meeting path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			JYTools.showAppMsg("对不起，需结束通话请点击结束通话按钮.");
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// The timer may already have been cancelled when the meeting ended. A second
			// Timer.cancel has no effect.
			if (null != timer)
			{
				timer.cancel();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
