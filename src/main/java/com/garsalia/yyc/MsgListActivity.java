/*
 * A chat screen for one conversation: a single chat, or a group when conversationType is 2. Stored
 * messages load from DBManager in pages of showCount, newest first, and earlier pages are
 * prepended when the user scrolls to the top. Text, image and voice messages go out through
 * JXTSocketApi and are appended to msgList, which MsgListAdapter displays. A broadcast receiver
 * appends incoming messages or reloads statuses from the database. The emoji panel is a ViewPager
 * with a blank page at each end and dot indicators. While voice plays, the proximity sensor and
 * headset events switch output between speaker and earpiece.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garsalia.frame.ChoicePhotoAlbumActivity;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.frame.log.JYLog;
import com.garsalia.protocol.pack.SyncMsgBody;
import com.garsalia.protocol.pack.SyncMsgPack;
import com.garsalia.socket.utils.JXTSocketApi;
import com.garsalia.yyc.adapter.MsgListAdapter;
import com.garsalia.yyc.bean.ChatEmoji;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.face.FaceAdapter;
import com.garsalia.yyc.face.FaceConversionUtil;
import com.garsalia.yyc.face.ViewPagerAdapter;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.view.KeyboardLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天主界面
 */
@SuppressLint("HandlerLeak")
public class MsgListActivity extends JYActivity implements SensorEventListener {

	/**
	 * Wired by the framework annotations from the listed view ids.
	 */
	@InjectMultiViews(fields = { "btn_send_msg", "btn_record_voice" }, ids = { R.id.btn_send_msg, R.id.btn_record_voice }, index = 2)
	private Button btn_send_msg, btn_record_voice;
	@InjectView(id = R.id.btn_face)
	private ImageButton btn_face;
	@InjectView(id = R.id.edt_message)
	private EditText edt_message;
	@InjectMultiViews(fields = { "linear_sendlayout", "layout_record", "layout_menu" }, ids = { R.id.linear_sendlayout, R.id.layout_record, R.id.layout_menu }, index = 1)
	private LinearLayout layout_menu, linear_sendlayout, layout_record;
	@InjectView(id = R.id.lv_msglist)
	private ListView lv_msglist;
	@InjectMultiViews(fields = { "imv_change_type", "imv_menu" }, ids = { R.id.imv_change_type, R.id.imv_menu }, index = 3)
	private ImageButton imv_change_type, imv_menu;
	@InjectView(id = R.id.layout_face)
	private RelativeLayout layout_face;
	@InjectView(id = R.id.layout_message)
	private RelativeLayout layout_message;
	@InjectView(id = R.id.vp_contains)
	private ViewPager vp_face;
	@InjectView(id = R.id.line_point)
	private LinearLayout line_point;
	@InjectView(id = R.id.linear_root)
	private KeyboardLinearLayout linear_root;

	/**
	 * Holds one FaceAdapter per emoji grid, in pager order, and is indexed by current rather than
	 * by pager position.
	 */
	private List<FaceAdapter> faceAdapters;
	/**
	 * Holds the shown messages, oldest first: earlier pages are inserted at the front and new
	 * messages appended at the end; refreshListStatus replaces the whole list with a fresh
	 * database read.
	 */
	private List<SyncMsgBody> msgList = new ArrayList<SyncMsgBody>();
	private AudioManager audioManager;

	// 系统传感器
	private Sensor mSensor; // 距离传感器
	private SensorManager mSensorManager;

	private InputMethodManager inputManager;
	private List<List<ChatEmoji>> emojis;
	/**
	 * Created in onCreate with the record button and released in onDestroy.
	 */
	private JYRecorder recorder = null;
	private ArrayList<View> pageViews;
	private ArrayList<ImageView> pointViews;
	private View headLoadingView;
	/**
	 * isKeyboradShow is kept by keyboardListener; isLoading stops a second page load from starting
	 * while one is pending.
	 */
	private boolean isKeyboradShow, isLoading;
	/**
	 * Number of pages loaded so far, counted back from the newest message; the first load uses
	 * page 1.
	 */
	private int currIndex = 1;
	/**
	 * Page size; loadMsgList shrinks it for a partial oldest page, and the scroll handler then
	 * uses it as the count of rows just prepended.
	 */
	private int showCount = 10;

	/**
	 * Taken once in initListView; totalIndex is the page count, e.g. 23 messages at 10 per page
	 * gives ceil(2.3) = 3.
	 */
	private int totalCount;
	private int totalIndex = 0;

	/**
	 * conversationId comes from the "userId" extra and is the group id when the conversation is a
	 * group.
	 */
	private String conversationId, userName, groupName;

	private int conversationType;
	private int groupCount;
	
	private TitleFragment_Login fragment;

	/**
	 * Back closes an open emoji panel and consumes the key; a repeat count of zero ignores
	 * auto-repeat from a held key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isVisible(layout_face.getVisibility())) {
			hideView(layout_face);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v4_activity_msglist);
		inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		fragment =  (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		// Missing extras give type 1 and null id and name.
		conversationType = getIntent().getIntExtra("conversationType", 1);
		conversationId = getIntent().getStringExtra("userId");
		userName = getIntent().getStringExtra("userName");
		// For groups the title shows the stored group name, or "群聊" when it is empty, plus the
		// member count from the comma-separated id list, e.g. "a,b,c" gives "(3)".
		if (conversationType == 2) {
			SyncMsgBody body = DBManager.getInstance().selectFromGroupId(conversationId);
			groupName = body.getGroupName();
			groupCount = body.getGroupUserIds().split(",").length;
			fragment.setTitleText((TextUtils.isEmpty(groupName) ? "群聊" : groupName) + "(" + groupCount + ")");
			// The group button opens GroupTalkActivity with the group id and the name passed in by
			// the caller.
			fragment.showQuestion(R.drawable.btn_group_selector, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MsgListActivity.this, GroupTalkActivity.class);
					intent.putExtra("userid", conversationId);
					intent.putExtra("groupName", getIntent().getStringExtra("userName"));
					startActivity(intent);
				}
			});
		} else {
			fragment.setTitleText(userName);
		}
		// For conversation "20000" the send bar is hidden unless the logged-in user is an admin.
		if(!getJYApplication().loginUserInfo().isAdmin() && "20000".equals(conversationId)){
			hideView(linear_sendlayout);
		}
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Registered here and unregistered in onDestroy.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		linear_root.setOnkbdStateListener(keyboardListener);
		// init_Face must run before anything touches the pager, and initListView creates
		// msgListAdapter before regReceiver lets broadcasts reach it.
		init_Face();
		recorder = new JYRecorder(this,btn_record_voice);
		initListView();
		regReceiver();
		sendReadStatus();
	}

	/**
	 * The order matters: init_viewPager fills pageViews, init_Point makes one dot per page, and
	 * init_Data hands the pages to the pager.
	 */
	private void init_Face() {
		emojis = FaceConversionUtil.getInstace().emojiLists;
		btn_face.setOnClickListener(new ImageButtonListener());
		edt_message.addTextChangedListener(new TextSwitchListener());
		init_viewPager();
		init_Point();
		init_Data();
	}

	/**
	 * Starts at 1 because dot 0 belongs to the hidden leading blank page; the trailing blank's dot
	 * is hidden too, so only real pages show a highlight.
	 */
	public void draw_Point(int index) {
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	/**
	 * Opens on page 1, the first real emoji page, which is why current starts at 0.
	 */
	private void init_Data() {
		vp_face.setAdapter(new ViewPagerAdapter(pageViews));

		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Maps pager position to faceAdapters index, e.g. page 2 shows adapter 1.
				current = arg0 - 1;
				// 描绘分page页
				draw_Point(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						// The jump fires onPageSelected again, which recomputes current for the
						// real page, so current never stays pointing at a blank.
						vp_face.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);// 倒数第二屏
						pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.d2);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Index into faceAdapters of the emoji grid now visible.
	 */
	private int current = 0;

	// 表情图标圆点
	private void init_Point() {
		// Dot i matches pageViews index i; dots for the two blank pages are GONE, and dot 1 starts
		// highlighted to match setCurrentItem(1).
		pointViews = new ArrayList<ImageView>();
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			// Size and margins are raw pixel values.
			layoutParams.width = 8;
			layoutParams.height = 8;
			line_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	// 表情切换时，同时也初始化了grid 在contains中
	private void init_viewPager() {
		// Pages are laid out as blank, one grid per emoji list, blank; e.g. 3 emoji lists give 5
		// pages, with real ones at 1 to 3.
		pageViews = new ArrayList<View>();

		// 左侧添加空页
		View nullView1 = new View(this);
		// 设置白色背景
		nullView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		nullView1.setBackgroundColor(Color.WHITE);
		pageViews.add(nullView1);

		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			// Every grid shares this listener type, which finds the adapter through current, not
			// through the clicked grid.
			view.setOnItemClickListener(new FaceItemClickListener());
			view.setNumColumns(7);
			view.setBackgroundColor(Color.WHITE);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			// The transparent selector and zero cache colour hint keep the grid free of a
			// highlight or dark background while scrolling.
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		// 右侧添加空页面
		View nullView2 = new View(this);
		// 设置白色背景
		nullView2.setBackgroundColor(Color.WHITE);
		nullView2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		pageViews.add(nullView2);
	}

	private void initListView() {
		// The header is added before setAdapter, which older Android versions require for ListView
		// header views.
		headLoadingView = getLayoutInflater().inflate(R.layout.lv_head_loading, null);
		lv_msglist.addHeaderView(headLoadingView);
		showLoadingHead(false);
		msgListAdapter = new MsgListAdapter(this, msgList, conversationId, conversationType);
		lv_msglist.setAdapter(msgListAdapter);
		lv_msglist.setOnScrollListener(scrollListener);
		lv_msglist.setOnTouchListener(lvTouchListener);
		// With no stored messages totalIndex stays 0, so the scroll handler never tries to load an
		// earlier page.
		totalCount = DBManager.getInstance().selAllMsgCount(conversationId);
		if (totalCount > 0) {
			totalIndex = (int) Math.ceil(totalCount * 1.0 / showCount);
		}
		// The first page is loaded and scrolled to the newest message.
		loadMsgList(true);// 初始化聊天界面
	}

	public MsgListAdapter msgListAdapter;

	/**
	 * Trimmed input that is empty or only whitespace sends nothing. The message is shown at once,
	 * and its delivery state is refreshed later by the sendmsg_result broadcast.
	 */
	public void sendClick(View v) {
		String content = edt_message.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			// 发送聊天数据
			SyncMsgBody body = new SyncMsgBody(conversationType, getJYApplication().loginUserInfo().getUserId(), conversationId, content);
			JXTSocketApi.getInstance().sendMsg(body);
			edt_message.setText("");
			msgList.add(body);// 添加发送数据
			refreshMsgList();
		}
	}

	/**
	 * Pushes msgList to the adapter and, when not empty, schedules a jump to the last message.
	 */
	public void refreshMsgList() {
		msgListAdapter.refresh(msgList);
		if (msgList.size() > 0) {
			setLvSelection(msgList.size() - 1);
		}
	}

	/**
	 * Posted 50 ms later so the jump runs after the list has taken in the refreshed data.
	 */
	private void setLvSelection(final int position) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_msglist.setSelection(position);
			}
		}, 50);
	}

	/**
	 * Offset of the first row of the page being loaded.
	 */
	int startPosition = 0;

	/**
	 * Pages count back from the newest. With 23 messages and showCount 10, page 1 asks for 10 rows
	 * at offset 13, page 2 for 10 at offset 3, and page 3 computes -7, so it asks for 3 rows at
	 * offset 0 and showCount stays 3. Rows go to the front of msgList; only needShowLast scrolls
	 * to the bottom.
	 */
	public void loadMsgList(boolean needShowLast) {
		startPosition = totalCount - currIndex * showCount;// 每页加载showCount条，从最新的消息往前加载
		if (startPosition < 0) {
			showCount += startPosition;
			startPosition = 0;
		}
		List<SyncMsgBody> list = DBManager.getInstance().selAllMsgList(conversationId, startPosition, showCount, conversationType == 2);
		msgList.addAll(0, list);
		if (needShowLast) {
			refreshMsgList();
		} else {
			msgListAdapter.refresh(msgList);
		}
	}

	/**
	 * Result codes posted to handler by sendImage.
	 */
	private static final int SEND_IMAGE_SUCCESS = 101;
	private static final int SEND_IMAGE_FAILE = 102;

	/**
	 * Re-reads the conversation from the database using the id of the oldest shown message, so
	 * changed send or read states appear. An empty list is left alone.
	 */
	public void refreshListStatus() {// 根据状态刷新状态栏信息
		if (msgList != null && msgList.size() > 0) {
			int id = msgList.get(0).getId();
			msgList = DBManager.getInstance().selAllMsgList(conversationId, id, conversationType == 2);
			refreshMsgList();
		}
	}

	/**
	 * Built during activity construction, so it runs on the main thread; sendImage posts here
	 * because album images are sent from a worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_IMAGE_SUCCESS:
				msgList.add((SyncMsgBody) msg.obj);
				refreshMsgList();
				break;
			case SEND_IMAGE_FAILE:
				JYTools.showAppMsg("发送图片失败!");
				break;
			}
			super.handleMessage(msg);
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				Serializable data = intent.getSerializableExtra("data");
				// A sync result first marks the conversation read again, then appends only
				// messages whose conversationId matches this screen.
				if ("com.garsalia.yyc.syncmsg_result".equals(action)) {
					if (data == null) {
						return;
					}
					sendReadStatus();
					SyncMsgPack pack = (SyncMsgPack) data;
					// This local list shadows the field; the screen's list is reached as
					// MsgListActivity.this.msgList.
					List<SyncMsgBody> msgList = pack.getMsgList();
					for (int i = 0; i < msgList.size(); i++) {
						SyncMsgBody body = msgList.get(i);
						if (body.getConversationId().equals(conversationId)) {// 证明当前的消息是发给该activity的
							if (conversationType == 2) {
								// In groups each incoming message gets the sender's contact name
								// in its group-name field, or "陌生人" when no contact or name is
								// found.
								body.setGroupName("陌生人");
								Contacts contacts = DBManager.getInstance().selectForDetail(body.getSenderId());
								if (contacts != null && !TextUtils.isEmpty(contacts.getName())) {
									body.setGroupName(contacts.getName());// 修改成昵称
								}
							}
							// A group-operation text or group action 2 reloads the group record
							// and rebuilds the title the same way onCreate does.
							if (!TextUtils.isEmpty(body.getGroupOperationed()) || body.getGroupAction() == 2) {// 判断是否有群组变化
								SyncMsgBody groupBody = DBManager.getInstance().selectFromGroupId(conversationId);
								if (TextUtils.isEmpty(groupBody.getGroupName())) {
									groupName = null;
								} else {
									groupName = groupBody.getGroupName();
								}
								groupCount = groupBody.getGroupUserIds().split(",").length;
									fragment.setTitleText((TextUtils.isEmpty(groupName) ? "群聊" : groupName) + "(" + groupCount + ")");
							}
							MsgListActivity.this.msgList.add(body);
						}
					}
					// Returns only when the pack itself is empty; a pack whose messages are all
					// for other conversations still refreshes and scrolls.
					if (msgList.size() == 0) {
						return;
					}
					refreshMsgList();
				} else if ("com.garsalia.yyc.sendmsg_result".equals(action)) {
					refreshListStatus();
				} else if ("com.garsalia.yyc.syncreadstatus_result".equals(action)) {
					refreshListStatus();
				} else if ("com.garsalia.yyc.connect_shutdown".equals(action)) {
					refreshListStatus();// 断网后 修改聊天界面的状态栏
				} else if ("com.garsalia.yyc.del_group_user".equals(action)) {
					refreshListStatus();// 删除群成员后 修改聊天界面的状态栏
				}

				// 监听耳机广播
				if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {// 耳机插拔
					if (msgListAdapter.isPlaying()) {
						if (intent.hasExtra("state")) {
							int state = intent.getIntExtra("state", 0);
							if (state == 0) {// 未插入耳机
								setSpeakerphoneOn(true);
							} else if (state == 1) {// 插入耳机
								setSpeakerphoneOn(false);
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Codes -3 and -2 are the layout's keyboard-shown and keyboard-hidden states. bool makes the
	 * shown handling run once per show until a hide resets it, so repeated notices don't rescroll.
	 */
	private KeyboardLinearLayout.onKybdsChangeListener keyboardListener = new KeyboardLinearLayout.onKybdsChangeListener() {
		boolean bool = true;

		@Override
		public void onKeyBoardStateChange(int state) {
			switch (state) {
			case -3:// 显示键盘
				if (bool) {
					isKeyboradShow = true;
					bool = false;
					if (isVisible(layout_menu.getVisibility())) {
						hideView(layout_menu);
					}
					if (isVisible(layout_face.getVisibility())) {
						hideView(layout_face);
					}
					setLvSelection(msgList.size() - 1);
				}
				break;
			case -2:// 隐藏键盘
				isKeyboradShow = false;
				bool = true;
				break;
			}
		}
	};

	/**
	 * 滑动到顶部时加载更早的消息
	 */
	private OnScrollListener scrollListener = new OnScrollListener() {
		// Last first-visible position reported by onScroll; 0 means the loading header is at the
		// top.
		private int firstItem;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Loads only when the list is idle at the top, pages remain and no load is
				// pending. currIndex advances at once, and the load runs after 500 ms behind the
				// loading header.
				if (firstItem == 0 && currIndex < totalIndex && !isLoading) {
					isLoading = true;
					showLoadingHead(true);
					currIndex++;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isLoading = false;
							loadMsgList(false);
							showLoadingHead(false);
							// Header is position 0 and the new rows fill 1 to showCount, so this
							// keeps the list near where the old first message now sits.
							setLvSelection(showCount);
						}
					}, 500);
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			firstItem = firstVisibleItem;
		}
	};
	
	/**
	 * 点击界面其他区域 操作框自动隐藏
	 */
	private OnTouchListener lvTouchListener = new OnTouchListener() {
		// Any touch on the list closes the menu, emoji panel and keyboard. Returning false lets
		// the list still scroll and handle clicks.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isVisible(layout_menu.getVisibility())) {
				hideView(layout_menu);
			}
			if (isVisible(layout_face.getVisibility())) {
				hideView(layout_face);
			}
			if (isKeyboradShow) {
				inputManager.hideSoftInputFromWindow(edt_message.getWindowToken(), 0);
			}
			return false;
		}
	};

	/**
	 * The view's tag holds the current mode. "text" switches to the record layout and closes
	 * panels and keyboard; "record" switches back. Any other tag does nothing.
	 */
	public void changeType(View v) {// 切换底部菜单
		String tag = (String) v.getTag();
		if ("text".equals(tag)) {
			imv_change_type.setImageResource(R.drawable.btn_msgtype_text_selector);
			hideView(layout_message);
			showView(layout_record);
			v.setTag("record");
			if (isVisible(layout_menu.getVisibility())) {
				hideView(layout_menu);
			}
			if (isVisible(layout_face.getVisibility())) {
				hideView(layout_face);
			}
			if (isKeyboradShow) {
				inputManager.hideSoftInputFromWindow(edt_message.getWindowToken(), 0);
			}
		} else if ("record".equals(tag)) {
			imv_change_type.setImageResource(R.drawable.btn_msgtype_voice_selector);
			showView(layout_message);
			hideView(layout_record);
			v.setTag("text");
			// Focus and keyboard are requested on a short post so they apply after the text layout
			// is shown.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					edt_message.requestFocus();
					inputManager.showSoftInput(edt_message, 0);
				}
			}, 10);
		}
	}

	public void dealMenuClick(View v) {
		switch (v.getId()) {
		case R.id.menu_takePhoto:
			takePhoto();
			break;
		case R.id.menu_choicePhoto:
			Intent intent = new Intent(this, ChoicePhotoAlbumActivity.class);
			// The album picker is limited to 9 images.
			intent.putExtra("max_choose", 9);
			startActivityForResult(intent, REQUEST_CHOICE_PHOTO);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the menu and always closes the keyboard and emoji panel.
	 */
	public void showMenu(View v) {
		if (isKeyboradShow) {
			inputManager.hideSoftInputFromWindow(edt_message.getWindowToken(), 0);
		}
		if (isVisible(layout_menu.getVisibility())) {
			hideView(layout_menu);
		} else {
			showView(layout_menu);
		}
		if (layout_face.getVisibility() == View.VISIBLE) {
			layout_face.setVisibility(View.GONE);
		}
	}

	/**
	 * Path the camera writes to; it is saved in instance state so the result can still find the
	 * file if the activity is recreated while the camera is open.
	 */
	private String mCurrentPhotoPath;

	/**
	 * The camera writes the full image to the file from createImageFile; if that throws, no camera
	 * is started.
	 */
	private void takePhoto() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
			startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private final static int REQUEST_TAKE_PHOTO = 1;
	private final static int REQUEST_CHOICE_PHOTO = 2;// 选取相册图片

	/**
	 * Only builds the path, named by the current time in milliseconds, and records it; the file is
	 * not created here.
	 */
	private File createImageFile() throws IOException {
		String imageFileName = "chat_" + System.currentTimeMillis() + ".jpg";
		File image = new File(PictureUtil.getFileDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * A camera OK result is sent on the main thread, and a cancel deletes the temp file. Album
	 * picks send every path key in FileStore.fileMap on a new thread, because sendImage decodes
	 * and compresses bitmaps.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				if (TextUtils.isEmpty(mCurrentPhotoPath)) {
					JYLog.println("拍照时 mCurrentPhotoPath 为空!");
				} else {
					sendImage(mCurrentPhotoPath);
				}
			} else {
				PictureUtil.deleteTempFile(mCurrentPhotoPath);
			}
		} else if (requestCode == REQUEST_CHOICE_PHOTO) {
			if (resultCode == RESULT_OK) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						for (String path : FileStore.fileMap.keySet()) {
							sendImage(path);
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * Scales the picture down, writes it as JPEG quality 40 to a file named by a hash of time and
	 * sender id, and makes a thumbnail from that file with 200 and 200 as limits. The hash also
	 * serves as the image id in the message. The message carries the id, thumbnail bytes and file,
	 * and is added through handler. Any exception posts the failure message instead.
	 */
	public void sendImage(String mCurrentPhotoPath){
		try {
			PictureUtil.changeAngle(mCurrentPhotoPath);// 旋转图片角度
			Bitmap bm = PictureUtil.getSmallBitmap(mCurrentPhotoPath);
			JYLog.println("发送给服务端的大图   " + bm.getWidth() + "-----" + bm.getHeight());

			String senderId = getJYApplication().loginUserInfo().getUserId();
			String bigImageId = MD5.md5Encode16(System.currentTimeMillis() + senderId);

			File smallFile = new File(PictureUtil.getFileDir(), bigImageId);// 用来保存本地文件
			FileOutputStream fos = new FileOutputStream(smallFile);
			bm.compress(CompressFormat.JPEG, 40, fos);
			fos.close();

			Bitmap bm_thumbnail = PictureUtil.getSmallBitmap(smallFile.getAbsolutePath(), 200, 200, true);
			JYLog.println("本地的缩略图   " + bm_thumbnail.getWidth() + "-----" + bm_thumbnail.getHeight());
			// 1.保存信息到本地 2.发送消息到服务器 3.通知界面更新
			SyncMsgBody body = new SyncMsgBody(conversationType, senderId, conversationId, bigImageId, PictureUtil.Bitmap2Bytes(bm_thumbnail), smallFile);
			JXTSocketApi.getInstance().sendMsg(body);
			// The bitmaps are freed after sending; the message holds the thumbnail bytes and the
			// file, not the bitmaps.
			bm.recycle();
			bm_thumbnail.recycle();
			handler.obtainMessage(SEND_IMAGE_SUCCESS, body).sendToTarget();
		} catch (Exception e) {
			handler.sendEmptyMessage(SEND_IMAGE_FAILE);
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A saved empty path does not overwrite the current one.
		if (savedInstanceState != null) {
			String mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
			if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
				this.mCurrentPhotoPath = mCurrentPhotoPath;
			}
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Wraps the duration and recorded file in a message, sends it and shows it at once; failures
	 * are only printed.
	 */
	public void sendVoice(int duration, File voiceFile) {
		try {
			SyncMsgBody body = new SyncMsgBody(conversationType, getJYApplication().loginUserInfo().getUserId(), conversationId, duration, voiceFile);
			JXTSocketApi.getInstance().sendMsg(body);
			msgList.add(body);
			refreshMsgList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the unread count, asks the conversation list to refresh, and unless the id starts
	 * with "vs", marks the latest stored message read and sends a read receipt with its id. A last
	 * id of 0 or less sends nothing.
	 */
	private void sendReadStatus() {
		if (!TextUtils.isEmpty(conversationId)) {
			DBManager.getInstance().clearUnReadCount(conversationId); // 把未读数改为0
			sendBroadcast(new Intent("com.garsalia.refresh_conversationlist"));
			if (!conversationId.startsWith("vs")) {// 以vs开头的会话不发送已读状态
				long lastMsgId = DBManager.getInstance().selLastMsgId(conversationId);
				if (lastMsgId > 0) {
					DBManager.getInstance().updateLastMsgReadable(lastMsgId);
					JXTSocketApi.getInstance().sendReadStatus(conversationId, getJYApplication().loginUserInfo().getUserId(), lastMsgId);
				}
			}
		}
	}

	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garsalia.yyc.syncmsg_result");
		filter.addAction("com.garsalia.yyc.sendmsg_result");
		filter.addAction("com.garsalia.yyc.syncreadstatus_result");
		filter.addAction("com.garsalia.yyc.connect_shutdown"); // 断网后
																				// 修改聊天界面的状态栏
		filter.addAction("com.garsalia.yyc.del_group_user");// 删除后
																			// 修改聊天界面的状态栏
		filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
		// From Android 13 a receiver registered at runtime must state whether other apps may send
		// to it; not exported keeps it to this app's broadcasts and system ones such as headset
		// plug.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Toggles the emoji panel, then always closes the keyboard and the menu, whichever way the
	 * panel went.
	 */
	class ImageButtonListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_face:
				if (isVisible(layout_face.getVisibility())) {
					// 隐藏表情选择
					hideView(layout_face);
				} else {// 显示表情选择
					layout_face.setVisibility(View.VISIBLE);
					setLvSelection(msgList.size() - 1);
					edt_message.requestFocus();// 请求焦点
				}
				break;
			}
			if (isKeyboradShow) {
				inputManager.hideSoftInputFromWindow(edt_message.getWindowToken(), 0);
			}
			if (isVisible(layout_menu.getVisibility())) {
				hideView(layout_menu);
			}
		}
	}

	/**
	 * 表情选择监听
	 */
	class FaceItemClickListener implements OnItemClickListener {
		/**
		 * The delete icon removes a whole "[...]" emoji code when the character before the cursor
		 * is "]", e.g. "hi[abc]" with the cursor at 7 removes 2 to 7, leaving "hi". Otherwise it
		 * removes one character, and nothing at cursor 0. An emoji with text is appended at the
		 * end of the field, not at the cursor.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChatEmoji emoji = (ChatEmoji) ((FaceAdapter) faceAdapters.get(current)).getItem(position);
			if (emoji.getId() == R.drawable.face_del_icon) {
				int selection = edt_message.getSelectionStart();
				String text = edt_message.getText().toString();
				if (selection > 0) {
					String text2 = text.substring(selection - 1, selection);
					if ("]".equals(text2)) {
						int start = text.lastIndexOf("[", selection - 1);
						int end = selection;
						edt_message.getText().delete(start, end);
						return;
					}
					edt_message.getText().delete(selection - 1, selection);
				}
			}
			if (!TextUtils.isEmpty(emoji.getCharacter())) {
				SpannableString spannableString = FaceConversionUtil.getInstace().addFace(MsgListActivity.this, emoji.getId(), emoji.getCharacter());
				edt_message.append(spannableString);
			}

		}
	}

	/**
	 * 发送信息监听
	 */
	class TextSwitchListener implements TextWatcher {
		/**
		 * Any character, including whitespace, shows the send button in place of the menu button,
		 * though sendClick trims before sending.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			boolean isShow = edt_message.getText().length() > 0 ? true : false;
			if (isShow) {
				btn_send_msg.setVisibility(View.VISIBLE);
				imv_menu.setVisibility(View.GONE);
			} else {
				btn_send_msg.setVisibility(View.GONE);
				imv_menu.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Mode is reset to normal so the in-call mode used for earpiece playback does not outlast this
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		if (recorder != null) {
			recorder.releaseResource();
		}
		if (msgListAdapter != null) {
			msgListAdapter.destory();
		}
		unregisterReceiver(receiver);
		mSensorManager.unregisterListener(this);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * True while an earlier page is loading; only the header's top padding changes.
	 */
	private void showLoadingHead(boolean bool) {
		if (bool) {
			headLoadingView.setPadding(0, 0, 0, 0);
		} else {
			headLoadingView.setPadding(0, -1, 0, 0);
		}
	}

	/**
	 * A callback to notify client when the sensor detects that something has
	 * changed.
	 * 
	 * @param event
	 *            the SensorEvent.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only acts while voice plays with no wired headset. A proximity reading of exactly 0
		// selects the earpiece, and any other reading selects the speaker.
		AudioManager localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean isHead = localAudioManager.isWiredHeadsetOn();
		if (!isHead && msgListAdapter.isPlaying()) {// 播放 并且没有耳机
			if (event.values[0] == 0.0f) {
				setSpeakerphoneOn(false);
			} else {
				setSpeakerphoneOn(true);
			}
		}
	}

	/**
	 * True restores normal mode with the speaker on. False turns the speaker off, routes to the
	 * earpiece, points the volume keys at the call stream and enters in-call mode.
	 */
	private void setSpeakerphoneOn(boolean on) {
		if (on) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		} else {
			audioManager.setSpeakerphoneOn(false);// 关闭扬声器
			// 把声音设定成Earpiece（听筒）出来，设定为正在通话中  
			audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);  
	        /* 
	         * STREAM_RING:(铃声) 表示的是可能会伴随铃声出现的系统状态听到的声音流 
	         * STREAM_SYSTEM:(系统声音) 表示的是系统声音流。例如：低电量提示音，锁屏提示音等 
	         * STREAM_MUSIC:(音乐回放即媒体音量) 表示的是音乐回放 即媒体音量。 
	         * STREAM_ALARM:(警报) 表示的是警报声。 
	         * STREAM_NOTIFICATION:(窗口顶部状态栏通知声) 表示的是窗口顶部状态栏通知声 
	         * STREAM_VOICE_CALL:(通话) 表示的是电话通话的声音流。 
	         * STREAM_DTMF:(双音多频，既拨号键盘的声音) 表示的是DTMF双音多频，既拨号键盘的声音。例如，36键手机那种。 
	         */  
	        // 通话的音量 ,stream - the stream whose volume index should be set. 
			// Cannot be AudioManager#STREAM_BLUETOOTH_SCO. For Bluetooth SCO 
			// always use AudioManager#setBluetoothScoOn().
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);  
		       // MODE_IN_CALL 通话模式
			audioManager.setMode(AudioManager.MODE_IN_CALL); 
		} 
	}
}
