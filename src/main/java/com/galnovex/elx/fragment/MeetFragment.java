/*
 * Drives a call screen built around the application-wide meetSelectContacts list, which holds up
 * to nine callees. The user picks a host number and callees: one callee opens a single-call
 * window, and two or more are sent to a conference service whose session id then opens
 * MeetingActivity. recallHistory, viewReserve and viewCancelReserve refill the same list from a
 * call-history record and reshape the screen. A phone-state receiver registered in onCreateView
 * follows calls on the device. When a call ends, it either asks the service for hang-up SMS
 * settings through manualHangupSmsSend3 or opens a template picker from the static config maps,
 * and the picker sends through manualHangupSmsSend.
 */
package com.galnovex.elx.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.util.SPUtils;
import com.galnovex.elx.activity.BespokeMeetActivity;
import com.galnovex.elx.activity.ContactActivity;
import com.galnovex.elx.activity.DialWindowActivity;
import com.galnovex.elx.activity.MeetingActivity;
import com.galnovex.elx.activity.PhoneLeavePopupWindowActivity;
import com.galnovex.elx.adapter.AddressBookSelectEPRAdapter;
import com.galnovex.elx.adapter.MeetingSelectContactAdapter;
import com.galnovex.elx.beans.AddressBookBean;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.beans.EprInfoBean;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.AddressBookUtil;
import com.galnovex.elx.util.AppCallback;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;
import com.galnovex.elx.view.HintEditText;
import com.galnovex.elx.view.TitleView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The instance is retained across configuration changes (see onCreate), so the adapter, receivers,
 * dialog and retry counter below stay with one object, while the callee data itself lives in the
 * application.
 */
public class MeetFragment extends BaseFragment {
	
	/**
	 * Hang-up SMS settings shared by every instance. The config map supplies calleePhone,
	 * hostPhone, eprId and sessionId, and the templet map maps template names to template ids. The
	 * phone receiver reads both when a non-outgoing call goes idle, and both dialog buttons reset
	 * them to null.
	 */
	public static Map manualHangupSmsSendConfigMap = null;
	public static HashMap manualHangupSmsSendTempletMap =  null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView= inflater.inflate(R.layout.n_meeting_layout, null);

        //注册监听器


        //来电监听
        phoneBroadcastReceiver = new PhoneBroadcastReceiver();
        // Both receivers are registered on the host activity here and unregistered in
        // onDestroyView. NEW_OUTGOING_CALL marks a call as outgoing, and PHONE_STATE carries the
        // ringing, off-hook and idle transitions.
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.intent.action.PHONE_STATE");
        filter2.addAction("android.intent.action.NEW_OUTGOING_CALL");
        //注册broadcastReceiver
        getActivity().registerReceiver(phoneBroadcastReceiver, filter2);
        
        //关闭短信对话框的监听器

        disDialogBroadcastReceiver = new DisDialogBroadcastReceiver();
        // CLOSE_DIALOG_ACTION is sent by the SMS dialog's dismiss listener, so this receiver hears
        // every dismissal broadcast with that action, including this fragment's own.
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(CLOSE_DIALOG_ACTION);
        //注册broadcastReceiver
        getActivity().registerReceiver(disDialogBroadcastReceiver, filter3);
        
        
        titleView=(TitleView)findView(R.id.n_title_fragment);
        n_meet_add_person_listview=(ListView)findView(R.id.n_meet_add_person_listview);
        n_meet_add_person_number=findTextView(R.id.n_meet_add_person_number);
        meet_add_button=(ImageView)findView(R.id.meet_add_button);
        n_yuyue_meet_button=findView(R.id.n_yuyue_meet_button);
        meet_add_edittext=(HintEditText)findView(R.id.meet_add_edittext);
        meet_zrc_name=(TextView)findView(R.id.meet_zrc_name);
        meet_zrc_phone=(HintEditText)findView(R.id.meet_zrc_phone);
        n_meet_add_person_layout=findView(R.id.n_meet_add_person_layout);
        // This is the format template for the callee count; formatText fills it with the current
        // count and the limit 9.
        text= getResources().getString(R.string.n_meet_select_contact_number_text);
        meet_text=getActivity().getResources().getString(R.string.n_meet_title);
        selectphone_text=getActivity().getResources().getString(R.string.n_select_cour_title);
        //获取控件注册事件
        n_meet_phones_content= findView(R.id.n_meet_phones_content);
        n_meet_button=findView(R.id.n_meet_button);
        n_leavel_button=findView(R.id.n_leavel_button);
        n_meet_currperson_money=(TextView)findView(R.id.n_meet_currperson_money);
        
        titleView.setTitleText(R.string.n_meet_title_dyx);
        
        // The host's display name is looked up on the shared executor and applied through
        // mainHandler, so the views are only touched on the main thread, and the money label is
        // refreshed in the same posted task. info is captured here and is also the fallback host
        // number in the focus listener below.
        final UserInfo info = JYApplication.getInstance().loginUserInfo();
        JYApplication.getInstance().executorService.submit(new Runnable() {
            @Override
            public void run() {
                final String name = SettingFragment.getUserName(info.getUserId());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        meet_zrc_name.setText(name);

                        updatePersonMoney(null);

                    }
                });
            }
        });
        
        
        
        // The host number defaults to the logged-in user's id; getMeetHost and the call button
        // read it back from this field.
        meet_zrc_phone.setText(info.getUserId());
        titleView.hideBackBtn();
        titleView.hideRightImageBtn();
        formatText();
        n_meet_phones_content.setVisibility(View.VISIBLE);

        //设置显示和影藏参数标题
        titleView.setBackClickLisntener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setTitle(false);
            }
        });
        n_meet_button.setOnClickListener(new View.OnClickListener() {
            /**
             * 发起通话：一位被叫人时单呼，多位时发起会议
             */
            @Override
            public void onClick(View arg0) {
                Log.e("TAG","1...");
                // The host number is validated first, so an invalid host blocks even a single
                // call. The callee count then picks the path: 0 shows a toast, 1 opens
                // DialWindowActivity, and 2 to 9 go to startMeet.
                if(!CommUtil.isTelNumber(meet_zrc_phone.getText().toString())){
                    JYTools.showToastAtBottom(getActivity(),"您输入的号码有误，如输入固话号码，请加区号；如有分机号请用#分隔。");
                    return;
                }

                if (JYApplication.getInstance().meetSelectContacts.size() == 0) {
                    Log.e("TAG","2...");
                    JYTools.showToastAtBottom(getActivity(), "请添加被叫人");
                } else if(JYApplication.getInstance().meetSelectContacts.size() == 1){

					// For a single call, the only callee, the last selected company from
					// AddressBookSelectEPRAdapter and the typed host number are passed as extras,
					// and no network request is made here.
					Intent singIt = new Intent(getActivity(), DialWindowActivity.class);
					singIt.putExtra("currAddressBean", JYApplication.getInstance().meetSelectContacts.get(0));

					singIt.putExtra("currEpr", AddressBookSelectEPRAdapter.getLastSelectCompay());

					singIt.putExtra("meetHostUserId",meet_zrc_phone.getText().toString());

					startActivity(singIt);
                }else {
                    startMeet();
                }
            }
        });

        meet_add_button.setOnClickListener(new View.OnClickListener() {
            /**
             * 选择被叫人
             */
            @Override
            public void onClick(View arg0) {
                // The button has two roles that match the icon the text watcher shows: empty input
                // opens the contact picker with request code 13, and typed input is validated and
                // added directly.
                String text = meet_add_edittext.getText().toString();
                if (CommUtil.isEmpty(meet_add_edittext.getText().toString())) {
                    Intent it = new Intent(getActivity(), ContactActivity.class);
                    startActivityForResult(it, 13);
                    getActivity().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
                } else {
                    if (CommUtil.isTelNumber(text)) {
                        boolean bool = false;
                        // Duplicates are found by exact string equality with each selected
                        // contact's phone; for example, typing 13800000000 a second time is
                        // refused.
                        for (AddressBookBean b : JYApplication.getInstance().meetSelectContacts) {
                            if (b.getPhone().equals(text)) {
                                bool = true;
                                break;
                            }
                        }
                        if (bool) {
                            JYTools.showToastAtBottom(getActivity(), "该被叫人已添加");
                            return;
                        }
                        // The limit is 9 callees: with 9 already selected, 9 >= 9 refuses the
                        // tenth, and the count label built by formatText shows the same 9.
                        if (JYApplication.getInstance().meetSelectContacts.size() >= 9) {
                            JYTools.showToastAtBottom(getActivity(), "最多只能添加9位被叫人");
                            return;
                        }
                        // The typed number is resolved into a contact bean for the logged-in user.
                        // The input is cleared before the add, so the watcher switches the icon
                        // back to the address-book picker.
                        AddressBookBean bean = AddressBookUtil.getContact(getActivity(), text, JYApplication.getInstance().loginUserInfo().getUserId(), true);
                        meet_add_edittext.setText(null);
                        addMeetSelectContacts(bean);
                        reflushSelectContact();
                    } else {
                        JYTools.showToastAtBottom(getActivity(), "您输入的号码有误，如输入固话号码，请加区号；如有分机号请用#分隔。");
                    }
                }
            }
        });
        
        //留言
        n_leavel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the leave-message window with no extras; no callee or host data from this
				// screen is passed to it.
				Intent it = new Intent(getActivity(), PhoneLeavePopupWindowActivity.class);
				startActivity(it);
			}
		});

        meet_add_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // Mirrors focus onto the surrounding row's pressed state, so the whole row
                // highlights while the user types.
                n_meet_add_person_layout.setPressed(arg1);
            }
        });
        meet_add_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input shows the address-book icon and non-empty input shows the input
                // icon, matching the two branches of meet_add_button's click handler.
                if (CommUtil.isEmpty(meet_add_edittext.getText().toString())) {
                    meet_add_button.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_select_addressbook, getActivity()));
                } else {
                    meet_add_button.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_meet_inputpersion_s, getActivity()));
                }
            }
        });
        n_yuyue_meet_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The reservation screen gets the host id from getMeetHost and the callees as one
                // joined string; getPhones also resets each callee's meet state as a side effect.
                Intent intent = new Intent(getActivity(), BespokeMeetActivity.class);
                intent.putExtra("caller", getMeetHost().getUserId());
                intent.putExtra("phones", CommUtil.joinArray(getPhones()));
                startActivity(intent);
            }
        });

        meet_zrc_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // Runs only when focus leaves. An empty host number falls back to the login user
                // id, and an invalid one shows a toast and is cleared; the next focus loss on the
                // still-empty field then restores the user id.
                if(!arg1) {
                    if(CommUtil.isEmpty(meet_zrc_phone.getText().toString())){
                        meet_zrc_phone.setText(info.getUserId());
                    }else{
                        if(!CommUtil.isTelNumber(meet_zrc_phone.getText().toString())){
                            JYTools.showToastAtBottom(getActivity(),"您输入的号码有误，如输入固话号码，请加区号；如有分机号请用#分隔。");
                            meet_zrc_phone.setText(null);
                        }
                    }
                }
            }
        });

        //设置显示和影藏参数标题
        setTitle(false);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The callee list lives in the application, so another screen may have changed it while
        // this one was paused; this refresh reuses the adapter when one exists.
        reflushSelectContact();

        Log.e("TAG","MeetFragment::onResume....");
    }

    @Override
    public void onDestroyView() {
        // This pairs with the two registrations in onCreateView. unregisterReceiver throws for a
        // receiver that is not registered, so this relies on onCreateView having run for this
        // view.
        getActivity().unregisterReceiver(phoneBroadcastReceiver);
        getActivity().unregisterReceiver(disDialogBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Builds the host contact from the host field when it holds a valid number and from the login
     * user id otherwise, so a cleared or invalid field still yields a host. The last argument is
     * false here, while the callee lookups pass true.
     */
    AddressBookBean getMeetHost(){
        String userId = JYApplication.getInstance().loginUserInfo().getUserId();
        AddressBookBean hostMeet = AddressBookUtil.getContact(
                getActivity(),
                (CommUtil.isTelNumber(meet_zrc_phone.getText().toString()) ?
                        meet_zrc_phone.getText().toString():
                        userId)
                , JYApplication.getInstance().loginUserInfo().getUserId(), false);

        return hostMeet;
    }

    /**
     * Copies each selected callee's phone into an array in list order and resets that callee's
     * meet state to null; for example, three selected callees give a three-element array. Callers
     * use it right before starting or reserving a call.
     */
    String[] getPhones(){
        String[] phones = new String[JYApplication.getInstance().meetSelectContacts.size()];
        int index = 0;
        for (AddressBookBean bean:JYApplication.getInstance().meetSelectContacts) {
            phones[index] = bean.getPhone();
            bean.setMeetState(null);
            index++;
        }
        return phones;
    }



    public void setTitle(boolean select) {
    }
    static boolean isSelect = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Log.e("TAG","MeetFragment::onHiddenChanged...."+hidden);
        // The list and the host name are refreshed only when the fragment becomes visible. Here
        // the name is read synchronously, unlike the executor path in onCreateView.
        if(!hidden) {
            reflushSelectContact();
            meet_zrc_name.setText(SettingFragment.getUserName(JYApplication.getInstance().loginUserInfo().getUserId()));
        }
        setTitle(false);
    }

    TitleView titleView=null;
    //参数调节的
    View n_meet_phones_content=null;
    FragmentManager fmanager=null;
    FragmentTransaction transaction=null;
    String meet_text=null;//会议标题
    String selectphone_text=null;//参数调节的标题
    ListView n_meet_add_person_listview=null;//被叫人listView
    MeetingSelectContactAdapter adapter=null;
    TextView n_meet_add_person_number;//被叫人数量
    String text =null;
    View n_meet_button=null;//发起会议
    View n_leavel_button=null;
    ImageView meet_add_button=null;//添加被叫人图标按钮
    View n_yuyue_meet_button=null;/*预约会议*/
    HintEditText meet_add_edittext=null;//被叫人输入框
    TextView meet_zrc_name=null;//用来显示当前主持人姓名
    HintEditText meet_zrc_phone=null;//当前主持人电话

    View n_meet_add_person_layout=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as the adapter, receivers and retry counter
        // across configuration changes, while the view is still recreated through onCreateView.
        setRetainInstance(true);
    }


    private void formatText() {
        // Fills the count template with the number of selected callees and the limit; for example,
        // 4 callees give the arguments 4 and 9.
        n_meet_add_person_number.setText(MessageFormat.format(text, (JYApplication.getInstance().meetSelectContacts.size()),9));
    }

    public MeetFragment() {
    }
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * runnables posted here run there.
     */
    Handler mainHandler = new Handler();
    /**
     * The default refresh keeps the delete icons.
     */
    public void reflushSelectContact() {
        reflushSelectContact(true);
    }
    /**
     * A new adapter is built when none exists or when showDelIcon is false, so the read-only views
     * always get a fresh adapter without delete icons; otherwise the existing adapter is only
     * notified. The adapter is built on the executor and attached through mainHandler, while the
     * trailing formatText runs at once on the caller's thread.
     */
    public void reflushSelectContact(final boolean showDelIcon) {
        Log.e("TAG","reflushSelectContact......");
        if(adapter == null || !showDelIcon){
            JYApplication.getInstance().executorService.submit(new Runnable() {
                @Override
                public void run() {
                    adapter = new MeetingSelectContactAdapter(
                            getActivity(), JYApplication.getInstance().meetSelectContacts, new ExecuteCallback() {
                        /**
                         * "图片事件"监听,针对于单项
                         */
                        @Override
                        public void onClick(Object... objects) {
                            super.onClick(objects);
                            // The delete icon passes the clicked contact, which is unselected and
                            // removed from the shared list; the redraw and the count update are
                            // posted to the list view's thread.
                            AddressBookBean bean = (AddressBookBean) objects[0];

                            bean.setSelected(false);
                            JYApplication.getInstance().meetSelectContacts.remove(bean);
                            n_meet_add_person_listview.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                    formatText();
                                }
                            });
                            JYApplication.getInstance().meetSelectContacts.remove(bean);
                        }
                    },showDelIcon);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The raw template set here is replaced right away by the formatted
                            // count from formatText, before the adapter is attached.
                            n_meet_add_person_number.setText(text);
                            formatText();
                            n_meet_add_person_listview.setAdapter(adapter);
                        }
                    });
                }
            });
        }else {
            adapter.notifyDataSetChanged();
        }
        // On the rebuild path this runs before the posted task above, so the count can update
        // before the new rows are attached.
        formatText();
    }

    /**
     * Phones, host and company are captured before the request is built, so later edits to the
     * screen do not change what is sent. Handler h is created on the calling thread, normally the
     * main thread from the click, and MeetingActivity is started on that thread whatever thread
     * delivers the network callback.
     */
    public void startMeet(){
        final  String[] phones = getPhones();
        final AddressBookBean host = getMeetHost();
        final String eprId = AddressBookSelectEPRAdapter.getLastSelectCompay().getId();

        final Handler h = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                    // Reads the session id and channel type that netSuccess put into the message;
                    // the max person count passed on is 9 for every channel type.
                    Bundle data = msg.getData();
                    Bundle bd = new Bundle();
                    bd.putSerializable("hostMeet", host);
                    bd.putString("sessionId",data.getString("sessionId"));
                    String channelType = data.getString("channelType");
                    int max = 9;
                    if("1".equals(channelType)){
                        max = 9;
                    }
                    bd.putInt("currMeetMaxPerson",max);
                    Intent intent = new Intent(getActivity(),MeetingActivity.class);
                    intent.putExtras(bd);
                    getActivity().startActivity(intent);

            }
        };

        // A form-encoded POST with a loading dialog the user cannot cancel. The params carry the
        // host id as caller, the joined callee phones, the account identify, the user id and the
        // company id.
        JYNetRequest request = new JYNetRequest("http://conference.example/api/client?cmd=startConference", "POST");
        request.isJsonData = false;
        request.isShowLoading = true;
        request.useShowLoadingCancel = false;
        request.loadTitle = null;
        request.loadContent = "发起通话中，请稍后";
        request.requestParams.put("caller", host.getUserId());
        request.requestParams.put("key", "YOUR_API_KEY");
        request.requestParams.put("phones", CommUtil.joinArray(phones));
        request.requestParams.put("account_identify", JYApplication.getInstance().loginUserInfo().getCommAccountIdentify());
        request.requestParams.put("userId", JYApplication.getInstance().loginUserInfo().getUserId());
        request.requestParams.put("eprId", eprId);
        request.listener = new JYNetListener(){
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    // Only result "1" counts as started, and then sessionId and channelType must
                    // both be present. org.json getString throws on a missing key, which lands in
                    // the catch with a generic toast; any other result shows the server's msg.
                    JSONObject json = new JSONObject(netEntity.content);
                    String result = json.getString("result");
                    if("1".equals(result)){
                        String sessionId = json.getString("sessionId");
                        Message msg = new Message();
                        Bundle d = new Bundle();
                        String channelType = json.getString("channelType");

                        d.putString("channelType",channelType);
                        d.putString("sessionId",sessionId);

                        msg.setData(d);

                        h.sendMessage(msg);
                    }
                    else {
                        JYTools.showToastAtBottom(getActivity(), json.getString("msg"));
                    }
                } catch (Exception e) {
                    JYTools.showToastAtBottom(getActivity(), "发起通话异常");
                    LogUtil.w("startMeet netSuccess exception: "+e.getMessage());
                    e.printStackTrace();
                }

            }
            @Override
            public void netException(Throwable error, String content) {
                // A network failure only shows a toast, and nothing is retried here.
                JYTools.showToastAtBottom(getActivity(), "发起通话异常");
            }
        };

        JYNetUtils.postByAsync(request);
    }

    @Override
    public void load() {
    }

    public void recall(){
        // Shows the back button and wires it to cli, which finishes the host activity.
        titleView.showBackBtn();
        titleView.setBackClickLisntener(cli);
    }
    
    View.OnClickListener cli = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
            getActivity().finish();
		}
	};

    CommunictionHistory communictionHistory = null;
    /**
     * Replaces the callee list with the contacts of a history record. The list is cleared at once,
     * but the contacts and the caller's name are resolved on a new thread and added on the main
     * thread through handler, after which the host field takes the history caller. An empty phone
     * string leaves the list empty and the host unchanged.
     */
    public void recallHistory(CommunictionHistory history){
        communictionHistory = history;
        JYApplication.getInstance().meetSelectContacts.clear();
        final String phones = history.getPhones();
        if(!CommUtil.isEmpty(phones)){

            new Thread(){
                @Override
                public void run() {
                    final Collection<? extends AddressBookBean> contacts = AddressBookUtil.getContacts(getActivity(), phones, JYApplication.getInstance().loginUserInfo().getUserId(), true);

                    final String zcrname = CommUtil.getUserNames(getActivity(), history.getCaller());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            JYApplication.getInstance().meetSelectContacts.addAll(contacts);
                            reflushSelectContact();

                            meet_zrc_name.setText(zcrname);
                            meet_zrc_phone.setText(history.getCaller());
                        }
                    });
                }
            }.start();
        }
    }
    
    /**
     * A read-only view of a reservation: it hides the call buttons, the add-callee row and the
     * money label, then loads the callees and rebuilds the adapter without delete icons. Here
     * contacts are added to the shared list on the background thread itself, and only the refresh
     * and the host fields run on the main thread.
     */
    public void viewReserve(CommunictionHistory history){
        communictionHistory = history;
        findView(R.id.n_meet_button_content).setVisibility(View.GONE);
        findView(R.id.n_meet_add_person_layout).setVisibility(View.GONE);

        n_meet_currperson_money.setVisibility(View.GONE);

        titleView.setTitleText(R.string.n_meet_reserve_title);
        titleView.showBackBtn();
        titleView.setBackClickLisntener(cli);
        titleView.hideRightImageBtn();
        
        JYApplication.getInstance().meetSelectContacts.clear();
        if(!CommUtil.isEmpty(history.getPhones())){

            new Thread(){
                @Override
                public void run() {
                    JYApplication.getInstance().meetSelectContacts.addAll(AddressBookUtil.getContacts(getActivity(), history.getPhones(), JYApplication.getInstance().loginUserInfo().getUserId(), true));

                    final String zcrname = CommUtil.getUserNames(getActivity(), history.getCaller());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reflushSelectContact(false);

                            meet_zrc_name.setText(zcrname);
                            meet_zrc_phone.setText(history.getCaller());
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Works like viewReserve but keeps the call buttons and the add-callee row visible, hiding
     * only the leave-message button; the adapter is still rebuilt without delete icons.
     */
    public void viewCancelReserve(CommunictionHistory history){
        findView(R.id.n_meet_button_content).setVisibility(View.VISIBLE);
        findView(R.id.n_leavel_button).setVisibility(View.GONE);

        findView(R.id.n_meet_add_person_layout).setVisibility(View.VISIBLE);

        n_meet_currperson_money.setVisibility(View.VISIBLE);

        titleView.setTitleText(R.string.n_meet_reserve_title);
        titleView.showBackBtn();
        titleView.setBackClickLisntener(cli);
        titleView.hideRightImageBtn();

        JYApplication.getInstance().meetSelectContacts.clear();
        if(!CommUtil.isEmpty(history.getPhones())){

            new Thread(){
                @Override
                public void run() {
                    JYApplication.getInstance().meetSelectContacts.addAll(AddressBookUtil.getContacts(getActivity(), history.getPhones(), JYApplication.getInstance().loginUserInfo().getUserId(), true));

                    final String zcrname = CommUtil.getUserNames(getActivity(), history.getCaller());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reflushSelectContact(false);

                            meet_zrc_name.setText(zcrname);
                            meet_zrc_phone.setText(history.getCaller());
                        }
                    });
                }
            }.start();
        }
    }

    public void updatePersonMoney(String text){
        // A null text loads the saved string stored under the current user's userMeetMoney tag
        // plus the last selected company id, and any other text is shown as given. The label is
        // hidden when the result is empty, so an unset stored value hides it.
        if(text == null) {
            EprInfoBean lasterp = AddressBookSelectEPRAdapter.getLastSelectCompay();

            String content = SPUtils.getString(CommUtil.getCurrUserTag("userMeetMoney")+lasterp.getId());
            Log.e("TAG", "updatePersonMoney.............CONT:::" + content);
            n_meet_currperson_money.setText(content);
        }else {
            n_meet_currperson_money.setText(text);
        }

        if(CommUtil.isEmpty(n_meet_currperson_money.getText())){
            n_meet_currperson_money.setVisibility(View.GONE);
        }else {
            n_meet_currperson_money.setVisibility(View.VISIBLE);
        }
    }
    TextView n_meet_currperson_money;

    @Override
    public void change(Bundle data) {

    }

    public View getMeetBtn(){
        // Exposes the call button view to the hosting code.
        return n_meet_button;
    }

    //判断指定的Activity是否处于前台
    private boolean isForeground(Context context, String className) {
        // Returns true only when the top activity of the most recent running task has exactly this
        // class name; a null context, an empty name or an empty task list returns false.
        // getRunningTasks is deprecated and, on newer Android versions, may report only the
        // caller's own tasks.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The single hang-up SMS dialog this fragment shows; showSmsWindow replaces it and
     * DisDialogBroadcastReceiver closes it.
     */
    Dialog alertDialog = null;
    
    /**
     * On CLOSE_DIALOG_ACTION, this dismisses and forgets the current dialog if it is showing. A
     * dialog that is already dismissed is left alone, so the broadcast from this fragment's own
     * dismiss listener does nothing here.
     */
    public class DisDialogBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                System.out.println("进来了。。。。"+alertDialog);
                if(alertDialog != null && alertDialog.isShowing()){
                    alertDialog.dismiss();
                    alertDialog = null;
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * The dialog's dismiss listener and DisDialogBroadcastReceiver's filter must both use this
     * same action string.
     */
    String CLOSE_DIALOG_ACTION = "close.dialog.action";
    /**
     * Follows the device's call states to tell when an outgoing or other call has ended, using
     * isout for outgoing calls and the outer incomingFlag to block repeats. For example,
     * NEW_OUTGOING_CALL sets isout and OFFHOOK keeps incomingFlag false. IDLE then requests the
     * SMS settings and sets incomingFlag, so a second IDLE does nothing until the next RINGING,
     * OFFHOOK or outgoing call.
     */
    public class PhoneBroadcastReceiver extends BroadcastReceiver {


        private static final String TAG = "message";
        private static final String ACTION_STATE_CHANGED = "android.intent.action.PHONE_STATE";
        String incoming_number = null;
        boolean isout = false;
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
                //如果是去电（拨出）
                isout = true;
                incomingFlag = false;
                // Records the dialed number; later PHONE_STATE intents overwrite it only when they
                // carry a non-empty incoming number.
                phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                Log.i(TAG, "call OUT:"+phoneNumber);
            }else if (ACTION_STATE_CHANGED.equals(intent.getAction())) {
                String state = intent.getStringExtra("state");
                String inNumber=intent.getStringExtra("incoming_number");
                if(!CommUtil.isEmpty(inNumber)) {
                    phoneNumber = inNumber;
                }
                System.out.println("else:::"+state+"< pb::>"+phoneNumber+" isout:"+isout+"inNumber:"+inNumber+"incomingFlag:::"+incomingFlag);
                // RINGING starts an incoming call, so both flags are cleared and the number taken
                // from this intent is kept for the idle branch.
                if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)){
                    // 电话初始化(来电……)
                    incomingFlag = false;
                    isout = false;

                }else if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)){
                    //挂机 （呼出的电话通话结束后） ，无论接听（未接听）都会有

                    if(!incomingFlag && isout){//呼出：获取挂机短信配置
                        // An outgoing call has ended: the settings are requested for the dialed
                        // number under the last selected company, with no session id.
                        String eprId = AddressBookSelectEPRAdapter.getLastSelectCompay().getId();
                        manualHangupSmsSend3(getActivity(), phoneNumber, eprId, null);
                    }else if(!incomingFlag && !CommUtil.isEmpty(phoneNumber)){
                        // For any other call that ended with a known number, the SMS dialog opens
                        // when static settings exist; otherwise the settings are requested over
                        // the network, just as for outgoing calls.
                        System.out.println("conf:"+manualHangupSmsSendConfigMap+" map:"+manualHangupSmsSendTempletMap);
                        if(manualHangupSmsSendConfigMap != null){
                            //当前用户就是被叫人时，短信改发给主持人

                            if(manualHangupSmsSendTempletMap != null) {
                                // String.valueOf turns a missing key into the text "null" rather
                                // than a null reference.
                                String calleePhone = String.valueOf(manualHangupSmsSendConfigMap.get("calleePhone"));
                                String eprId = String.valueOf(manualHangupSmsSendConfigMap.get("eprId"));
                                String sessionId = String.valueOf(manualHangupSmsSendConfigMap.get("sessionId"));

                                UserInfo info = JYApplication.getInstance().loginUserInfo();

                                // The callee is compared with the logged-in user id; without a
                                // logged-in user, the callee number is kept.
                                if(info != null && info.getUserId().equals(calleePhone)){
                                    calleePhone = String.valueOf(manualHangupSmsSendConfigMap.get("hostPhone"));
                                }

                                showSmsWindow(getActivity(), manualHangupSmsSendTempletMap, calleePhone, eprId, sessionId);
                            }else{
                                // Settings without templates are dropped, so the next idle call
                                // goes to the network branch.
                                manualHangupSmsSendConfigMap = null;
                            }
                        }else{
                            System.out.println("你不应该进入这里哦，亲");
                            if(manualHangupSmsSendConfigMap != null){
                                //有配置
                                String eprId = AddressBookSelectEPRAdapter.getLastSelectCompay().getId();
                                manualHangupSmsSend3(getActivity(), phoneNumber, eprId, null);
                            }else{
                                //无配置
                                String eprId = AddressBookSelectEPRAdapter.getLastSelectCompay().getId();
                                manualHangupSmsSend3(getActivity(), phoneNumber, eprId, null);
                            }
                        }
                    }
                    // This is set after every idle transition, even when nothing was sent, so that
                    // repeated idle broadcasts for the same call are swallowed.
                    incomingFlag = true;
                }else if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                    //摘机（拨打电话时(包括去电来电)）
                    incomingFlag = false;
                }
            }
        }
    }

    /**
     * State shared by the receiver: false lets the next IDLE be handled, and true makes IDLE a
     * no-op.
     */
    volatile boolean incomingFlag = false;
    /**
     * The last number the receiver saw, dialed or incoming; it carries over between calls until it
     * is overwritten.
     */
    String phoneNumber = null;
    PhoneBroadcastReceiver phoneBroadcastReceiver = null;
    DisDialogBroadcastReceiver disDialogBroadcastReceiver = null;
    /**
     * Opens the template picker for the hang-up SMS, closing any dialog this fragment already
     * shows. templets maps display names to template ids, and the spinner lists the names in the
     * map's iteration order and stores the chosen id in templeteId. OK sends the SMS to
     * callerPhone and clears the static settings, while cancel only clears them.
     */
    public synchronized void showSmsWindow(final Activity context,
                                           Map templets,
                                           final String callerPhone,
                                           final String eprId,
                                           final String sessionId){
        if(alertDialog != null && alertDialog.isShowing()){
            // The old dialog's dismiss listener is removed first, so closing it does not broadcast
            // CLOSE_DIALOG_ACTION, which could reach the receiver after the new dialog is assigned
            // and close that one too.
            alertDialog.setOnDismissListener(null);
            alertDialog.dismiss();
            alertDialog = null;
        }
        alertDialog= new Dialog(context, R.style.UmengUpdateDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.n_sd_sendsms_dialog, null);
        // The width is 90% of the window width, for example 648 px on a 720 px wide window, and
        // the height is the n_top_hei dimension; the same params go to the title and the root
        // view.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(CommUtil.getWindowWidth(context) * 0.9), (int)(context.getResources().getDimension(R.dimen.n_top_hei)));
        view.findViewById(R.id.n_recharge_title).setLayoutParams(lp);
        view.setLayoutParams(lp);
        alertDialog.setContentView(view);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Every dismissal, from a button or any other way, tells all CLOSE_DIALOG_ACTION
                // receivers to close their dialog.
                MeetFragment.this.getActivity().sendBroadcast(new Intent(CLOSE_DIALOG_ACTION));
            }
        });
        Spinner spinner = (Spinner) view.findViewById(R.id.spinner2);
        final ArrayList<String> list = new ArrayList<String>();
        Set<Map.Entry<String, String>> set = templets.entrySet();
        for(Map.Entry<String, String> m : set){
            list.add(m.getKey());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setPrompt("请选择短信模板");
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // String.valueOf keeps non-string ids usable; the value lands in the static
                // templeteId, which the OK button reads.
                templeteId = String.valueOf(templets.get(list.get(pos)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        View.OnClickListener listerer = new View.OnClickListener() {

            @Override
            public void onClick(View layout) {
                switch (layout.getId()) {
                    case R.id.pop_select_btn_ok:
                        // The callback clears the static settings. manualHangupSmsSend invokes it
                        // before posting the request, so the settings are cleared even when
                        // sending fails.
                        manualHangupSmsSend(context, templeteId, callerPhone, eprId, sessionId, new AppCallback() {
                            @Override
                            public void callback(Object... objects) {
                                //清空挂机短信配置
                                manualHangupSmsSendConfigMap = null;
                                manualHangupSmsSendTempletMap = null;
                            }
                        }, true);
                        alertDialog.dismiss();
                        break;
                    case R.id.pop_select_btn_cancel:
                        alertDialog.dismiss();
                        manualHangupSmsSendConfigMap = null;
                        manualHangupSmsSendTempletMap = null;
                        break;
                    default:
                        break;
                }
            }
        };
        view.findViewById(R.id.pop_select_btn_ok).setOnClickListener(listerer);
        view.findViewById(R.id.pop_select_btn_cancel).setOnClickListener(listerer);
        // Only touches outside are blocked; a dialog closed any way other than the two buttons
        // leaves the static settings as they are.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Log.e("SHOW WINDOW","我来显示啦。。。。。");
    }
    /**
     * Static, so the last selected id persists across dialogs and instances until a new selection
     * replaces it.
     */
    static String templeteId = null;

    /**手动挂断发短信
     * @param context 调用 短信的上下文
     * @param templateId 短信模板id
     * @param calleePhone 短信接收的号码
     * @param eprId 企业id
     * @param sessionId 业务id
     * @param successCallback 发送请求前调用的回调函数
     * @param showloading 是否显示加载框及结果提示
     * */
    public void manualHangupSmsSend(final Activity context, final String templateId, final String calleePhone, final String eprId, final String sessionId, final AppCallback successCallback, final boolean showloading){
        // Sends the chosen template to calleePhone with the company and session ids; the false
        // flag to postByAsync matches the other two SMS requests.
        JYNetRequest request = new JYNetRequest("http://conference.example/api/client?cmd=manualHangupSms", "GET");
        request.isJsonData = false;
        request.isShowLoading = showloading;
        request.loadTitle = null;
        request.loadContent = "正在发送挂机短信,请稍后";
        request.requestParams.put("key", "YOUR_API_KEY");
        request.requestParams.put("callee", calleePhone);
        request.requestParams.put("templateId", templateId);
        request.requestParams.put("eprId", eprId);
        request.requestParams.put("session_id", sessionId);
        request.listener = new JYNetListener(){
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                // Results are shown only when showloading is true; with false, the response is
                // ignored entirely. A result of "1" counts as sent, and anything else shows the
                // server's msg.
                if(showloading)
                try {
                    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(netEntity.content);
                    String result = json.getString("result");

                    if("1".equals(result)){
                        //发送成功
                        JYTools.showToastAtBottom(context, "发送成功");
                    }else{
                        JYTools.showToastAtBottom(context, json.getString("msg"));
                    }
                } catch (Exception e) {
                    JYTools.showToastAtBottom(context, "发送挂机短信异常");
                    LogUtil.w("startSingCall netSuccess exception: "+e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void netException(Throwable error, String content) {
                if(showloading) {
                    JYTools.showToastAtBottom(context, "发送挂机短信异常,请检查您的网络");
                    super.netException(error, content);
                    LogUtil.w("startSingCall netException exception: " + error.getMessage() + "\n content:" + content);
                }
            }
            @Override
            public void netFinish() {
                super.netFinish();
                // Hides the application's loading dialog when the request ends, whatever the
                // outcome.
                JYApplication.getInstance().hideLoadingDialog();
            }
        };
        // This is called before the request is posted, not on success, so successCallback must be
        // non-null and runs even when sending fails.
        successCallback.callback();
        JYNetUtils.postByAsync(request, false);
    }

    /**
     * A fire-and-forget SMS to caller with no template or session id, under the last selected
     * company; its result and its errors are both ignored.
     */
    public void manualHangupSmsSend2(final Activity context, final String caller){
        final String eprId = AddressBookSelectEPRAdapter.getLastSelectCompay().getId();

        JYNetRequest request = new JYNetRequest("http://conference.example/api/client?cmd=manualHangupSms", "GET");
        request.isJsonData = false;
        request.isShowLoading = false;
        request.loadTitle = null;
        request.loadContent = "正在发送挂机短信,请稍后";
        request.requestParams.put("key", "YOUR_API_KEY");
        request.requestParams.put("callee", caller);
        request.requestParams.put("eprId", eprId);
        request.listener = new JYNetListener(){
            @Override
            public void netSuccess(JYNetEntity netEntity) {
            }
            @Override
            public void netException(Throwable error, String content) {
            }
            @Override
            public void netFinish() {
                super.netFinish();
                JYApplication.getInstance().hideLoadingDialog();
            }
        };
        JYNetUtils.postByAsync(request, false);
    }


    /**
     *获取挂机短信配置
     * sendBotSmsTemplets	短信模板，有则弹出选择窗口
     * autoSendResult	自动发送结果，不是success时补发一次短信
     * 请求失败时延迟重试，最多3次
     * */
    public void manualHangupSmsSend3(final Activity context,  final String callerPhone, final String eprId, final String sessionId){
        // Looks up the hang-up SMS settings for callerPhone under eprId and the logged-in user;
        // reRequestIndex counts consecutive failures across calls.
        UserInfo info = JYApplication.getInstance().loginUserInfo();
        JYNetRequest request = new JYNetRequest("http://conference.example/api/client?cmd=hangupUserSmsConfig", "GET");
        request.isJsonData = false;
        request.isShowLoading = false;
        request.loadTitle = null;
        request.requestParams.put("key", "YOUR_API_KEY");
        request.requestParams.put("phones", callerPhone);
        request.requestParams.put("eprId", eprId);
        request.requestParams.put("userId", info.getUserId());
        request.listener = new JYNetListener(){
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                // Any success ends a retry chain by resetting the counter.
                reRequestIndex = 0;
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(netEntity.content);

                if(json.containsKey("sendBotSmsTemplets")){
                    // The templates field is a JSON string that is parsed into a map from name to
                    // id and shown in the picker. When it is absent, autoSendResult decides
                    // whether one SMS is sent without a template.
                    Map sendBotSmsTemplets = JSONArray.parseObject(json.getString("sendBotSmsTemplets"), HashMap.class);
                    showSmsWindow(context, sendBotSmsTemplets, callerPhone, eprId, sessionId);
                }else if(json.containsKey("autoSendResult")){
                    // Any value other than "success" triggers one send, but only to a non-empty
                    // number that passes isPhone.
                    if(!"success".equals(json.get("autoSendResult"))){
                        if(!CommUtil.isEmpty(callerPhone) && CommUtil.isPhone(callerPhone)){
                            //发一次短信
                            manualHangupSmsSend2(context, callerPhone);
                        }
                    }
                }
            }
            @Override
            public void netException(Throwable error, String content) {
                // Failures retry with growing delays: the first failure waits 10 s, the second
                // waits 20 s, and the third resets the counter and stops. A chain that starts at 0
                // therefore makes at most three requests, and overlapping chains share the one
                // counter.
                reRequestIndex++;

                if(reRequestIndex < 3){
                    System.out.println("reRequestIndex --->>>>"+reRequestIndex);
                    deyPostHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            manualHangupSmsSend3(context, callerPhone, eprId, sessionId);
                        }
                    }, reRequestIndex == 1 ? 10000 : 20000);
                }else{
                    reRequestIndex = 0;
                }
            }
            @Override
            public void netFinish() {
                super.netFinish();
                JYApplication.getInstance().hideLoadingDialog();
            }
        };
        JYNetUtils.postByAsync(request, false);
    }
    /**
     * Posts retries on the thread that constructed the fragment, like mainHandler.
     */
    Handler deyPostHandler = new Handler();
    /**
     * The failure counter for manualHangupSmsSend3 is volatile because network callbacks may
     * update it off the main thread.
     */
    volatile int reRequestIndex = 0;
}
