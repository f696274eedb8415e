/*
 * Builds a conference call from one host number and a list of participant numbers, then opens
 * MeetingActivity once the call service replies with success. Participants come from numbers
 * passed in the launching intent (initData), a number typed into meetingOther (addMember), or the
 * contact picker result for request code 20, while request code 21 picks the host instead. Every
 * route checks the number with MobileFormat, skips numbers already listed and fills name and group
 * from DBManager or a placeholder. meetMembers is the one working list: after refreshData the
 * adapter holds that same reference, so its delete buttons change what startMeet sends.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectInstance;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MobileFormat;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.yyc.bean.ContactViewData;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.MeetMember;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.umeng.analytics.MobclickAgent;
import com.galnovex.dudu.communication.iface.CommunicationCallBack;
import com.galnovex.dudu.communication.impi.CommunicationImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * (发起电话会议界面)
 * 
 */
public class InitMeetingActivity extends JYActivity {
	// 主持人号码
	@InjectView(id = R.id.meetingHost)
	private EditText meetingHost;
	// 会议标题
	@InjectView(id = R.id.meetingTitle)
	private EditText meetingTitle;

	/**
	 * Free-text participant number; its content decides whether the add button or the picker
	 * button is visible.
	 */
	@InjectView(id = R.id.meetingOther)
	private EditText meetingOther;

	// 参与人列表
	@InjectView(id = R.id.lv_meetMember)
	private ListView lv_meetMember;

	/**
	 * Row adapter; after refreshData it holds the activity's meetMembers list itself rather than a
	 * copy.
	 */
	private MeetMemberAdapter adapter;

	@InjectView(id = R.id.btn_selectedMember)
	private Button btn_selectedMember;

	@InjectView(id = R.id.btn_addMember)
	private Button btn_addMember;

	/**
	 * Participants other than the host, matched by exact phone string whenever a new entry is
	 * checked for duplicates.
	 */
	@InjectInstance
	private ArrayList<MeetMember> meetMembers;

	/**
	 * Host chosen through the picker (request code 21); startMeet reuses it only while the host
	 * field still holds exactly its number.
	 */
	private MeetMember meetHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initmeeting);
		TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		fragment.setTitleText("电话会议");
		// The host field is filled before initData because initData skips any selection equal to
		// that text, and the adapter exists first because initData calls refreshData.
		initLayout();
		meetingHost.setText(JYApplication.getInstance().loginUserInfo().getUserId());
		adapter = new MeetMemberAdapter();
		lv_meetMember.setAdapter(adapter);
		initData();
		// The submit slot gets blank text and its click only records an analytics event.
		fragment.replaceSubmitText("   ");
		fragment.showSubmitBtn(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				HashMap<String, String> map_value = new HashMap<String, String>();
				map_value.put("type", "从发起会议页面进入使用记录");
				map_value.put("__ct__", String.valueOf(1));
				MobclickAgent.onEvent(InitMeetingActivity.this.getActivity(), "Action_Click", map_value);
			}
		});
	}

	private void initLayout() {
		meetingOther.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field shows the picker button and any text shows the add button, so
				// exactly one of the two is visible.
				if (TextUtils.isEmpty(s)) {
					hideView(btn_addMember);
					showView(btn_selectedMember);
				} else {
					hideView(btn_selectedMember);
					showView(btn_addMember);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void initData() {

		// With no "selList" extra nothing is added, but the adapter is still refreshed below.
		ArrayList<ContactViewData> selList = (ArrayList<ContactViewData>) getIntent().getSerializableExtra("selList");
		boolean isHasNotLawful = false;
		if (selList != null) {
			for (ContactViewData d : selList) {
				// Entries with an empty send id are skipped without raising the toast flag.
				if (!TextUtils.isEmpty(d.getSendId())) {
					String host = meetingHost.getText().toString();
					if (d.getSendId().equals(host)) {
						continue;
					}
					MobileFormat format = new MobileFormat(d.getSendId());
					if (format.isLawful()) {
						boolean bool = true;
						for (MeetMember obj : meetMembers) {
							if (d.getSendId().equals(obj.getPhoneNumber())) {
								// A duplicate also sets the flag, so one toast covers both bad
								// formats and repeats; for selections [A, A] only the first A is
								// added and the toast appears.
								isHasNotLawful = true;
								bool = false;
								break;
							}
						}

						if (bool) {
							DBManager dbManager = DBManager.getInstance();
							Contacts contact = dbManager.selectContactByNumber(d.getSendId());
							MeetMember member = new MeetMember();
							// Numbers not in the local contacts get a placeholder name and group
							// and an empty number type.
							if (contact == null) {
								member.setMemberName("陌生号码");
								member.setPhoneNumber(d.getSendId());
								member.setNumberTypeName("");
								member.setMemberGroupName("未分组");
							} else {
								member.setMemberName(contact.getName());
								member.setPhoneNumber(d.getSendId());
								member.setMemberGroupName(contact.getGroupName());
								member.setNumberTypeName(contact.getPhoneTypeName());
							}
							meetMembers.add(member);
						}
					} else {
						isHasNotLawful = true;
						continue;
					}
				}
			}

		}

		if (isHasNotLawful) {
			JYTools.showToastAtTop(this, "已移除部分不符合号码格式或重复的号码");
		}
		adapter.refreshData(meetMembers);
	}

	/**
	 * 点击发起会议按钮,跳转至会议室
	 * 
	 * @param v
	 */
	public void startMeet(View v) {
		// No network stops the request before any field is validated.
		if (!JYNetWorkUtil.isNetworkAvailable(this))
			return;
		final String title = meetingTitle.getText().toString().trim();
		String host = meetingHost.getText().toString().trim();
		MobileFormat format = new MobileFormat(host);
		if (!format.isLawful()) {
			JYTools.showToastAtTop(this, R.string.hostnumberformat_error);
			return;
		}
		MeetMember member;
		// If the picked host's number was edited afterwards, a fresh member is built from the
		// typed number and a contact lookup.
		if (meetHost != null && host.equals(meetHost.getPhoneNumber())) {
			member = meetHost;
		} else {
			member = new MeetMember();
			DBManager dbManager = DBManager.getInstance();
			Contacts contact = dbManager.selectContactByNumber(host);
			if (contact == null) {
				member.setMemberName("陌生号码");
				member.setPhoneNumber(host);
				member.setNumberTypeName("");
				member.setMemberGroupName("未分组");
			} else {
				member.setMemberName(contact.getName());
				member.setPhoneNumber(host);
				member.setNumberTypeName(contact.getPhoneTypeName());
			}
		}
		member.setHost(true);
		// The participant check comes after host validation, so a bad host number is reported
		// first.
		if (meetMembers == null || meetMembers.size() == 0) {
			JYTools.showToastAtTop(this, "请先添加多方通话参与人!");
			return;
		}

		String repeatPhone = null;
		// The host number may not also appear among the participants; the first match is named in
		// the toast.
		for (MeetMember obj : meetMembers) {
			if (member.getPhoneNumber().equals(obj.getPhoneNumber())) {
				repeatPhone = member.getPhoneNumber();
				break;
			}
		}
		if (!TextUtils.isEmpty(repeatPhone)) {
			JYTools.showToastAtTop(this, "此号码重复添加 : " + repeatPhone);
			return;
		}

		// Builds "name/number" pairs joined by commas; two members give ",Li/1,Wang/2", and
		// deleting the first character leaves "Li/1,Wang/2".
		final StringBuilder mobile = new StringBuilder();
		// callnums keeps the same order as meetMembers.
		String[] callnums = new String[meetMembers.size()];
		for (int i = 0; i < meetMembers.size(); i++) {
			MeetMember d = meetMembers.get(i);
			mobile.append("," + d.getName() + "/" + d.getPhoneNumber());
			callnums[i] = d.getPhoneNumber();
		}

		if (!TextUtils.isEmpty(mobile.toString())) {
			mobile.deleteCharAt(0);
		}
		final MeetMember member1 = member;
		// The request goes out with the trimmed host number and every participant number; the
		// callbacks report the outcome.
		CommunicationImpl.getInstance().conferenceCreate(host, callnums, new CommunicationCallBack() {

			@Override
			public void onRequestSuccess(String data) {
				Intent intent = new Intent(InitMeetingActivity.this, MeetingActivity.class);
				intent.putExtra("title", title);
				// The success payload string is handed on as the meeting's sid.
				intent.putExtra("sid", data);
				intent.putExtra("host", member1);
				intent.putExtra("meetMembers", meetMembers);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			}

			@Override
			public void onRequestFail(String message) {
				JYTools.showToastAtTop(InitMeetingActivity.this, message);
			}

			@Override
			public void onFail(Exception exce) {
				JYTools.showToastAtTop(InitMeetingActivity.this, "对不起,发起电话会议异常!");
			}

			@Override
			public void onPrepare() {
				super.onPrepare();
				JYApplication.getInstance().showLoadingDialog(null, "电话会议连接中，请稍后。。。");
			}

			@Override
			public void onFinallyExecution() {
				JYApplication.getInstance().hideLoadingDialog();
			}

			@Override
			public void onExecution(Map paramLinkedHashMap) {
			}

		});
	}

	/**
	 * 添加参与人
	 * 
	 * @param v
	 */
	public void addMember(View v) {
		// A tenth participant is refused; the picker path enforces the same ceiling through
		// maxChoiceCount.
		if (meetMembers.size() >= 9) {
			JYTools.showToastAtTop(this, "对不起,参与人数已满!");
			return;
		}
		String mobile = meetingOther.getText().toString().trim();
		MobileFormat format = new MobileFormat(mobile);
		if (!format.isLawful()) {
			JYTools.showToastAtTop(this, R.string.numberformat_error);
			return;
		}

		// Duplicates are matched on the trimmed text against stored numbers exactly as written.
		boolean bool = true;
		for (MeetMember obj : meetMembers) {
			if (mobile.equals(obj.getPhoneNumber())) {
				bool = false;
				break;
			}
		}

		if (bool) {
			DBManager dbManager = DBManager.getInstance();
			Contacts contact = dbManager.selectContactByNumber(mobile);
			MeetMember member = new MeetMember();
			if (contact == null) {
				member.setMemberName("陌生号码");
				member.setPhoneNumber(mobile);
				member.setNumberTypeName("");
				member.setMemberGroupName("未分组");
			} else {
				member.setMemberName(contact.getName());
				member.setPhoneNumber(mobile);
				member.setMemberGroupName(contact.getGroupName());
				member.setNumberTypeName(contact.getPhoneTypeName());
			}
			meetMembers.add(member);
			// Clearing the field fires the text watcher, which swaps back to the picker button.
			meetingOther.setText("");
			adapter.refreshData(meetMembers);
		} else {
			JYTools.showToastAtTop(this, "对不起,此号码已在参与人列表中!");
		}
	}

	/**
	 * 添加电话号码
	 * 
	 * @param v
	 */
	public void selectContacts(View v) {
		// Request code 21 picks one host and 20 picks participants; any other view leaves -1,
		// which Android treats like startActivity with no result delivered.
		int requestCode = -1;
		int maxChoiceCount = 0;
		switch (v.getId()) {
		case R.id.btn_add:
			requestCode = 21;
			maxChoiceCount = 1;
			break;
		case R.id.btn_selectedMember:
			requestCode = 20;
			// With 3 participants already listed the picker allows 6 more.
			maxChoiceCount = 9 - meetMembers.size();
			break;
		default:
			break;
		}
		Intent intent = new Intent(this, SelectContactsActivity.class);
		intent.putExtra("maxChoiceCount", maxChoiceCount);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a cancelled picker changes nothing.
		if (requestCode == 20 && resultCode == -1) {
			HashMap<String, ShowContactsBean> list = (HashMap<String, ShowContactsBean>) data
					.getSerializableExtra("selectContacts");
			boolean isHasNotLawful = false;
			if (list != null) {
				// Map keys are the chosen phone numbers and replace whatever number the bean
				// carries.
				for (Map.Entry<String, ShowContactsBean> entry : list.entrySet()) {
					ShowContactsBean bean = entry.getValue();
					MeetMember member = MeetMember.contactToMeetMember(bean);
					member.setPhoneNumber(entry.getKey());
					MobileFormat format = new MobileFormat(member.getPhoneNumber());
					if (format.isLawful()) {
						boolean bool = true;
						for (MeetMember obj : meetMembers) {
							if (member.getPhoneNumber().equals(obj.getPhoneNumber())) {
								bool = false;
								break;
							}
						}
						// Duplicates are dropped silently here; only bad formats raise the toast.
						if (bool) {
							meetMembers.add(member);
						}
					} else {
						isHasNotLawful = true;
						continue;
					}
				}
			}
			if (isHasNotLawful) {
				JYTools.showToastAtTop(this, "已移除部分不符合号码格式的号码");
			}
			adapter.refreshData(meetMembers);
		} else if (requestCode == 21 && resultCode == -1) {
			HashMap<String, ShowContactsBean> list = (HashMap<String, ShowContactsBean>) data
					.getSerializableExtra("selectContacts");
			if (list != null) {
				// Only the first entry is used because of the break; the second member copy exists
				// only for the format check.
				for (Iterator<Map.Entry<String, ShowContactsBean>> it = list.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, ShowContactsBean> entry = it.next();
					ShowContactsBean bean = entry.getValue();
					meetHost = MeetMember.contactToMeetMember(bean);
					meetHost.setPhoneNumber(entry.getKey());
					MeetMember member = MeetMember.contactToMeetMember(bean);
					member.setPhoneNumber(entry.getKey());
					MobileFormat format = new MobileFormat(member.getPhoneNumber());
					if (format.isLawful()) {
						meetHost.setHost(true);
						meetingHost.setText(meetHost.getPhoneNumber());
					} else {
						// An invalid pick clears meetHost and leaves the host field as it was.
						meetHost = null;
						JYTools.showToastAtTop(this, R.string.numberformat_error);
					}
					break;
				}
			}
		}
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		// Closes the screen and plays the exit animation.
		finish();
		overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
	}

	class MeetMemberAdapter extends BaseAdapter {
		private ArrayList<MeetMember> list = new ArrayList<MeetMember>();

		public void refreshData(ArrayList<MeetMember> meetMembers) {
			// Keeps the caller's list reference, so later changes from either side are seen after
			// notifyDataSetChanged.
			list = meetMembers;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift when a row is deleted.
			return position;
		}

		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View viewCovert;
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag instead of looking views up
			// again.
			if (convertView == null) {
				viewCovert = InitMeetingActivity.this.getLayoutInflater().inflate(R.layout.meet_member_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) viewCovert.findViewById(R.id.tv_memberName);
				holder.tv_memberPhone = (TextView) viewCovert.findViewById(R.id.tv_memberPhone);
				holder.btn_del = (ImageButton) viewCovert.findViewById(R.id.btn_delMember);
				viewCovert.setTag(holder);
			} else {
				viewCovert = convertView;
				holder = (ViewHolder) viewCovert.getTag();
			}
			MeetMember meetMembers = list.get(position);
			holder.tv_name.setText(meetMembers.getMemberName());
			holder.tv_memberPhone.setText(meetMembers.getPhoneNumber());
			// The listener is rebound on every getView call so it removes the row's current
			// position; removal also shrinks meetMembers because the list is shared.
			holder.btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			return viewCovert;
		}

		class ViewHolder {
			private TextView tv_name;
			private TextView tv_memberPhone;
			private ImageButton btn_del;
		}
	}
}
