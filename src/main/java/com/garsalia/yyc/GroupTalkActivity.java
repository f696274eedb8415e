/*
 * Shows a group chat's settings screen: a grid of member tiles with add and remove tiles, the
 * group name, and a delete-and-exit button. init reads the member list, the group manager id and
 * the group name from DBManager, and later reloads replace that data through loadingInfo. Each
 * user action sends a request through JXTSocketApi and opens a loading dialog. The registered
 * BroadcastReceiver reacts to the matching actions by reloading from the database and dismissing
 * that dialog. The list, isManager, isRn and checkSmallImg fields are shared by the adapter and
 * the click handlers and together decide which tiles appear and what a tap does.
 */
package com.garsalia.yyc;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.view.JYLoadingDialog;
import com.garsalia.protocol.pack.UpdateGroupNamePack;
import com.garsalia.socket.utils.JXTSocketApi;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TitleFragment_Login;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupTalkActivity extends JYActivity {

	@InjectView(id = R.id.gv_showgroup)
	private GridView gv_showgroup;

	@InjectMultiViews(fields = { "linear_groupName", "linear_groupNum" }, ids = { R.id.linear_groupName,
			R.id.linear_groupNum }, index = 2)
	private LinearLayout linear_groupName;
	@InjectMultiViews(fields = { "linear_groupName", "linear_groupNum" }, ids = { R.id.linear_groupName,
			R.id.linear_groupNum }, index = 2)
	private LinearLayout linear_groupNum;
	@InjectMultiViews(fields = { "txt_right_groupname", "txt_right_groupNum" }, ids = { R.id.txt_right_groupname,
			R.id.txt_right_groupNum }, index = 1)
	private TextView txt_right_groupname;
	@InjectMultiViews(fields = { "txt_right_groupname", "txt_right_groupNum" }, ids = { R.id.txt_right_groupname,
			R.id.txt_right_groupNum }, index = 1)
	private TextView txt_right_groupNum;
	@InjectView(id = R.id.btn_delAndExit)
	private Button btn_delAndExit;

	private TitleFragment_Login fragment;
	private GridViewAdapter gridAdapter;
	/**
	 * Group members in grid order; getCount and getView index into it, and loadingInfo replaces it
	 * as a whole object.
	 */
	List<Contacts> list;

	private String groupid;
	/**
	 * Delete mode. When true, the add and minus tiles are INVISIBLE, and a tap on a member sends a
	 * removal request instead of opening a chat.
	 */
	public boolean isRn = false;
	/**
	 * Shows the small img_del badge on member tiles; it is only turned on when the minus tile is
	 * tapped while visible.
	 */
	public boolean checkSmallImg = false;
	private String groupManager;// 群主id
	public boolean isManager;// 判断是否是群主
	private String groupName;
	/**
	 * Set only after the user confirms delete-and-exit, so the receiver can tell that a
	 * del_group_user result is this user leaving.
	 */
	private boolean delMySelf;
	/**
	 * 选择人员
	 */
	private static final int CHOOSEPEOPLE = 1;
	/**
	 * Replaced each time a request starts; the receiver dismisses whichever dialog was shown last.
	 */
	JYLoadingDialog dialog;//对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_grouptalk);
		fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		// init has to run before regReceiver, because the receiver's handlers use dialog,
		// gridAdapter and groupid, which init sets.
		init();
		regReceiver();
		fragment.setTitleText("聊天信息" + "(" + list.size() + "人)");
		// The loading in init runs synchronously, so the dialog opened at its start can be closed
		// straight away.
		dialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receice);
		super.onDestroy();
	}

	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garsalia.yyc.create_group_talk");
		filter.addAction("com.garsalia.yyc.add_group_user");
		filter.addAction("com.garsalia.yyc.del_group_user");
		filter.addAction("com.garsalia.yyc.update_group_name");// 更新群名称
		filter.addAction("com.garsalia.yyc.syncmsg_result");
		registerReceiver(receice, filter);
	}

	private BroadcastReceiver receice = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent data) {
			if (data != null) {
				String action = data.getAction();
				// This action is registered but has no handling.
				if ("com.garsalia.yyc.create_group_talk".equals(action)) {// 创建群,
				} else if ("com.garsalia.yyc.add_group_user".equals(action)) {// 增加成员,
					String groupId = data.getStringExtra("groupId");
					// An empty group id in the result counts as a failed add.
					if (TextUtils.isEmpty(groupId)) {
						dialog.dismiss();
						Toast.makeText(GroupTalkActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
						return;
					}
					sendBroadcast(new Intent("com.garsalia.refresh_conversationlist"));
					loadingInfo();
				} else if ("com.garsalia.yyc.del_group_user".equals(action)) {// 删除群成员,
					// When the user left the group, the screen does not reload; it cleans up
					// through DBManager, refreshes the conversation list and returns to
					// MainActivity, clearing the activities above it.
					if (delMySelf) {
						DBManager.getInstance().delMySelf(groupid);
						Intent intent = new Intent("com.garsalia.refresh_conversationlist");
						dialog.dismiss();
						sendBroadcast(intent);
						Intent changeintent = new Intent(GroupTalkActivity.this, MainActivity.class);
						changeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(changeintent);
					} else {
						sendBroadcast(new Intent("com.garsalia.refresh_conversationlist"));
						loadingInfo();
					}
				} else if ("com.garsalia.yyc.update_group_name".equals(action)) {// 更新群名称
					UpdateGroupNamePack pack = (UpdateGroupNamePack) data.getSerializableExtra("data");
					dialog.dismiss();
					// A result of 1 counts as success and stores the name that the click listener
					// already put in groupName. Any other result restores the stored name on
					// screen.
					if (pack.getResult() == 1) {
						DBManager.getInstance().updateGroupName(groupid, groupName);
						loadingInfo();
					} else {
						groupName = DBManager.getInstance().selectForGroupName(groupid);
						txt_right_groupname.setText(TextUtils.isEmpty(groupName) ? "未定义" : groupName);
						Toast.makeText(GroupTalkActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
					}
				} else if ("com.garsalia.yyc.syncmsg_result".equals(action)) {// 同步后得到群主id
					// The manager id may be unknown until a sync finishes. Once it is known,
					// isManager is recomputed, which changes getCount and so the tile layout.
					groupManager = DBManager.getInstance().getGroupManager(groupid);
					if (groupManager != null) {
						isManager = JYApplication.getInstance().loginUserInfo().getUserId().equals(groupManager);
						loadingInfo();
						gridAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * 加载群聊信息
	 */
	public void loadingInfo() {

		// notifyDataSetChanged must follow this assignment so the adapter redraws from the new
		// list.
		list = DBManager.getInstance().selectFromConverSionid(groupid, null, true);
		dialog.dismiss();
		gridAdapter.notifyDataSetChanged();
		fragment.setTitleText("聊天信息" + "(" + list.size() + "人)");
		groupName = DBManager.getInstance().selectForGroupName(groupid);
		txt_right_groupname.setText(TextUtils.isEmpty(groupName) ? "未定义" : groupName);

	}

	public void init() {
		 dialog = JYLoadingDialog.showLoadingDialog(null," 保存中.....");
		linear_groupName.setOnClickListener(new GroupNameClickListener());
		btn_delAndExit.setOnClickListener(new DeleMySelfClickListener());
		// The group id comes from the "userid" extra.
		groupid = getIntent().getStringExtra("userid");
		list = DBManager.getInstance().selectFromConverSionid(groupid, null, true);
		gridAdapter = new GridViewAdapter();

		groupManager = DBManager.getInstance().getGroupManager(groupid);
		// If no manager id is stored, equals(null) gives false, so the user is treated as a
		// non-manager until a sync result arrives.
		isManager = JYApplication.getInstance().loginUserInfo().getUserId().equals(groupManager);
		gv_showgroup.setAdapter(gridAdapter);
		gv_showgroup.setOnItemClickListener(new GridViewItemClick());
		delMySelf = false;
		groupName = DBManager.getInstance().selectForGroupName(groupid);
		txt_right_groupname.setText(TextUtils.isEmpty(groupName) ? "未定义" : groupName);
	}

	/**
	 * 选择联系人返回后，把尚未在群里的人加入群
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSEPEOPLE && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			HashMap<String, ShowContactsBean> checkedContacts = (HashMap<String, ShowContactsBean>) data
					.getSerializableExtra("selectContacts");
			StringBuffer sb = new StringBuffer();
			int i = 0;
			// Drops every picked contact who is already a member, so only new user ids are sent.
			for (Contacts c : list) {
				Iterator<Map.Entry<String, ShowContactsBean>> iterator = checkedContacts.entrySet().iterator();
				while (iterator.hasNext()) {
					if (iterator.next().getValue().getUserId().equals(c.getUserId())) {
						iterator.remove();
					}
				}
			}

			// If every pick was already a member, no request is sent.
			if (checkedContacts.size() == 0) {
				return;
			}
			// Builds a comma-separated id list with no trailing comma; for picks a, b and c, i
			// reaches 2 on the last entry, giving "a,b,c".
			for (Map.Entry<String, ShowContactsBean> entry : checkedContacts.entrySet()) {
				sb.append(entry.getValue().getUserId());
				if (i != checkedContacts.size() - 1) {
					sb.append(",");
				}
				i++;
			}
			JYApplication.getInstance().currContext = this;
			dialog = JYLoadingDialog.showLoadingDialog(null,
					" 保存中.....");
			JXTSocketApi.getInstance().addGroupUser(sb.toString(), groupid);// 群增加人员
		}
	}

	/*
	 * gridview的adapter
	 */
	class GridViewAdapter extends BaseAdapter {

		/**
		 * Columns per grid row, used to pad the manager's grid to full rows.
		 */
		int MaxColumn = 4;
		int adpaterNum = 0;
		int allsize = 0;

		@Override
		public int getCount() {

			// For a manager, the grid holds the members plus the add and minus tiles, padded to a
			// multiple of 4. With 5 members, 7 % 4 = 3, so 8 cells. With 6 members, 8 % 4 = 0, so
			// 8 cells. A non-manager gets only the add tile and no padding.
			adpaterNum = (list.size() + 2) % MaxColumn;
			if (isManager) {
				allsize = adpaterNum == 0 ? list.size() + 2 : list.size() + 2 + (MaxColumn - adpaterNum);
			} else {
				allsize = list.size() + 1;
			}
			return allsize;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentview, ViewGroup parent) {
			getCount();
			Viewholder hodler = null;
			if (contentview == null) {
				contentview = LayoutInflater.from(GroupTalkActivity.this).inflate(
						R.layout.v4_gridview_showgroupuserid, null);
				hodler = new Viewholder();
				hodler.imageview = (ImageView) contentview.findViewById(R.id.img_head);
				hodler.textview = (TextView) contentview.findViewById(R.id.txt_userName);
				hodler.smallview = (ImageView) contentview.findViewById(R.id.img_del);
				contentview.setTag(hodler);
			} else {
				hodler = (Viewholder) contentview.getTag();
			}
			// Recycled cells can change role between member, add, minus and padding, so every view
			// is reset before it is set up again.
			hodler.imageview.setImageBitmap(null);
			hodler.imageview.setVisibility(View.VISIBLE);
			hodler.imageview.setImageResource(0);
			hodler.textview.setText(null);
			hodler.textview.setVisibility(View.VISIBLE);
			hodler.smallview.setVisibility(View.GONE);
			// The cell right after the last member is the add tile. In delete mode it turns
			// INVISIBLE but stays in place, and the click handler checks that visibility.
			if (position == list.size()) {
				hodler.imageview.setImageResource(R.drawable.btn_group_adduser);
				if (isRn) {
					hodler.imageview.setVisibility(View.INVISIBLE);
				} else {
					hodler.imageview.setVisibility(View.VISIBLE);
				}
			} else if ((position == (list.size() + 1)) && isManager) {
				hodler.imageview.setImageResource(R.drawable.btn_groupuser_minus);
				// With only one member there is nobody else to remove, so the minus tile is hidden
				// completely.
				if (list.size() == 1 || !isManager) {
					hodler.imageview.setVisibility(View.GONE);
					hodler.textview.setVisibility(View.GONE);
					
				} else if (isRn) {
					hodler.imageview.setVisibility(View.INVISIBLE);
					hodler.smallview.setVisibility(View.INVISIBLE);
				} else {
					hodler.imageview.setVisibility(View.VISIBLE);
					hodler.smallview.setVisibility(View.INVISIBLE);
				}
			} else if (position > list.size() + 1) {
				hodler.imageview.setVisibility(View.INVISIBLE);
				hodler.smallview.setVisibility(View.INVISIBLE);
			} else {
				// Member tile: the stored icon bytes are decoded and rounded; with no bytes, the
				// default head image is used.
				byte[] buffer = list.get(position).getIconData();
				if (buffer != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
					hodler.imageview.setImageBitmap(PictureUtil.getRoundedCornerBitmap(bitmap, 15.0F));
				} else {
					Bitmap bmp = BitmapFactory.decodeResource(GroupTalkActivity.this.getResources(),
							R.drawable.icon_df_headimg);
					hodler.imageview.setImageBitmap(PictureUtil.getRoundedCornerBitmap(bmp, 10.0F));
				}
				hodler.textview.setText(list.get(position).getName());
				if (checkSmallImg) {
					hodler.smallview.setVisibility(View.VISIBLE);
				} else {
					hodler.smallview.setVisibility(View.INVISIBLE);
				}
			}

			return contentview;
		}

	}

	class Viewholder {
		ImageView imageview;
		TextView textview;
		ImageView smallview;

	}

	class GridViewItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			View headview = view.findViewById(R.id.img_head);
			// The add tile's visibility tells the modes apart. When visible, the tap opens the
			// contact picker; when invisible, delete mode is on and the tap leaves it.
			if (position == list.size()) {
				if (headview.getVisibility() == View.VISIBLE) {
					Intent intent = new Intent(GroupTalkActivity.this, SelectContactsActivity.class);
					intent.putExtra("showNumberType", 111);
					intent.putExtra("showType", 106);
					// Caps the picker so the group stays within 100; for example, 37 members allow
					// 63 more picks.
					intent.putExtra("maxChoiceCount", 100 - list.size());
					startActivityForResult(intent, CHOOSEPEOPLE);
				} else {
					isRn = isRn ? false : true;
					checkSmallImg = false;
					gridAdapter.notifyDataSetChanged();
				}

			} else if (position == (list.size() + 1) && isManager) {
				if (headview.getVisibility() == View.VISIBLE) {
					checkSmallImg = true;
				} else {
					checkSmallImg = false;
				}
				isRn = !isRn ? true : false;
				gridAdapter.notifyDataSetChanged();
			} else if (position > list.size() + 1 && isRn) {
				isRn = isRn ? false : true;
				checkSmallImg = false;
				gridAdapter.notifyDataSetChanged();

			} else if (isRn) {
				if (JYApplication.getInstance().loginUserInfo().getUserId().equals(list.get(position).getUserId())) {
					Toast.makeText(GroupTalkActivity.this, "不能删自己", Toast.LENGTH_SHORT).show();
				} else {
					dialog = JYLoadingDialog.showLoadingDialog(null,
							" 保存中.....");
					JXTSocketApi.getInstance().delGroupUser(list.get(position).getUserId(), groupid);// 群删人
				}

			} else if (position < list.size()) {
				Intent intent = new Intent(GroupTalkActivity.this, MainActivity.class);
				intent.putExtra("userid", list.get(position).getUserId());
				startActivity(intent);
			}

		}
	}

	/**
	 * 群名字的点击事件
	 * 
	 */
	class GroupNameClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			AlertDialog.Builder builder = new AlertDialog.Builder(GroupTalkActivity.this);
			builder.setTitle("群聊名称");
			final EditText ed = new EditText(GroupTalkActivity.this);
			ed.setText(groupName);
			builder.setView(ed);
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					String oldName = groupName;
					// Names of 50 or more characters are refused, so at most 49 are accepted.
					if (ed.getText().toString().length() >= 50) {
						Toast.makeText(GroupTalkActivity.this, "群聊名称限定在50个字符内", Toast.LENGTH_SHORT).show();
					} else if (ed.getText().toString().length() == 0) {
						Toast.makeText(GroupTalkActivity.this, "群聊名称不能为空", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(oldName) || !oldName.equals(ed.getText().toString())) {
						JXTSocketApi.getInstance().updateGroupName(ed.getText().toString(), groupid);// 群名字功能
						// The new name is shown and kept at once; the update_group_name handler
						// restores the stored name if the server refuses it.
						txt_right_groupname.setText(ed.getText().toString());
						groupName = ed.getText().toString();
						dialog = JYLoadingDialog.showLoadingDialog(null,
								" 保存中.....");
					} 
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 删除并退出的点击事件
	 * 
	 */
	class DeleMySelfClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			AlertDialog.Builder builder = new AlertDialog.Builder(GroupTalkActivity.this);
			builder.setMessage("删除并退出后，将不再接受此群聊信息");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// The flag must be set before the request, so the del_group_user broadcast is
					// handled as this user leaving.
					delMySelf = true;
					dialog = JYLoadingDialog.showLoadingDialog(null,
							" 保存中.....");
					JXTSocketApi.getInstance().delGroupUser(JYApplication.getInstance().loginUserInfo().getUserId(),
							groupid);// 群删人
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
	}
}
