/*
 * Shared base for the notice-history detail screens. onCreate binds the title, list and resend
 * views, restores currItemId and requests the record through loadHistory. A successful reply is
 * stored in data and passed to the subclass's loaded, which fills in the screen; forward and the
 * resend actions work from that same data and currItemId. reSendNotice posts a request to resend
 * either the whole notice or one entry, then reloads the record so the flags and the list show the
 * result.
 */
package com.galnovex.elx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.galnovex.elx.imp.AlertClickCallback;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.TitleView;

/**
 * 留言信息界面基类
 */
public abstract class IVRHistoryInfomationBaseActivity extends BaseActivity {
	/**
	 * Title bar whose submit button serves as the forward action; that button stays hidden until a
	 * record loads.
	 */
	TitleView titleView = null;

	ListView datalistview = null;

	/**
	 * Shown or hidden by each subclass's loaded, depending on who sent the notice.
	 */
	View n_resend_button = null;

	/**
	 * Created along with the activity on the main thread, so tasks posted to it run on the UI
	 * thread.
	 */
	Handler mainHandler = new Handler();

	/**
	 * Id of the notice being shown; it is sent as conferenceId both when loading and when
	 * resending everything.
	 */
	String currItemId = null;

	/** 当前记录详细数据对象 */
	JSONObject data = null;

	/**
	 * Source codes passed to the forward screens; both subclasses send LEAVE_INFORMATION.
	 */
	int LEAVE_INFORMATION = 1, TEXT_INFORMATION = 2;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleView = (TitleView) findView(R.id.n_title_fragment);
		datalistview = (ListView) findView(R.id.datalistview);
		n_resend_button = findView(R.id.n_resend_button);
		
		// Subclasses overwrite this title after this method returns.
		titleView.setTitleText(R.string.n_leave_text_information_title);
		titleView.setBackClickLisntener(onClickListener);

		titleView.setSubmitText("转发");
		titleView.showSubmitBtn(onClickListener);
		titleView.visibilitySubmitBtn(false);

		n_resend_button.setOnClickListener(onClickListener);
		
		// A saved id takes precedence over the launching intent's extra, so a recreated screen
		// reloads the same notice.
		if (savedInstanceState != null) {
			currItemId = savedInstanceState.getString("currItemId");
		} else {
			currItemId = getIntent().getStringExtra("currItemId");
		}
		loadHistory();
	}

	/**
	 * 加载历史记录
	 */
	void loadHistory() {
		// Runs asynchronously. When result is "1", it stores data, reveals the forward button and
		// calls loaded; otherwise it shows the server's msg.
		JYNetRequest urequest = new JYNetRequest("http://notice-server.example/api/client?cmd=getSurveyDetail", "POST");
		urequest.isJsonData = false;
		urequest.isShowLoading = true;
		urequest.loadTitle = null;
		urequest.loadContent = "加载中，请稍后";
		urequest.requestParams.put("key", "YOUR_ACCESS_KEY");
		// String.valueOf turns a missing id into the text "null" instead of failing.
		urequest.requestParams.put("conferenceId", String.valueOf(currItemId));
		urequest.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					// The loading dialog is hidden here, on network failure and again in
					// netFinish, so it closes whichever of these callbacks runs.
					JYApplication.getInstance().hideLoadingDialog();
					JSONObject uobjectstr = JSONObject.parseObject(netEntity
							.content);
					String result = uobjectstr.getString("result");
					// resendFlag is read from the top level of the reply, not from data, and is
					// passed to the subclass to enable or disable resending.
					String resendFlag = uobjectstr.getString("resendFlag");
					if ("1".equals(result)) {
						// 成功
						data = uobjectstr.getJSONObject("data");
						titleView.visibilitySubmitBtn(true);
						loaded(data,resendFlag);
					} else {
						JYTools.showToastAtBottom(IVRHistoryInfomationBaseActivity.this,
								uobjectstr.getString("msg"));
					}
				} catch (Exception ex) {
					JYTools.showToastAtBottom(IVRHistoryInfomationBaseActivity.this, "查询异常");
					LogUtil.w("loadHistory netSuccess exception: " + ex.getMessage());
					ex.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable throwable, String content) {
				JYTools.showToastAtBottom(IVRHistoryInfomationBaseActivity.this, "查询异常,请检查您的网络");
				super.netException(throwable, content);
				LogUtil.w("loadHistory netException exception: " + throwable.getMessage()+ "\n content:" + content);
				JYApplication.getInstance().hideLoadingDialog();
			}

			@Override
			public void netFinish() {
				super.netFinish();
				JYApplication.getInstance().hideLoadingDialog();
			}
		};
		JYNetUtils.postByAsync(urequest);
	}

	/**
	 * Called on every successful load, including each reload after a resend, with the record and
	 * the reply's resendFlag.
	 */
	abstract void loaded(JSONObject data, String resendFlag);

	/**
	 * 返回机制
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event finishes the screen; auto-repeated events from a held key
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (JYApplication.isExit) {
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (currItemId != null) {
			outState.putString("currItemId", currItemId);
		}
	}

	/**
	 * 实现类注册的公共点击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_back)
				finish();
			else if (v.getId() == R.id.btn_commit) {
				if (data != null) {
					forward(data);
				}
			} else if (v.getId() == R.id.n_resend_button) {
				// After confirmation, resends all of the current item's notices by passing no
				// single-entry id.
				CommUtil.showAlert(getActivity(), "点击确定，将重发所有未接听及发送失败的通知！",
						new AlertClickCallback(){
							@Override
							public void ok() {
								super.ok();
								reSendNotice(currItemId);
							}
						});
			}
		}
	};

	abstract void forward(JSONObject data);

    /**
     * Passing null keeps smsPrimaryId out of the request, so the whole notice is targeted.
     */
    public void reSendNotice(String conferenceId){
        reSendNotice(conferenceId,null);
    }
	/**
	 * 公共的重发功能
	 *
	 * @param conferenceId
	 *            会议通知ID
	 * @param smsPrimaryId
	 *            单条通知ID，为空时重发全部
	 */
	public void reSendNotice(String conferenceId,String smsPrimaryId) {
		JYNetRequest urequest = new JYNetRequest("http://notice-server.example/api/client?cmd=resendNotice",
				"POST");
		urequest.isJsonData = false;
		urequest.isShowLoading = true;
		urequest.loadTitle = null;
		urequest.loadContent = "正在重发，请稍后";
		urequest.requestParams.put("key", "YOUR_ACCESS_KEY");
		urequest.requestParams.put("conferenceId", conferenceId);
		if (!CommUtil.isEmpty(smsPrimaryId)) {
			urequest.requestParams.put("smsPrimaryId", smsPrimaryId);
		}

		urequest.listener = new JYNetListener() {
			@Override
			public void netSuccess(JYNetEntity netEntity) {
				try {
					JSONObject uobjectstr = JSONObject.parseObject(netEntity
							.content);
					JYTools.showToastAtBottom(getActivity(),
							uobjectstr.getString("msg"));
					JYApplication.getInstance().hideLoadingDialog();
					// Reloading refreshes the record, its resendFlag and the recipient list;
					// posting it to mainHandler runs it on the UI thread.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							loadHistory();
						}
					});
				} catch (Exception ex) {
					// A reply that cannot be parsed skips the reload and shows a resend error.
					JYTools.showToastAtBottom(getActivity(), "重发异常");
					LogUtil.w("resendNotice netSuccess exception: " + ex.getMessage());
					ex.printStackTrace();
				}
			}

			@Override
			public void netException(Throwable throwable, String content) {
				JYTools.showToastAtBottom(getActivity(), "重发异常,请检查您的网络");
				super.netException(throwable, content);
				LogUtil.w("resendNotice netException exception: " + throwable.getMessage()+ "\n content:" + content);
			}

			@Override
			public void netFinish() {
				super.netFinish();
				// Hides the loading dialog here as well, because netException in this listener
				// does not hide it.
				JYApplication.getInstance().hideLoadingDialog();
			}
		};
		JYNetUtils.postByAsync(urequest);
	}
}
