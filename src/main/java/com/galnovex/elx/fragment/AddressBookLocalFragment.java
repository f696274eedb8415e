/*
 * Loads the phone's local contact book on the application's executor thread, then hands the result
 * to loadDataHandler, which builds the list adapter, the letter index bar and the empty or loading
 * message. loadData must only be called after onCreateView, because the handler writes to the
 * views it finds there. A search first sends message -2 to show a loading state. The result then
 * arrives as message 1 for a search or 2 for a full load, which decides the empty-list text and
 * its gravity.
 */
package com.galnovex.elx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.garsalia.yyc.db.DBManager;
import com.galnovex.elx.activity.AddressBookToolActivity;
import com.galnovex.elx.adapter.AddressBookLocalAdapter;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.beans.LocalAddressBookVO;
import com.galnovex.elx.imp.AddressBookItemClickListener;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.AddressBookUtil;
import com.galnovex.elx.util.CommUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 本地通讯录布局
 */
public class AddressBookLocalFragment extends BaseFragment {

	LinearLayout zmlayout = null;
	TextView tiptextview = null;
	Handler handler = new Handler();
	ListView datalistview = null;
	String[] azms = {"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","U","V","W","X","Y","Z"};
	String[] zms = {"#","A","B","C","D","E","F"};
	AddressBookLocalAdapter adapter = null;
	List<AddressBookBean> lists = null;
	private Activity context = null;
	boolean showSelectIcon = false;
	//表明是否显示拨打电话图标
	boolean showCallIcon = false;
	boolean isSelectChange = true;
	//主持人信息
	String hostUserId = null;
	String source = null;
	AddressBookItemClickListener callback = null;
	TextView n_not_content_textview = null;
	//所有选中的人员信息
	List<AddressBookBean> selectTargetContacts = null;
	/**
	 * Takes its settings through the constructor rather than arguments: the host activity, whether
	 * select and call icons show, whether long-press opens the tool screen, the item click
	 * callback, and the shared list of already selected contacts passed on to the adapter.
	 */
	public AddressBookLocalFragment(Activity _context ,boolean _showSelectIcon,boolean _isSelectChange,boolean _showCallIcon,AddressBookItemClickListener _callback,List<AddressBookBean> _selectTargetContacts){
		context = _context;
		showSelectIcon = _showSelectIcon;
		callback = _callback;
		this.selectTargetContacts = _selectTargetContacts; 
		this.isSelectChange = _isSelectChange;
		this.showCallIcon = _showCallIcon;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Log.e("TAG", "AddressBookLocalFragment  onCreateView.......");
		// The logged-in user's id is passed to every adapter built later as hostUserId.
		hostUserId = JYApplication.getInstance().loginUserInfo().getUserId();
			mainView = inflater.inflate(R.layout.n_addressbook_local_layout, null);
			zmlayout = (LinearLayout)findView(R.id.zmlayout);
			tiptextview = (TextView)findTextView(R.id.tiptextview);
			n_not_content_textview = (TextView)findView(R.id.n_not_content_textview);
			datalistview = (ListView)findView(R.id.datalistview);
			if(this.isSelectChange){
				// Long-press opens the contact tool screen only when the last selected company's
				// admin flag is "2"; it returns true either way, so the long-press is always
				// consumed.
				datalistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
						EprInfoBean epr = AddressBookSelectEPRAdapter.getLastSelectCompay();
						if(epr!=null&&"2".equals(epr.getIsEprAdmin())){
							AddressBookBean bean = (AddressBookBean)((Adapter)adapterView.getAdapter()).getItem(pos);
							//跳转到新界面
							Intent it = new Intent(getActivity(), AddressBookToolActivity.class);
							// Marks the bean as coming from the local book before it is sent to
							// the tool activity.
							bean.setGroupName("loc");
							it.putExtra("currAddressBean", bean);
							startActivity(it);
						}
						return true;
					}
				});
			}
		return mainView;
	}

	@Override
	public void load() {

	}
	/**
	 * 查询本地电话簿
	 */
	public void loadData(final String st,final boolean issearch){
	    // An empty query is kept as it is, and a non-empty one is lowercased, e.g. "Wang" becomes
	    // "wang".
	    final String text = CommUtil.isEmpty(st)?st:st.toLowerCase();
		if(issearch)
			loadDataHandler.sendEmptyMessage(-2);
		JYApplication.getInstance().executorService.submit(new Callable<Object>(){
			@Override
			public Object call() throws Exception {
				ArrayList<AddressBookBean> source = new ArrayList<>();
				if(!issearch){
					// A null parameter list means no filter, so the whole local book is read; the
					// lists field is reassigned here on the worker thread.
					lists = DBManager.getInstance().listLocalBook(null);
					source.addAll(lists);
				}else{
					List<String> params = null;
					if(!CommUtil.isEmpty(text)){
						params = new ArrayList<String>();
						//单引号转义后再拼入SQL
						String safeText = text.replace("'", "''");
						// Each %% in the format string becomes a literal %, giving the LIKE
						// wildcards on both sides of the term.
						String likesql = " and (userName like '%%%s%%' or userId like '%%%s%%' or phone like '%%%s%%')";
						params.add(String.format(likesql,safeText,safeText,safeText,safeText));
						//拼音列只含字母，带单引号的查询词不会匹配拼音
						if(text.indexOf('\'') < 0)
							params.add(" OR "+CommUtil.getPYSQL(text, "pinyin"));
					}
					lists = DBManager.getInstance().listLocalBook(params);
					source.addAll(lists);
				}
				Message msg = new Message();
				msg.what = issearch?1:2;
				Bundle data = new Bundle();
				// The records are regrouped by parseData and sent as a Serializable through the
				// message bundle.
				data.putSerializable("data", AddressBookLocalAdapter.parseData(source));
				msg.setData(data);
				loadDataHandler.sendMessage(msg);
				return null;
			}
		});
	}
	
	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that builds the
	 * fragment, not on the executor thread that sends to it.
	 */
	Handler loadDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// -2 hides the list and shows the loading text while a search runs.
			if(msg.what==-2){
				datalistview.setVisibility(View.GONE);
				n_not_content_textview.setVisibility(View.VISIBLE);
				zmlayout.setVisibility(View.VISIBLE);
				n_not_content_textview.setText(R.string.n_loadcontent_ing);
				n_not_content_textview.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			else{
				LocalAddressBookVO source = (LocalAddressBookVO)msg.getData().getSerializable("data");
				adapter = new AddressBookLocalAdapter(source, context, callback, new ExecuteCallback(){
					@Override
					public void callback(Object...args) {
						// The adapter calls back with args[0], the list of index letters, and
						// args[1], a map from each letter to its first row position; both feed the
						// side index bar.
						final Map<String, Integer> zmsIndex = (HashMap<String,Integer>)args[1];
						AddressBookUtil.getIndexView(zmlayout, (List<String>)args[0], context, new ExecuteCallback(){
							@Override
							public void onClick(Object... args) {
								final String zm = String.valueOf(args[0]);
								tiptextview.setText(zm);
								// Tapping a letter scrolls so that letter's first row sits at the
								// top of the list.
								datalistview.setSelectionFromTop(zmsIndex.get(zm), 0);
								tiptextview.setVisibility(View.VISIBLE);
								// The large letter tip hides again 500 ms after the tap.
								handler.postDelayed(new Runnable(){
									@Override
									public void run() {
										tiptextview.setVisibility(View.GONE);
									}
								}, 500);
							}
						});
					}
				},showSelectIcon,showCallIcon,selectTargetContacts,hostUserId);
				datalistview.setAdapter(adapter);
				// With no records, a search (what 1) shows a centred "no result" text, while a
				// full load (what 2) shows a left-aligned "no local contacts" text; the index bar
				// is hidden in both cases.
				if(source.getRecords()==null||source.getRecords().size()==0){
					n_not_content_textview.setVisibility(View.VISIBLE);
					zmlayout.setVisibility(View.GONE);
					n_not_content_textview.setText(msg.what==1?R.string.n_loadcontent_no_result:R.string.n_loadcontent_no_localcontact);
					n_not_content_textview.setGravity(msg.what==1?Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL:Gravity.LEFT);
				}else{
					n_not_content_textview.setVisibility(View.GONE);
					datalistview.setVisibility(View.VISIBLE);
					zmlayout.setVisibility(View.VISIBLE);
				}
			}
        }
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
