/*
 * Shows the address-book tab. On view creation it sets up the title fragment, wires the two tab
 * buttons, fills a list with company names read from the local database, and registers a receiver
 * that refills that list on two custom broadcasts until onDestroy unregisters it. Tapping a
 * company opens AddressBookActivity for that company. A separate avatar flow runs through activity
 * results: the chooser dialog starts the camera or an album picker, each picked file goes to
 * CutImageActivity, and the cropped bytes are written to a new file and posted to the server. On
 * success the stored icon path is updated and contacts are reloaded, while mCurrentPhotoPath and
 * userInfo survive recreation through the saved-state bundle.
 */
package com.garsalia.yyc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.garsalia.frame.ChoicePhotoAlbumActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.MD5;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.loopj.net.AsyncHttpClient;
import com.garsalia.frame.loopj.net.JsonHttpResponseHandler;
import com.garsalia.frame.loopj.net.RequestParams;
import com.garsalia.frame.view.JYLoadingDialog;
import com.garsalia.yyc.AddressBookActivity;
import com.garsalia.yyc.CutImageActivity;
import com.garsalia.yyc.EprListActivity;
import com.garsalia.yyc.InitMeetingActivity;
import com.garsalia.yyc.MemoListActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.SendVoiceActivity;
import com.garsalia.yyc.VOIPOnLineListActivity;
import com.garsalia.yyc.VoiceVoteActivity;
import com.garsalia.yyc.bean.EprInfoBean;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.syncaddressbook.SyncAddressBookHelper;
import com.garsalia.yyc.util.SPUtils;
import com.garsalia.yyc.view.ShowListDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @ClassName: TabAddressBookFragment
 * @Description: 通讯录主入口Fragment
 * 
 */
public class TabAddressBookFragment extends JYFragment {
	/**
	 * Request codes for startActivityForResult; the take, choose and crop codes are the ones
	 * onActivityResult switches on.
	 */
	private final static int FLAG_TAKE_PHOTO = 101; // 照相标志
	private final static int FLAG_CHOOSE_PHOTO = 102; // 选取照片标志
	private final static int FLAG_EDIT_USERINFO = 103; // 编辑个人资料
	private final static int FLAG_CUTE_IMAGE = 104; // 裁剪图片
	/**
	 * Same value as Activity.RESULT_OK, so camera and album results are compared against -1.
	 */
	private static final int RESULT_OK = -1; // 请求返回成功码
	/**
	 * Set by createImageFile and read when the camera returns, so it is written to the saved-state
	 * bundle to outlive recreation.
	 */
	private String mCurrentPhotoPath; // 图片本地路径

	private UserInfo userInfo;
	private JYLoadingDialog loadingDialog;
	
	View mainView = null;

	/**
	 * Injected by the framework from the listed ids; onCreateView dereferences both buttons right
	 * after setContentView, so they must already be bound by then.
	 */
	@InjectMultiViews(fields = { "btn_epr_contact", "btn_location_contact" }, ids = {
			R.id.btn_epr_contact, R.id.btn_location_contact }, index = 2)
	private Button btn_epr_contact, btn_location_contact;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = setContentView(R.layout.v10_tab_addressbook_layout);
		BtnClickListener btnClickListener = new BtnClickListener();
		// The title fragment is looked up in the hosting activity, so that activity's layout must
		// hold a TitleFragment_Login under R.id.title_fragment_tabadd, or the cast or the
		// following calls fail.
		TitleFragment_Login fragment = (TitleFragment_Login) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.title_fragment_tabadd);

		fragment.setTitleText(getResources()
				.getString(R.string.tab_addressbook));
		fragment.hideBackBtn();
		
		// The unit-contacts button reloads the inline list here instead of going through
		// BtnClickListener, whose matching case would open EprListActivity.
		btn_epr_contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEprList();
			}
		});
		btn_location_contact.setOnClickListener(btnClickListener);

		// Marks the unit-contacts tab as active and fills the list at once, since no broadcast has
		// arrived yet.
		btn_epr_contact.setSelected(true);

		showEprList();
		
		// The receiver is registered against the activity rather than the fragment, which is why
		// onDestroy unregisters it through getActivity().
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jy.yyc.contactsChange");
		filter.addAction("com.jy.yyc.syncFinish");
		getActivity().registerReceiver(receiver,filter);

		return mainView;
	}

	/**
	 * Both actions trigger the same full reload from the database; a null intent or any other
	 * action is ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if("com.jy.yyc.contactsChange".equals(action)||"com.jy.yyc.syncFinish".equals(action)){
					showEprList();
				}
			}
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("userinfo", userInfo);
		// Kept so that a photo taken while the activity was recreated can still be cropped from
		// its saved path.
		outState.putString("path", mCurrentPhotoPath);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Restores only when a bundle exists, so a fresh start leaves both fields at their
		// defaults.
		if (savedInstanceState != null) {
			userInfo = (UserInfo) savedInstanceState.get("userinfo");
			mCurrentPhotoPath = savedInstanceState.getString("path");
		}
	}

	public void setImage() {
		String s = "http://dyx.example/"
				+ JYApplication.getInstance().loginUserInfo().getIconPath();
	}

	private ShowListDialog showListDialog;

	/**
	 * Item order matters: ChooseItemClick treats position 0 as the camera and position 1 as the
	 * local album.
	 */
	public void setImageView() {
		List<String> mlist = new ArrayList<String>();
		mlist.add("照相");
		mlist.add("选择本地图片");
		showListDialog = new ShowListDialog(getActivity(),
				new ChooseItemClick(), mlist);
		showListDialog.show();
	}

	/**
	 * The name is built from the current time, e.g. icon_1000.png at 1000 ms, inside PictureUtil's
	 * directory; as a side effect it records the path that the camera result handler later reads.
	 */
	public File createImageFile() throws IOException {
		// Create an image file name
		String imageFileName = "icon_" + System.currentTimeMillis() + ".png";
		File image = new File(PictureUtil.getFileDir(), imageFileName);

		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FLAG_TAKE_PHOTO:
			if (resultCode == RESULT_OK) {
				runCutImgMethod(mCurrentPhotoPath);
			}

			break;
		case FLAG_CHOOSE_PHOTO:
			if (resultCode == RESULT_OK) {
				// Every path held in FileStore.fileMap is sent to cropping, each one starting its
				// own CutImageActivity; the map is read here but not cleared.
				for (String path : FileStore.fileMap.keySet()) {
					runCutImgMethod(path);
				}
			}
			break;
		case FLAG_CUTE_IMAGE:
			// The cropper reports success with result code 2, not RESULT_OK, and returns the image
			// as a byte array under the key bitmap.
			if (resultCode == 2) {
				Bundle bundle = data.getExtras();
				buffer = bundle.getByteArray("bitmap");
				saveImageOnweb(buffer);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * All callers pass the image path under the key path and wait for FLAG_CUTE_IMAGE, so every
	 * crop comes back through the same case.
	 */
	private void runCutImgMethod(String path) {
		Intent i = new Intent(getActivity(), CutImageActivity.class);
		Bundle b = new Bundle();
		b.putString("path", path);
		i.putExtras(b);
		startActivityForResult(i, FLAG_CUTE_IMAGE);
	}

	class ChooseItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				// Creating the target file first sets mCurrentPhotoPath; if that or launching the
				// camera throws, the stack trace is printed and no camera opens.
				try {
					showListDialog.dismiss();
					Intent takePictureIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(createImageFile()));
					startActivityForResult(takePictureIntent, FLAG_TAKE_PHOTO);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				showListDialog.dismiss();
				Intent intent = new Intent(getActivity(),
						ChoicePhotoAlbumActivity.class);
				startActivityForResult(intent, FLAG_CHOOSE_PHOTO);
				break;
			default:
				break;
			}
		}
	}

	class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the cases that assign intent log the analytics event and start an activity; the
			// avatar case and the three hasDisplayNumber cases start their work directly and send
			// no event.
			Intent intent = null;
			HashMap<String, String> map_value = new HashMap<String, String>();
			String actionName = null;
			switch (v.getId()) {
			case R.id.iv_headImg:
				actionName = "头像点击";
				setImageView();
				break;
			case R.id.btn_epr_contact:
				actionName = "本单位通讯录";
				intent = new Intent(getActivity(), EprListActivity.class);
				break;
			case R.id.btn_location_contact:
				actionName = "本机通讯录";
				intent = AddressBookActivity.openAddressBook(getActivity(),
						103, 0, 0,
						"本机通讯录", false);
				break;
			case R.id.btn_business_contact:
				actionName = "分组";
				intent = AddressBookActivity.openAddressBook(getActivity(),
						102, 0, 0, "分组",
						false);
				break;
			case R.id.btn_mobile_meeting:
				actionName = "电话会议";
				hasDisplayNumber(new Intent(getActivity(),
						InitMeetingActivity.class));
				break;
			case R.id.btn_voice_mess:
				actionName = "语音通知";
				hasDisplayNumber(new Intent(getActivity(),
						SendVoiceActivity.class));
				break;
			case R.id.btn_voice_vote:
				actionName = "电话投票";
				hasDisplayNumber(new Intent(getActivity(),
						VoiceVoteActivity.class));
				break;
			case R.id.btn_voice_memo:
				actionName = "语音备忘";
				intent = new Intent(getActivity(), MemoListActivity.class);
				break;
			case R.id.btn_voip_list:
				actionName = "免费通话";
				intent = new Intent(getActivity(), VOIPOnLineListActivity.class);
				break;
			case R.id.btn_voip_jt_list:
				actionName = "集团电话";
				intent = new Intent(getActivity(), EprListActivity.class);
				intent.putExtra("isCallBack", true);
				break;
			default:
				break;
			}
			if (intent != null) {
				map_value.put("type", actionName);
				// Each click is counted once through the __ct__ value of 1.
				map_value.put("__ct__", String.valueOf(1));
				MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
				startActivity(intent);
			}
		}
	}

	public void hasDisplayNumber(Intent intent) {
		if (SPUtils.hasDisplayNumber() == false && getMobileType(SPUtils.getUserId()) == 3) {
			startActivity(intent);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * On any write error the partial file is deleted, which saveImageOnweb detects through
	 * file.exists().
	 */
	public void saveCutImage(byte[] bitmap, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(bitmap);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private byte[] buffer;

	/**
	 * The cropped bytes are saved to a file before the request is built; if saving fails or the
	 * file is missing, the loading dialog is dismissed, a toast is shown and no request is sent.
	 * Nothing happens when no user is logged in.
	 */
	private void saveImageOnweb(byte[] buffer) {
		UserInfo userInfo = JYApplication.getInstance().loginUserInfo();
		if (userInfo != null) {
			String url = "http://dyx.example/"
					+ "api/client?cmd="
					+ "updateEprUserImage&sessionId="
					+ userInfo.getSessionId()
					+ "&key=YOUR_API_KEY";
			JYLog.i("UserInfo saveImageOnweb", "cmd=updateEprUserImage");
			RequestParams params = new RequestParams();
			// The picture id is the md5Encode16 hash of the current milliseconds followed by the
			// user id, so repeated uploads by the same user get different ids.
			String bigImageId = MD5.md5Encode16(String.valueOf(System.currentTimeMillis())
					+ userInfo.getUserId());
			try {
				File file = createImageFile();
				saveCutImage(buffer, file);
				if (!file.exists()) {
					throw new IOException("image file not saved");
				}
				params.put("pictureId", bigImageId);
				params.put("imagepath", file);
			} catch (Exception e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				JYTools.showToastAtTop(getActivity(), "保存失败,请重新保存!");
				return;
			}

			AsyncHttpClient client = new AsyncHttpClient();
			// Timeout is 60 * 1000 = 60000 ms.
			client.setTimeout(60 * 1000);
			client.post(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {

					try {
						// A result of 1 means success: the returned path becomes the login user's
						// icon path, the user is persisted through SPUtils and contacts are
						// reloaded. Any other result shows the server's msg.
						if (response.getInt("result") == 1) {
							HashMap<String, String> map_value = new HashMap<String, String>();
							map_value.put("type", "更换头像");
							map_value.put("__ct__", String.valueOf(1));
							MobclickAgent.onEvent(getActivity(),
									"Action_Click", map_value);
							String s = "http://dyx.example/"
									+ response.getString("path");
							JYApplication.getInstance()
									.loginUserInfo()
									.setIconPath(response.getString("path"));
							SPUtils.saveLoginUser(JYApplication.getInstance()
									.loginUserInfo());
							SyncAddressBookHelper addressBookHelper = new SyncAddressBookHelper(
									getActivity(), null);
							addressBookHelper.loadContact(false);
						} else {
							JYTools.showAppMsg(response.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Both failure overloads react the same way, dismissing the dialog and asking the
				// user to save again.
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JYTools.showToastAtTop(getActivity(), "保存失败,请重新保存!");
				}

				@Override
				public void onFailure(Throwable error, String content) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					JYTools.showToastAtTop(getActivity(), "保存失败,请重新保存!");
				}
			});
		}
	}

	/**
	 * Tests the three patterns in order and returns 2, 1 or 3 for the first one that matches, or 4
	 * when none does. For example 13800000000 is 138 followed by eight digits, matches the first
	 * pattern and gives 2, while 12345 matches none and gives 4. A null mobile throws.
	 */
	public static int getMobileType(String mobile) {
		/**
		 * 中国移动：China Mobile 134、135、136、137、138、139、147、150、151、152、157、158、159、182、183、184、187、188
		 */
		String CM = "^((13[4-9])|(147)|(15[0-2,7-9])|(18[2-4,7-8]))\\d{8}$";

		/**
		 * 中国联通：China Unicom 130、131、132、145、155、156、176、185、186
		 */
		String CU = "^((13[0-2])|(145)|(15[5-6])|(18[5-6])|(176))\\d{8}$";

		/**
		 * 中国电信：China Telecom 133、153、180、181、177、189、1700
		 */

		String CT = "^(((133)|(153)|(18[019])|(177))\\d{8})|((1700)\\d{7})$";

		int t = 4;
		if (mobile.matches(CM)) {
			t = 2;
		} else if (mobile.matches(CU)) {
			t = 1;
		} else if (mobile.matches(CT)) {
			t = 3;
		}
		return t;
	}
	
	//本单位通讯录
	private void showEprList(){
		// Rebuilt on every call, so the adapter and the listener reflect the latest database read.
		// Names are added in list order, which lets the final eprInfos list be indexed by the
		// clicked row position.
		ListView lv_eprList = (ListView) mainView.findViewById(R.id.lv_eprList);
		final List<EprInfoBean> eprInfos = DBManager.getInstance().selAllEprInfos();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_eprlist_layout, android.R.id.text1);
		for(EprInfoBean eprInfoBean : eprInfos){
			adapter.add(eprInfoBean.getCompanyName());
		}
		lv_eprList.setAdapter(adapter);
		lv_eprList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EprInfoBean bean = eprInfos.get(position);
				intoAddressBook(bean.getEprId(),bean.getShowType(),bean.getCompanyName());
			}
		});
		
	}
	
	/**
	 * Passes 101 together with the company's id, show type and name to
	 * AddressBookActivity.openAddressBook.
	 */
	private void intoAddressBook(int eprId,int showType,String eprName){
		Intent intent = AddressBookActivity.openAddressBook(getActivity(),
				101, eprId, showType,
				eprName, false);
		startActivity(intent);
	}

	/**
	 * 解绑广播
	 */
	@Override
	public void onDestroy(){
		// Unregisters from the same activity the receiver was registered on in onCreateView.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
}
