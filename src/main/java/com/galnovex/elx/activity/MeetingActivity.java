/*
 * Runs the screen for a conference call in progress: it shows the host and the called
 * participants, and lets the user add, hang up, redial or end the whole call through HTTP requests
 * that carry the session id. The participant list lives in JYApplication's meetSelectContacts.
 * `record` is a copy of it, rebuilt by initAdapter, and the adapter shows that copy. After
 * onCreate a polling loop waits 5 s, then asks the server for every number's call state every 2 s.
 * It writes those states into the beans and the host status line. The screen closes when the
 * host's leg is DISCONNECTED or FAILED, when ending succeeds, or when a ringing callback-number
 * call goes idle. The back key is blocked.
 */
package com.galnovex.elx.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.galnovex.elx.adapter.MeetingAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.AddressBookUtil;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.HintEditText;
import com.galnovex.elx.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeetingActivity extends BaseActivity {

    private static final int CODE_SHOWMEETCOUNT = 10;

    TitleView titleView = null;

    /**
     * 数据listview
     */
    ListView datalistview = null;

    /**
     * 结束通话
     */
    View ok_btn = null;

    /**
     * 通话adapter
     */
    MeetingAdapter adapter = null;

    /**
     * Host contact, taken from saved state or the "hostMeet" extra. Its getUserId is shown as the
     * host phone and sent last in each poll, while its getPhone is suffix-matched against the
     * numbers the server returns.
     */
    AddressBookBean hostMeet = null;

    /**
     * 线程是否停止
     */
    boolean isstop = false;

    /**
     * 最多容纳人，默认9人
     */
    public int currMeetMaxPerson = 9;

    /**
     * 某会议的凭证
     */
    String sessionId = null;

    /**
     * 显示的被叫人列表
     */
    List<AddressBookBean> record = new ArrayList<AddressBookBean>();

    /**
     * 添加联系人时，联系人位置
     */
    private int selectIndex = 0;

    /**
     * 是否关闭通话（回拨时添加这个电话号码时）
     */
    boolean isCloseCall = false;

    /** ==========会议-view====== */
    View n_meet_button = null;
    /** 添加参与人图片 */
    ImageView meet_add_button = null;
    /** 添加参与人的电话号码 */
    HintEditText meet_add_edittext = null;
    /** 主持人名称 */
    TextView meet_zrc_name = null;
    /** 主持人电话号码 */
    TextView meet_zrc_phone = null;

    /**
     * Shows the host's call state text produced by MeetingAdapter.getCallState.
     */
    TextView n_meet_comm_time = null;
    /**
     * Its pressed state follows the focus of the add-number field.
     */
    View n_meet_add_person_layout = null;

    Handler mainHandler = new Handler();

    /**
     * The poll task and the handler that consumes its replies are both created in changeMeetState.
     * The task is reposted through this handler.
     */
    Runnable run = null;
    Handler handler = null;

    /**
     * Kept so onDestroy can unregister the same listener with LISTEN_NONE.
     */
    PhoneStateListener phoneListener = null;

    private static final int CODE_SHOWLOADING = 11;
    private static final int CODE_ENDMEET = 12;
    /**
     * Receives the outcome of endMeet and of a host hang-up. what 2 marks a failed end: it only
     * clears ok_btn's selected state so the button can be pressed again. Any other what (0 from a
     * successful end, -1 from the host hanging up) clears it and finishes the activity.
     */
    final Handler endMeetHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 2:
                    ok_btn.setSelected(false);
                    break;

                default:
                    ok_btn.setSelected(false);
                    finish();
                    break;
            }
        }
    };


    // ======================
    // life
    // ======================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.n_meeting_ing_layout);
        // Saved state takes precedence over the launching intent. currMeetMaxPerson keeps its
        // default of 9 when neither source has the key.
        if (savedInstanceState != null) {
            hostMeet = (AddressBookBean) savedInstanceState.getSerializable("hostMeet");
            sessionId = savedInstanceState.getString("sessionId");
            selectIndex = savedInstanceState.getInt("selectIndex");
            currMeetMaxPerson = savedInstanceState.getInt("currMeetMaxPerson", currMeetMaxPerson);
        } else {
            hostMeet = (AddressBookBean) getIntent().getSerializableExtra("hostMeet");
            sessionId = getIntent().getStringExtra("sessionId");
            currMeetMaxPerson = getIntent().getIntExtra("currMeetMaxPerson", currMeetMaxPerson);
        }

        titleView = findView(R.id.n_title_fragment);
        datalistview = findView(R.id.datalistview);
        ok_btn = findView(R.id.ok_btn);

        meet_add_button = findView(R.id.meet_add_button);
        meet_add_edittext = findView(R.id.meet_add_edittext);
        meet_zrc_name = findView(R.id.meet_zrc_name);
        meet_zrc_phone = findView(R.id.meet_zrc_phone);
        n_meet_comm_time = findView(R.id.n_meet_comm_time);
        n_meet_add_person_layout = findView(R.id.n_meet_add_person_layout);

        // Starts every new instance with no pending close, whatever a previous one recorded.
        isCloseCall = false;
        LogUtil.i("meet sessionId:" + sessionId);
        titleView.setTitleText(R.string.n_meet_ing_title);


        // With the back button hidden and onKeyDown swallowing back, ok_btn is the only in-app way
        // to end the meeting.
        titleView.hideBackBtn();
        titleView.hideRightImageBtn();

        // The button stays selected while the end request is in flight; endMeetHandler clears it
        // on both success and failure.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endMeet();
                ok_btn.setSelected(true);
            }
        });

        // Must run before changeMeetState: the poll task reads `record` and the result handler
        // calls notifyDataSetChanged on `adapter`.
        initAdapter();

        setHost();

        changeMeetState();

        TelephonyManager phonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The listener reference is assigned inline so onDestroy can later pass the same object to
        // unregister it.
        phonyManager.listen(phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE: // 空闲状态
                        // 回拨号码挂断了电话，则自动关闭会议功能
                        if (isCloseCall) {
                            finish();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING: // 响铃状态
                        // 当来的是回拨号码时，是要结束会议的；标记结束会议
                        isCloseCall = GlobalUtil.isCallbackNumber(incomingNumber);
                        break;
                    default:
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Shows the host name and number, then wires the add button, the field's focus highlight and
     * the icon that reflects whether the field is empty.
     */
    private void setHost() {
        meet_zrc_name.setText(hostMeet.getUserName());
        meet_zrc_phone.setText(hostMeet.getUserId());

        meet_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empty text opens the contact picker. Otherwise the number is validated, checked
                // for duplicates and the cap, added to the shared list and sent to the server.
                String meetTel = meet_add_edittext.getText().toString();

                // 编辑框没有内容，跳转页面
                if (CommUtil.isEmpty(meet_add_edittext.getText().toString())) {
                    // 跳转到选择人页面
                    Intent intent = new Intent(MeetingActivity.this, ContactActivity.class);
                    // Recorded before launching so onActivityResult can tell new picks from
                    // existing ones. Request code 13 is the one onActivityResult checks for.
                    selectIndex = JYApplication.getInstance().meetSelectContacts.size();
                    MeetingActivity.this.startActivityForResult(intent, 13);
                    MeetingActivity.this.overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
                } else {
                    // 有内容，校验
                    if (CommUtil.isTelNumber(meetTel)) {
                        boolean isHaveCreated = false;
                        // Duplicate detection is exact String equality on getPhone, with no
                        // normalization of the typed text.
                        for (AddressBookBean contactHaved : JYApplication.getInstance().meetSelectContacts) {
                            if (contactHaved.getPhone().equals(meetTel)) {
                                isHaveCreated = true;
                                break;
                            }
                        }
                        // 判断是否已经添加
                        if (isHaveCreated) {
                            JYTools.showToastAtBottom(MeetingActivity.this, "该被叫人已添加");
                            return;
                        } else if (JYApplication.getInstance().meetSelectContacts.size() >= currMeetMaxPerson) {
                            JYTools.showToastAtBottom(MeetingActivity.this, "最多只能添加" + currMeetMaxPerson + "位被叫人");
                            return;
                        } else {
                            AddressBookBean bean = AddressBookUtil.getContact(MeetingActivity.this, meetTel, JYApplication.getInstance().loginUserInfo().getUserId(), true);
                            // 创建添加
                            meet_add_edittext.setText(null);
                            // Runs before initAdapter so the rebuilt `record` already holds the
                            // new contact when the adapter is recreated.
                            addMeetSelectContacts(bean, JYApplication.getInstance().meetSelectContacts);
                            initAdapter();
                            // Sends the new bean's user id as the single called number; its state
                            // appears once a poll reply mentions it.
                            addMeet(new String[]{bean.getUserId()});
                        }
                    } else {
                        // 非电话号码，提示
                        JYTools.showToastAtBottom(MeetingActivity.this, "您输入的号码有误，如输入固话号码，请加区号；如有分机号请用#分隔。");
                    }
                }
            }
        });

        meet_add_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // Pressed highlight tracks focus: true on gain, false on loss.
                n_meet_add_person_layout.setPressed(arg1);
            }
        });

        meet_add_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The icon mirrors the click branches: the picker icon while empty, the submit
                // icon once text is present.
                if (CommUtil.isEmpty(meet_add_edittext.getText().toString())) {
                    // 箭头
                    meet_add_button.setImageBitmap(BitmapCache.getInstance().getBitmap(
                            R.drawable.n_icon_meet_inputpersion, MeetingActivity.this));
                } else {
                    // 提交
                    meet_add_button.setImageBitmap(BitmapCache.getInstance().getBitmap(
                            R.drawable.n_icon_meet_inputpersion_s, MeetingActivity.this));
                }
            }
        });
    }

    /**
     * Rebuilds `record` from the shared list and installs a fresh adapter. It is called in
     * onCreate, onResume and after a typed add. The callback contract is o[0] as the operation,
     * o[1] as the row view and o[2] as the bean.
     */
    private void initAdapter() {
        record.clear();
        record.addAll(JYApplication.getInstance().meetSelectContacts);
        adapter = new MeetingAdapter(record, this, new ExecuteCallback() {
            @Override
            public void onClick(Object... o) {
                super.onClick(o);
                // String.valueOf lets the operation arrive as either an Integer or a String; "1"
                // hangs up the participant and "2" redials.
                String ope = String.valueOf(o[0]);
                if ("1".equals(ope)) {
                    minusMeet((AddressBookBean) o[2], (View) o[1]);
                } else if ("2".equals(ope)) {
                    reCallMeet((AddressBookBean) o[2], (View) o[1]);
                }
            }
        });
        datalistview.setAdapter(adapter);
    }

    // ==========================
    // logic
    // ==========================

    void changeMeetState() {
        // what 12 ends the meeting; what 0 carries the poll's data string.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 12:
                        endMeet();
                        break;
                    case 0:
                        String list = (String) msg.obj;
                        if (!CommUtil.isEmpty(list)) {
                            // The data is comma-separated entries of number-STATE, with each entry
                            // expected to hold a '-'. For example, "1001-RINGING,1002-CONNECTED"
                            // gives callNbr "1001" with state "RINGING", then "1002" with
                            // "CONNECTED".
                            String[] manArray = list.split(",");

                            for (String man : manArray) {

                                String[] ste = man.split("-");
                                String callNbr = ste[0];
                                String call_state = ste[1];

                                Log.e("TAG", "S:" + call_state + "   N:" + callNbr + "   H:" + hostMeet.getPhone());

                                // Matching by endsWith lets a server number with extra leading
                                // digits still match: host phone "1001" matches "861001". On a
                                // host hang-up, `return` skips notifying and rescheduling, so
                                // polling stops while endMeetHandler finishes the screen.
                                if (hostMeet != null && callNbr.endsWith(hostMeet.getPhone()) && ("DISCONNECTED".equals(call_state) || "FAILED".equals(call_state))) {
                                    JYTools.showToastAtBottom(MeetingActivity.this, "主叫挂断会议");
                                    endMeetHandler.sendEmptyMessage(-1);
                                    return;
                                }

                                // 主叫
                                if (hostMeet != null && callNbr.endsWith(hostMeet.getPhone())) {
                                    // The host's line only changes text here; its state is not
                                    // stored on hostMeet.
                                    n_meet_comm_time.setText(MeetingAdapter.getCallState(call_state));
                                }

                                // 被叫
                                for (AddressBookBean bookBean : record) {
                                    if (callNbr.endsWith(bookBean.getPhone())) {
                                        bookBean.setMeetState(call_state);
                                        break;
                                    }
                                }
                            }
                            // One refresh after all entries are applied, not one per entry.
                            adapter.notifyDataSetChanged();
                        }
                        // Polling continues from here after a handled reply. A reply whose
                        // result is not "1" sends no message, so no further poll is scheduled;
                        // parse and network errors schedule the next poll themselves.
                        if (isstop == false) {
                            handler.postDelayed(run, 2000);
                        }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Each run sends every phone in `record` plus the host's user id as the last element.
        // Records A and B give {A, B, host}, joined by CommUtil.joinArray.
        run = new Runnable() {
            public void run() {
                Log.e("TAG", "sessionId ::3 :::" + sessionId);

                // The array has one slot more than `record` for the host entry written after the
                // loop.
                String[] arr = new String[record.size() + 1];
                for (int i = 0; i < record.size(); i++) {
                    arr[i] = record.get(i).getPhone();
                }

                arr[record.size()] = hostMeet.getUserId();

                String msg = CommUtil.joinArray(arr);
                Log.e("TAG", "MSG:::" + msg);

                String url = "https://conference.example/api/client?cmd=changeStatus";
                StringBuffer buffer = new StringBuffer(url);
                // Uri.encode percent-escapes the session id and the joined phones, since they are
                // appended to a GET query string.
                buffer.append("&session_id=" + Uri.encode(sessionId));
                buffer.append("&phones=" + Uri.encode(msg));
                buffer.append("&key=YOUR_API_KEY");

                JYNetRequest request = new JYNetRequest(buffer.toString(), "GET");
                request.isJsonData = false;
                // Background polls show no loading dialog, unlike the user-triggered end, hang-up,
                // redial and add requests.
                request.isShowLoading = false;
                request.listener = new JYNetListener() {
                    @Override
                    public void netSuccess(JYNetEntity netEntity) {
                        try {
                            JSONObject json = new JSONObject(netEntity.content);
                            String result = json.getString("result");
                            String data = json.getString("data");

                            // Only a "1" result hands data to the handler; the handler then both
                            // updates the rows and schedules the next poll.
                            if ("1".equals(result)) {
                                Message message = new Message();
                                message.obj = data;
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed body or a missing result/data key lands here and keeps
                            // the loop alive after 2 s.
                            if (isstop == false) {
                                handler.postDelayed(run, 2000);
                            }
                        }
                    }

                    @Override
                    public void netException(Throwable error, String content) {
                        LogUtil.w("CALL ERROR STATE", "msg:" + error.getMessage());
                        // Network failures retry on the same 2 s interval rather than stopping the
                        // loop.
                        if (isstop == false) {
                            handler.postDelayed(run, 2000);
                        }
                    }
                };
                JYNetUtils.postByAsync(request);
            }
        };
        // First poll after 5000 ms; later polls use 2000 ms.
        if (isstop == false) {
            handler.postDelayed(run, 5000);
        }
    }

    /**
     * 结束会议
     */
    private void endMeet() {

        // Posts the key and session_id. Result "1" sends a message with default what 0, so
        // endMeetHandler finishes the screen. Any other result, a parse error or a network error
        // sends what 2, which only re-enables the button, plus a toast.
        JYNetRequest request = new JYNetRequest("https://conference.example/api/client?cmd=endConference", "POST");
        request.isJsonData = false;
        request.isShowLoading = true;
        // A null title leaves only the content text on the loading dialog.
        request.loadTitle = null;
        request.loadContent = "结束通话中，请稍后";
        request.requestParams.put("key", "YOUR_API_KEY");
        request.requestParams.put("session_id", sessionId);
        request.listener = new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    JSONObject json = new JSONObject(netEntity.content);
                    String result = json.getString("result");
                    if ("1".equals(result)) {
                        Message message = new Message();
                        message.obj = sessionId;
                        endMeetHandler.sendMessage(message);
                    } else {
                        endMeetHandler.sendEmptyMessage(2);
                        JYTools.showToastAtBottom(MeetingActivity.this, json.getString("msg"));
                    }
                } catch (Exception e) {
                    endMeetHandler.sendEmptyMessage(2);
                    JYTools.showToastAtBottom(MeetingActivity.this, "结束通话异常");
                    LogUtil.w("endMeet netSuccess exception: " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void netException(Throwable error, String content) {
                endMeetHandler.sendEmptyMessage(2);
                JYTools.showToastAtBottom(MeetingActivity.this, "结束通话失败，请检查您的网络");
                LogUtil.w("endMeet netException exception: " + error.getMessage());
            }

            @Override
            public void netFinish() {
                super.netFinish();
                // Only logs; button state is already handled in the success and exception
                // branches.
                Log.e("TAG", "netFinish.................");
            }
        };
        JYNetUtils.postByAsync(request);
    }

    /**
     * 挂断
     */
    private void minusMeet(final AddressBookBean bean, final View targetView) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                targetView.setSelected(false);
                bean.setMeetState("DISCONNECTED");
                adapter.notifyDataSetChanged();
            }
        };
        JYNetRequest request = new JYNetRequest("https://conference.example/api/client?cmd=minusConference", "POST");
        request.isJsonData = false;
        request.isShowLoading = true;
        request.loadTitle = null;
        request.loadContent = "挂断中，请稍后";
        request.requestParams.put("key", "YOUR_API_KEY");
        // The participant is identified by getPhone, the same field the poll matches against.
        request.requestParams.put("calledNbr", bean.getPhone());
        request.requestParams.put("session_id", sessionId);
        request.listener = new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    JSONObject json = new JSONObject(netEntity.content);
                    String result = json.getString("result");
                    if ("1".equals(result)) {
                        Message message = new Message();
                        message.obj = sessionId;
                        handler.sendMessage(message);
                    } else {
                        JYTools.showToastAtBottom(MeetingActivity.this, json.getString("msg"));
                    }
                } catch (Exception e) {
                    JYTools.showToastAtBottom(MeetingActivity.this, "挂断异常");
                    LogUtil.w("minusMeet netSuccess exception: " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void netException(Throwable error, String content) {
                JYTools.showToastAtBottom(MeetingActivity.this, "挂断失败，请检查您的网络");
                LogUtil.w("minusMeet netException exception: " + error.getMessage());
            }
        };
        JYNetUtils.postByAsync(request);
    }

    /**
     * 重播
     */
    private void reCallMeet(final AddressBookBean bean, final View targetView) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                targetView.setSelected(false);
                bean.setMeetState("RINGING");
                adapter.notifyDataSetChanged();
            }
        };

        JYNetRequest request = new JYNetRequest("https://conference.example/api/client?cmd=addConference", "POST");
        request.isJsonData = false;
        request.isShowLoading = true;
        request.loadTitle = null;
        request.loadContent = "重拨中，请稍后";
        request.requestParams.put("key", "YOUR_API_KEY");
        request.requestParams.put("calledNbr", bean.getPhone());
        request.requestParams.put("session_id", sessionId);
        request.listener = new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    JSONObject json = new JSONObject(netEntity.content);
                    String result = json.getString("result");
                    if ("1".equals(result)) {
                        Message message = new Message();
                        message.obj = sessionId;
                        handler.sendMessage(message);
                    } else {
                        JYTools.showToastAtBottom(MeetingActivity.this, json.getString("msg"));
                    }
                } catch (Exception e) {
                    JYTools.showToastAtBottom(MeetingActivity.this, "重拨异常");
                    LogUtil.w("minusMeet netSuccess exception: " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void netException(Throwable error, String content) {
                JYTools.showToastAtBottom(MeetingActivity.this, "重拨失败，请检查您的网络");
                LogUtil.w("minusMeet netException exception: " + error.getMessage());
            }
        };
        JYNetUtils.postByAsync(request);
    }

    /**
     * 添加
     */
    private void addMeet(String[] phones) {

        JYNetRequest request = new JYNetRequest("https://conference.example/api/client?cmd=addConference", "POST");
        request.isJsonData = false;
        request.isShowLoading = true;
        request.loadTitle = null;
        request.loadContent = "添加中，请稍后";
        request.requestParams.put("key", "YOUR_API_KEY");
        request.requestParams.put("calledNbr", CommUtil.joinArray(phones));
        request.requestParams.put("session_id", sessionId);
        request.listener = new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    JSONObject json = new JSONObject(netEntity.content);
                    String result = json.getString("result");
                    if ("1".equals(result)) {
                        JYTools.showToastAtBottom(MeetingActivity.this, "添加成功");
                    } else {
                        JYTools.showToastAtBottom(MeetingActivity.this, json.getString("msg"));
                    }
                } catch (Exception e) {
                    JYTools.showToastAtBottom(MeetingActivity.this, "添加异常");
                    LogUtil.w("minusMeet netSuccess exception: " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void netException(Throwable error, String content) {
                JYTools.showToastAtBottom(MeetingActivity.this, "添加失败，请检查您的网络");
                LogUtil.w("minusMeet netException exception: " + error.getMessage());
            }
        };
        JYNetUtils.postByAsync(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops rescheduling of the poll loop from both the handler and the network callbacks.
        isstop = true;
        // Unregisters the call-state listener so a finished screen no longer reacts to calls.
        if (phoneListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (hostMeet != null) {
            outState.putSerializable("hostMeet", hostMeet);
        }

        if (sessionId != null) {
            outState.putString("sessionId", sessionId);
        }

        // Saved so a picker result delivered after recreation still knows where the newly added
        // contacts start.
        outState.putInt("selectIndex", selectIndex);
        // Saved here and read back only in onCreate; onRestoreInstanceState does not re-read it.
        outState.putInt("currMeetMaxPerson", currMeetMaxPerson);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Re-applies the keys onCreate has already read from the same bundle, so both paths agree.
        if (savedInstanceState != null) {

            hostMeet = (AddressBookBean) savedInstanceState.getSerializable("hostMeet");
            sessionId = savedInstanceState.getString("sessionId");
            selectIndex = savedInstanceState.getInt("selectIndex");

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is consumed with a toast. Repeat events from
        // a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            JYTools.showToastAtBottom(this, "对不起，需结束通话请点击结束通话按钮.");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A global exit flag closes this screen on return to it; initAdapter below still runs in
        // that case.
        if (JYApplication.isExit) {
            finish();
        }

        // onActivityResult runs before onResume, so contacts added by the picker appear in the
        // list after their add request has been sent.
        initAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 通话页面添加人 */
        if (13 == requestCode && 14 == resultCode) {

            // 没有新添加的人，跳过
            if (selectIndex >= JYApplication.getInstance().meetSelectContacts.size()) {
            } else {
                // Counts only the appended contacts. For example, selectIndex 3 with 5 contacts
                // now gives 2, taken from indices 3 and 4.
                int totolSize = JYApplication.getInstance().meetSelectContacts.size() - selectIndex;
                String[] phones = new String[totolSize];
                for (int i = 0; i < totolSize; i++) {
                    phones[i] = JYApplication.getInstance().meetSelectContacts
                            .get(selectIndex + i).getPhone();
                }
                addMeet(phones);
            }
        }
    }
}
