/*
 * Base screen for viewing one sent notice. It takes the notice id from saved state or from the
 * launching intent, posts a getNoticeDetail request, and on success stores the returned data
 * object and hands it, with the resend flag, to the subclass's loaded method. The forward button
 * in the title bar stays hidden until a load succeeds; it then passes the stored data to the
 * subclass's forward method. The resend button asks for confirmation and posts resendNotice, and a
 * successful resend queues loadHistory on the main handler so the screen reloads with fresh data.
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

public abstract class LeaveHistoryInfomationBaseActivity extends BaseActivity {

    TitleView titleView = null;//标题栏
    ListView datalistview = null;
    View n_resend_button = null;
    Handler mainHandler = new Handler();

    /**
     * Id of the notice shown, sent as conferenceId; it survives recreation through
     * onSaveInstanceState.
     */
    String currItemId = null;

    /**
     * Last successfully loaded detail object; it stays null until the first load succeeds, so a
     * forward click does nothing before then.
     */
    JSONObject data = null;
    /**
     * Source codes for the forwarding screen; the text subclass sends LEAVE_INFORMATION (1) when
     * it forwards.
     */
    int LEAVE_INFORMATION = 1;
    int TEXT_INFORMATION = 2;

    /**
     * One listener serves the title bar's back and submit buttons and the resend button, told
     * apart by view id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.btn_commit) {
                if (data != null) {
                    forward(data);
                }
            } else if (v.getId() == R.id.n_resend_button) {
                // The alert says OK resends every unanswered and failed notice, so the
                // one-argument reSendNotice is used and no smsPrimaryId is sent.
                CommUtil.showAlert(getActivity(), "点击确定，将重发所有未接听及发送失败的通知！", new AlertClickCallback() {
                    @Override
                    public void ok() {
                        super.ok();
                        reSendNotice(currItemId);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TitleView) findView(R.id.n_title_fragment);
        datalistview = (ListView) findView(R.id.datalistview);
        n_resend_button = findView(R.id.n_resend_button);
        titleView.setTitleText(R.string.n_leave_text_information_title);
        titleView.setBackClickLisntener(onClickListener);
        titleView.setSubmitText("转发");
        titleView.showSubmitBtn(onClickListener);
        // Forward stays hidden until loadHistory gets result "1", because forward needs data.
        titleView.visibilitySubmitBtn(false);
        n_resend_button.setOnClickListener(onClickListener);
        // A restored instance takes the id it saved and a fresh one reads the intent extra; either
        // source may give null.
        if (savedInstanceState != null) {
            currItemId = savedInstanceState.getString("currItemId");
        } else {
            currItemId = getIntent().getStringExtra("currItemId");
        }
        loadHistory();
    }

    /**
     * Posts the detail request asynchronously with a loading dialog; the exception and finish
     * callbacks both hide the dialog again.
     */
    void loadHistory() {
        JYNetRequest request = new JYNetRequest("http://notice-api.example/api/client?cmd=getNoticeDetail", "POST");
        request.isJsonData = false;
        request.isShowLoading = true;
        request.loadTitle = null;
        request.loadContent = "加载中，请稍后";
        request.requestParams.put("key", "YOUR_API_KEY");
        // String.valueOf turns a null id into the text "null" rather than failing.
        request.requestParams.put("conferenceId", String.valueOf(currItemId));
        request.listener = new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    JYApplication.getInstance().hideLoadingDialog();
                    JSONObject json = JSONObject.parseObject(netEntity.content);
                    String result = json.getString("result");
                    String resendFlag = json.getString("resendFlag");
                    // Only result "1" counts as success; any other value shows the server's msg
                    // and leaves data and the forward button as they were.
                    if ("1".equals(result)) {
                        data = json.getJSONObject("data");
                        titleView.visibilitySubmitBtn(true);
                        loaded(data, resendFlag);
                    } else {
                        JYTools.showToastAtBottom(LeaveHistoryInfomationBaseActivity.this, json.getString("msg"));
                    }
                } catch (Exception e) {
                    JYTools.showToastAtBottom(LeaveHistoryInfomationBaseActivity.this, "查询异常");
                    LogUtil.w("loadHistory netSuccess exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void netException(Throwable error, String content) {
                JYTools.showToastAtBottom(LeaveHistoryInfomationBaseActivity.this, "查询异常,请检查您的网络");
                super.netException(error, content);
                LogUtil.w("loadHistory netException exception: " + error.getMessage() + "\n content:" + content);
                JYApplication.getInstance().hideLoadingDialog();
            }

            @Override
            public void netFinish() {
                super.netFinish();
                JYApplication.getInstance().hideLoadingDialog();
            }
        };
        JYNetUtils.postByAsync(request);
    }

    /**
     * Called on success with the detail object and the resendFlag string, which is null when the
     * response lacks that field.
     */
    abstract void loaded(JSONObject data, String resendFlag);

    abstract void forward(JSONObject data);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first back event is consumed and closes the screen; repeat events from a held
        // key and every other key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when the application-wide exit flag is set.
        if (JYApplication.isExit) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null id is not written, so a restore reads null, just as a missing intent extra would
        // give.
        if (currItemId != null) {
            outState.putString("currItemId", currItemId);
        }
    }

    public void reSendNotice(String conferenceId) {
        reSendNotice(conferenceId, null);
    }

    /**
     * Posts the resend request with a loading dialog; on success the server's msg is shown and the
     * detail is reloaded.
     */
    public void reSendNotice(String conferenceId, String smsPrimaryId) {
        JYNetRequest request = new JYNetRequest("http://notice-api.example/api/client?cmd=resendNotice", "POST");
        request.isJsonData = false;
        request.isShowLoading = true;
        request.loadTitle = null;
        request.loadContent = "正在重发，请稍后";
        request.requestParams.put("key", "YOUR_API_KEY");
        request.requestParams.put("conferenceId", conferenceId);
        // The per-recipient id is added only when CommUtil.isEmpty reports a value, so null or
        // empty falls back to the whole-notice form.
        if (!CommUtil.isEmpty(smsPrimaryId)) {
            request.requestParams.put("smsPrimaryId", smsPrimaryId);
        }
        request.listener = new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    JSONObject json = JSONObject.parseObject(netEntity.content);
                    JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
                    JYApplication.getInstance().hideLoadingDialog();
                    // The reload is queued on mainHandler, which was created with the activity, so
                    // loadHistory runs from that thread's queue after this callback returns.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadHistory();
                        }
                    });
                } catch (Exception e) {
                    JYTools.showToastAtBottom(getActivity(), "重发异常");
                    LogUtil.w("resendNotice netSuccess exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void netException(Throwable error, String content) {
                JYTools.showToastAtBottom(getActivity(), "重发异常,请检查您的网络");
                super.netException(error, content);
                LogUtil.w("resendNotice netException exception: " + error.getMessage() + "\n content:" + content);
            }

            @Override
            public void netFinish() {
                super.netFinish();
                JYApplication.getInstance().hideLoadingDialog();
            }
        };
        JYNetUtils.postByAsync(request);
    }
}
