/*
 * Abstract base for the app's screens that adds view lookup over mainView, fragment switching
 * inside R.id.main_content_layout, and a one-time load on the first hidden-state change. It also
 * consumes back-key releases, hides the soft keyboard on touch through the host activity, and
 * shows a guide overlay once per image resource. Subclasses must assign mainView in onCreateView
 * before calling findView and must implement load. The static TAG_ strings are the fragment tags
 * used for transactions and back-stack entries.
 */
package com.galnovex.elx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.MainActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.activity.CallCommunicationHistoryActivity;
import com.galnovex.elx.activity.ContactActivity;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;

import java.lang.reflect.Field;

/**
 * 界面功能基础的Fragment
 */
public abstract class BaseFragment extends BaseLazyFragment{
	public static String TAG_AddressBookFragment = "AddressBookFragment";
	public static String TAG_CommunicationHistoryFragment = "CommunicationHistoryFragment";
	public static String TAG_CommunicationHistoryInfomationFragment = "CommunicationHistoryInfomationFragment";
	public static String TAG_CommunicationHistoryMeetFragment = "CommunicationHistoryMeetFragment";
	public static String TAG_AddressBookEPRInfomationFragment = "AddressBookEPRInfomationFragment";
	public static String TAG_HelpFragment = "HelpFragment";
	public static String TAG_MeetIngFragment = "MeetIngFragment";
	public static String TAG_MeetFragment = "MeetFragment";
	public static String TAG_SettingFragment = "SettingFragment";
	public static String TAG_WebFragment = "WebFragment";
	public static String TAG_PeriodBillFragment = "PeriodBillFragment";
	
	//首次隐藏状态变化时加载数据
	protected boolean fristHidden = false;
	View mainView = null;
	
	JYActivity.MyOnTouchListener myOnTouchListener = null;
	Handler handler = new Handler();

	/**
	 * The cast to T is unchecked, so a wrong target type fails only where the result is used.
	 */
	public <T extends View> T findView(int resId){
		return (T)mainView.findViewById(resId);
	}
	public TextView findTextView(int resId){
		return (TextView)findView(resId);
	}
	public FragmentManager getFM(){
			return getActivity().getSupportFragmentManager();
	}
	/**
	 * 切换Fragment
	 */
	public void switchFragmentChildContent(Fragment mContent, Fragment to,String tag,@Nullable Bundle data){
		// Does nothing when switching to the same fragment. If the target is neither added nor
		// found by tag, it is added under tag; otherwise the instance registered under tag is
		// shown. The previous fragment is hidden in both cases.
		FragmentManager fmanager = getActivity().getSupportFragmentManager();
		if(mContent!=to){
			FragmentTransaction transaction = fmanager.beginTransaction();

			Fragment tto = fmanager.findFragmentByTag(tag);
			if(!to.isAdded() && tto == null){
				transaction.hide(mContent).add(R.id.main_content_layout, to,tag);
			}else{
				to = tto;
				transaction.hide(mContent).show(to);
			}
			// change(data) runs before the commit, and any exception it throws is dropped so the
			// switch still happens.
			try {
				if(to instanceof BaseFragment){
					((BaseFragment)to).change(data);
				}
			}catch (Exception e){
			}
			transaction.addToBackStack(tag);
			// The transaction goes on the back stack under tag, and it is allowed to commit even
			// after the activity has saved its state.
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The touch listener is registered before the subclass builds its view.
		initViewOnTouch();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// load runs on the first hidden change whether the fragment is being hidden or shown, and
		// never again.
		if(!fristHidden){
			fristHidden = true;
			load();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The root view takes focus so its key listener gets events; only the BACK key release is
		// consumed, and the press still passes on.
		getView().setFocusableInTouchMode(true);  
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){  
                	return true;  
                }
                return false;
            }
        });
	}
	public abstract void load();
	
	/**
	 * 通话历史记录再次呼叫
	 */
	public void recall(CommunictionHistory history){
		// The shared meeting selection is cleared first, so the recall screen starts from an empty
		// selection.
		JYApplication.getInstance().meetSelectContacts.clear();
		//跳转到重新呼叫界面
		Intent it = new Intent(getActivity(), CallCommunicationHistoryActivity.class);
		it.putExtra("currHistory", history);
		startActivity(it);
	}
    /**
     * Hook called by switchFragmentChildContent with the data bundle before the target fragment is
     * shown.
     */
    public void change(Bundle data){

    }
	/**
	 * 触摸时隐藏软键盘
	 */
	public void initViewOnTouch(){
		myOnTouchListener = new JYActivity.MyOnTouchListener(){
			@Override
			public boolean onTouch(MotionEvent ev) {
				// Hides the keyboard and returns false, so the touch still reaches the views
				// below.
				CommUtil.hideInputSoft(getActivity());
				return false;
			}
		};
		// Only MainActivity and ContactActivity hosts get the listener; other hosts never hide the
		// keyboard this way.
		if(getActivity()instanceof MainActivity)
			((MainActivity)getActivity()).registerMyOnTouchListener(myOnTouchListener);
		else if(getActivity() instanceof ContactActivity)
			((ContactActivity)getActivity()).registerMyOnTouchListener(myOnTouchListener);
	}

	/**
	 * 添加会议选中的联系人
	 */
	public void addMeetSelectContacts(AddressBookBean bean){
		JYApplication.getInstance().meetSelectContacts.add(bean);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Uses reflection to null the support Fragment's child manager field on detach. A
			// missing or inaccessible field is rethrown as RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 动态加载指示界面
	 * @param guideResId
	 */
	public void changeGuide(int guideResId){
		Log.e("contactFragment", "3ishwo:"+getClass().getSimpleName());
		//根据id判断指引是否显示过是否需要显示
		final String tag = "_"+guideResId;
		final boolean ishwo = SPUtils.getBoolean(tag);
		Log.e("contactFragment", "ishwo:"+ishwo);
		if(!ishwo){
			SPUtils.setBoolean(tag, true);
			ImageView wzdl_imageview = findView(R.id.wzdl_imageview);
			final ImageView ydt_desc_imageview = findView(R.id.ydt_desc_imageview);
			final View ydt_bg_layout = findView(R.id.ydt_bg_layout);
			final View tabItemLayout = getActivity().findViewById(R.id.tab_top_dialog_layout);
			ydt_desc_imageview.setImageBitmap(BitmapCache.getInstance().getBitmap(guideResId, getActivity()));
			// Inside this branch ishwo is false, so the overlay and the tab dialog layout are
			// always made visible here.
			ydt_bg_layout.setVisibility(ishwo?View.GONE:View.VISIBLE);
			if(tabItemLayout != null)
				getActivity().findViewById(R.id.tab_top_dialog_layout).setVisibility(ishwo?View.GONE:View.VISIBLE);
			// Tapping the image hides the overlay and, if present, the tab dialog layout.
			wzdl_imageview.setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View arg0) {
					ydt_bg_layout.setVisibility(View.GONE);
					if(tabItemLayout != null)
						getActivity().findViewById(R.id.tab_top_dialog_layout).setVisibility(View.GONE);
				}
			});
		}
	}
}
