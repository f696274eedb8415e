/*
 * Wraps the UCS VoIP SDK in static helpers: two methods start outgoing calls (direct dial or
 * callback), others control the current call, and initUCListener registers the SDK listeners.
 * Outgoing calls first ask UCSCall to dial, then open VOIPCallingActivity with extras for the call
 * direction, the name to show and a status text; incoming calls open the same screen from the call
 * listener. The listeners turn SDK events into broadcasts using the ACTION_ constants, and map
 * failure codes to messages through reasonMap. initUCListener must run before the other methods
 * that use mContext, since it is the only place that static context is set.
 */
package com.garsalia.yyc.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.yyc.VOIPCallingActivity;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.VoipStatusBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.util.SPUtils;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSMessage;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tcp.packet.UcsMessage;
import com.yzx.tcp.packet.UcsStatus;

import java.util.ArrayList;

/**
 * 功能:
 * 通话辅助类：UCSCallHelper.callNumberById(userId);
 * 监听voip连接结果
 * 注册ucs的一些事件
 */


public class UCSCallHelper {
    /**
     * Shared context for toasts, dialing, starting the calling screen and sending broadcasts; it
     * is assigned only in initUCListener.
     */
    private static Context mContext;

    // ucs定义的通话事件广播
    public static final String ACTION_ONUSERSTATE = "com.garsalia.yyc.voip.onUserState"; // 获取云呼当前用户返回的状态信息
    /**
     * Listeners in initUCListener send each action below as a broadcast; hang-up and dial-failed
     * carry callid and msg extras, while answer and alerting carry only callid.
     */
    public static final String ACTION_ONHANGUP = "com.garsalia.yyc.voip.onHangUp"; //  云呼挂断指令回调接口
    public static final String ACTION_ONDIALFAILED = "com.garsalia.yyc.voip.onDialFailed"; //  call对外通话失败通知
    public static final String ACTION_ONANSWER = "com.garsalia.yyc.voip.onAnswer"; //    对端接听回调
    public static final String ACTION_ONALERTING = "com.garsalia.yyc.voip.onAlerting"; //  回铃指令回调

    /**
     * This broadcast carries the SDK's integer reason code under the reason extra, not a message
     * from reasonMap.
     */
    public static final String ACTION_ONCONNECTIONFAILED = "com.garsalia.yyc.voip.onConnectionFailed"; // 连接失败

    /**
     * Common prefix shared by every action string above.
     */
    private static final String ACTION_START = "com.garsalia.yyc.voip.";

    /**
     * Maps SDK reason codes to the messages shown to the user; a code that is not listed makes get
     * return null, so the msg extra of the hang-up and dial-failed broadcasts can be null.
     */
    public static SparseArray<String> reasonMap = new SparseArray<String>();

    static {
        reasonMap.put(300210, "平台服务器错误");
        reasonMap.put(300211, "余额不足");
        reasonMap.put(300212, "对方正忙");
        reasonMap.put(300213, "对方拒绝接听");
        reasonMap.put(300214, "对方不在线");
        reasonMap.put(300215, "被叫号码错误");
        reasonMap.put(300216, "被叫号码冻结");
        reasonMap.put(300217, "主叫号码冻结");
        reasonMap.put(300218, "主叫账号过期");
        reasonMap.put(300219, "不能拨打自己绑定号码");
        reasonMap.put(300220, "呼叫请求超时");
        reasonMap.put(300221, "对方无人应答");
        reasonMap.put(300222, "对方不在线转直拨");
        reasonMap.put(300223, "鉴权失败，需要重新登录");
        reasonMap.put(300224, "未知错误");
        reasonMap.put(300225, "主叫挂断电话");
        reasonMap.put(300226, "对方挂断电话");
        reasonMap.put(300233, "回拨主叫没有绑定手机号码");
        reasonMap.put(300234, "回拨绑定手机号码异常");
        reasonMap.put(300235, "回拨鉴权错误，需要重新登录");
        reasonMap.put(300236, "回拨IO错误");
        reasonMap.put(300237, "回拨请求成功但返回JSON错误");
        reasonMap.put(300238, "回拨请求超时");
        reasonMap.put(300239, "回拨平台服务器繁忙");
        reasonMap.put(300240, "回拨平台服务器内部错误");
        reasonMap.put(300241, "回拨被叫号码错误");
        reasonMap.put(300242, "充值后才可以拨打国际电话");
        reasonMap.put(300243, "回拨未知错误");
        reasonMap.put(300247, "对方正在响铃");
        reasonMap.put(300248, "自己拒绝接听");
        reasonMap.put(300249, "该机器不支持视频通话");
    }

    /**
     * 通过voip拨打网关电话
     *
     * @param userId 联系人id
     */
    public static void callNumberById(String userId) {
        // Looks up the contact in the local database; if there is no contact, or its VoIP number
        // is empty or the literal text "null", the method does nothing and the user gets no
        // feedback.
        Contacts contacts = DBManager.getInstance().selectForDetail(userId);
        // This condition is the same test that isEmpty performs, negated, applied to the VoIP
        // number.
        if (contacts != null && !TextUtils.isEmpty(contacts.getVoipNumber()) && !"null".equals(contacts.getVoipNumber())) {
            String toPhone = contacts.getVoipNumber();
            String name = contacts.getName();
            callNumberByVoip(name, toPhone);
        }

    }

    /**
     * voip 直拨
     *
     * @param name       对方昵称
     * @param voipNumber 对方的voip号码
     */
    public static void callNumberByVoip(String name, String voipNumber) {
        JYLog.println(" VOIP-呼叫某人 callNumberByVoip name " + name + " ----voipNumber  " + voipNumber + " ------");
        // Refuses to call the user's own account, whose VoIP number is read from preferences under
        // voipAccount.
        if (SPUtils.getString("voipAccount").equals(voipNumber)) {
            JYTools.showToastAtTop(mContext, "不能呼叫自己的号码");
        } else {
            // The dial starts before the screen opens and nothing here waits for it; its outcome
            // arrives later through the CallStateListener registered in initUCListener.
            UCSCall.dial(mContext, CallType.VOIP, voipNumber);
            // Falls back to the raw number when no name is given, e.g. an empty name and number
            // 8001 show 8001.
            String displayName = voipNumber;
            if (!TextUtils.isEmpty(name)) {
                displayName = name;
            }
            Intent intent1 = new Intent(mContext, VOIPCallingActivity.class);
            // phoneType 2 marks an outgoing call; onIncomingCall sends 1 instead.
            intent1.putExtra("phoneType", 2);//打电话
            intent1.putExtra("displayName", displayName);
            intent1.putExtra("status", "呼叫中....");
            // mContext is not guaranteed to be an Activity, and Android requires this flag to
            // start an activity from a non-Activity context.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mContext.startActivity(intent1);
        }

    }

    /**
     * 通过voip回拨拨打网关电话
     *
     * @param name         对方昵称
     * @param toPhone      对方的号码
     * @param toShowNumber 对方来电显示的号码
     */
    public static void callNumberByVoipCallback(String name, String toPhone, String toShowNumber) {
        JYLog.println(" VOIPcallbak " + name + " ----toPhone  " + toPhone + "---------toShowNumber=" + toShowNumber);

        // Without a network the method returns silently, with no toast and no call.
        if (JYNetWorkUtil.isNetworkAvailable(mContext)) {

            // Unlike the direct path, the self-call check here compares the target number with the
            // caller-ID number passed in, not with the stored account.
            if (toPhone.equals(toShowNumber)) {
                JYTools.showToastAtTop(mContext, "不能呼叫自己的号码");
            } else {
                // In this class a successful callback only produces a log line in
                // onCallBackSuccess.
                UCSCall.callBack(mContext, toPhone, "17000000000", toShowNumber);
                String displayName = toPhone;
                if (!TextUtils.isEmpty(name)) {
                    displayName = name;
                }
                Intent intent1 = new Intent(mContext, VOIPCallingActivity.class);
                intent1.putExtra("phoneType", 2);//打电话
                intent1.putExtra("displayName", displayName);
                intent1.putExtra("status", "请稍候，正在回拨中");
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only the callback path sets this extra; the direct-dial and incoming paths leave
                // it out.
                intent1.putExtra("EVENT_HANGUP_5", true);
                mContext.startActivity(intent1);
            }
        }
    }


    /**
     * Treats null, "" and the text "null" as empty, e.g. isEmpty("null") is true while isEmpty("
     * ") is false.
     */
    public static boolean isEmpty(String text) {
        return (TextUtils.isEmpty(text) || "null".equals(text));
    }

    /**
     * 接听
     */
    public static void answer() {
        UCSCall.answer("");
    }

    /**
     * 挂断
     */
    public static void hangUp() {
        UCSCall.hangUp("");
    }

    /**
     * 切换免提模式
     *
     */
    public static void toggleSpeakerphone() {
        // Reads the current state and sets its opposite, so two calls in a row restore the
        // starting state.
        boolean speakerphoneOpen = UCSCall.isSpeakerphoneOn();
        UCSCall.setSpeakerphone(!speakerphoneOpen);
    }

    /**
     * 切换静音模式
     */
    public static void toggleMicMute() {
        boolean micMute = UCSCall.isMicMute();
        UCSCall.setMicMute(!micMute);
    }
    /**
     * 注册ucs的一些事件
     */

    public static void initUCListener(Context context) {
        // Each call adds a new set of listeners to the SDK; none are removed here.
        mContext = context;
        UCSService.addConnectionListener(new ConnectionListener() {
            @Override
            public void onConnectionSuccessful() {
                JYLog.println("UCSService 连接成功");
            }        //连接成功


            @Override
            public void onConnectionFailed(UcsReason ucsReason) {
                JYLog.println("UCSService 连接失败" + ucsReason.getReason());
                Intent intent = new Intent(ACTION_ONCONNECTIONFAILED);
                intent.putExtra("reason", ucsReason.getReason());
                mContext.sendBroadcast(intent);

            }         // 连接失败

        });

        UCSCall.addCallStateListener(new CallStateListener() {

            @Override
            public void onIncomingCall(String cid, String caller, String callnumber) {
                JYLog.println("onIncomingCall 接受到来电，开始响铃" + callnumber);
                // The caller number goes to the same lookup that callNumberById feeds a contact
                // id; when a contact with a non-empty name is found, its name replaces the number
                // on screen.
                Contacts c = DBManager.getInstance().selectForDetail(callnumber);
                String number = callnumber;
                if (c != null && !TextUtils.isEmpty(c.getName())) {
                    number = c.getName();
                }

                String displayName = number;
                String status = "来电中....";
                Intent intent1 = new Intent(mContext, VOIPCallingActivity.class);
                // phoneType 1 marks an incoming call.
                intent1.putExtra("phoneType", 1);//来电
                intent1.putExtra("displayName", displayName);
                intent1.putExtra("status", status);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(intent1);

            }    //voip来电回调

            @Override
            public void onHangUp(String callid, UcsReason reason) {
                JYLog.println("onHangUp 接受到挂断请求--- 呼叫被释放 callid " + callid);
                // Stops the ringback tone started in onAlerting; within this class only onHangUp
                // calls stopRinging.
                UCSCall.stopRinging();

                Intent intent = new Intent(ACTION_ONHANGUP);
                intent.putExtra("callid", callid);
                // For example, reason 300226 gives 对方挂断电话, while a code that is not in the map
                // gives a null msg.
                String msg = reasonMap.get(reason.getReason());
                intent.putExtra("msg", msg);
                mContext.sendBroadcast(intent);

            }   //停止响铃  // 呼叫被释放回调

            @Override
            public void onDialFailed(String callid, UcsReason reason) {
                // Logs the mapped message and then the raw code, so an unmapped code still shows
                // up in the log.
                JYLog.println("onDialFailed 呼叫失败" + reasonMap.get(reason.getReason()));
                JYLog.println("onDialFailed 呼叫失败" + reason.getReason());

                Intent intent = new Intent(ACTION_ONDIALFAILED);
                intent.putExtra("callid", callid);
                String msg = reasonMap.get(reason.getReason());
                intent.putExtra("msg", msg);

                mContext.sendBroadcast(intent);
            }      // 呼叫失败

            @Override
            public void onCallBackSuccess() {
                // Only logs; no broadcast is sent for this event.
                JYLog.println("onCallBackSuccess 两端回拨");

            } //回拨成功

            @Override
            public void onAnswer(String callid) {
                JYLog.println("onAnswer 对端接听回调 callid " + callid);
                Intent intent = new Intent(ACTION_ONANSWER);
                intent.putExtra("callid", callid);
                mContext.sendBroadcast(intent);
            }  //对端接听

            @Override
            public void onAlerting(String callid) {
                JYLog.println("onAlerting 呼叫振铃中 callid " + callid);
                // Plays dialling_tone.pcm as the caller's ringback while the other end rings.
                UCSCall.startCallRinging("dialling_tone.pcm");
                Intent intent = new Intent(ACTION_ONALERTING);
                intent.putExtra("callid", callid);
                mContext.sendBroadcast(intent);
            } // 回铃指令回调
        });

        UCSMessage.addMessageListener(new MessageListener() {
            @Override
            public void onUserState(ArrayList ucsStatuses) {
                JYLog.println("------onUserState--获取状态回调");
                // Each raw element is cast to UcsStatus and copied into a VoipStatusBean holding
                // its uid and online flag; the whole list then goes out in one broadcast under
                // statusBeans.
                ArrayList<VoipStatusBean> list = new ArrayList<>();
                for (int i = 0; i < ucsStatuses.size(); i++) {
                    UcsStatus status = (UcsStatus) ucsStatuses.get(i);
                    VoipStatusBean statusBean = new VoipStatusBean();
                    statusBean.setClientNumber(status.getUid());
                    statusBean.setOnline(status.isOnline());
                    list.add(statusBean);
                }
                Intent intent = new Intent(ACTION_ONUSERSTATE);
                intent.putExtra("statusBeans", list);
                mContext.sendBroadcast(intent);
            }//获取状态回调

            // The message callbacks from here on are empty, so sent or received messages and
            // transfer progress cause no action in this class.
            @Override
            public void onSendUcsMessage(UcsReason ucsReason, UcsMessage ucsMessage) {

            }

            @Override
            public void onReceiveUcsMessage(UcsReason ucsReason, UcsMessage ucsMessage) {

            }

            @Override
            public void onSendFileProgress(int i) {

            }

            @Override
            public void onDownloadAttachedProgress(String s, String s1, int i, int i1) {

            }
        });

    }


}
