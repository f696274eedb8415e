/*
 * Shows one contact's details. The "bookType" extra picks which source fills the label/value rows
 * and the phone number: company (101), personal (102) or local (103). Company contacts also load a
 * real head icon that opens BigImageActivity when tapped. They also query their VoIP number's
 * online state, and a broadcast answer enables or disables the VoIP button. Personal contacts get
 * an edit button; a successful edit reloads the rows. functionCall routes the action buttons by
 * view id.
 */
package com.garsalia.yyc;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.yyc.bean.ContactViewData;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.UserInfo;
import com.garsalia.yyc.bean.VoipStatusBean;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.service.UCSCallHelper;
import com.yzx.api.ClientType;
import com.yzx.api.UCSMessage;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailActivity extends JYActivity
{
    /**
     * 联系人相关
     */
    @InjectView(id = R.id.lv_info)
    private ListView lv_info;
    @InjectView(id = R.id.ibn_headImg)
    private ImageButton ibn_headImg;
    @InjectView(id = R.id.btn_voip_call)
    private Button btn_voip_call;
    /**
     * Label/value rows shown by ListShowAdapter. It stays null until an init method fills it, and
     * the adapter reports zero rows while it is null.
     */
    private List<ContactList> list;
    private ShowContactsBean bean;
    /**
     * Holds 101 company, 102 personal or 103 local, as in Init. functionCall also checks it before
     * placing a VoIP call.
     */
    private int bookType;
    /**
     * Number checked by the call button: the first phone field, or the second field when the first
     * is empty.
     */
    private String phone;
    private ListShowAdapter adapter;
    /**
     * VoIP client number from the company user record. Broadcast status entries are matched
     * against it.
     */
    private String voipNumber;
    /**
     * Request code for the edit screen. onActivityResult reloads only when this request returns
     * result code 1.
     */
    private static final int UPDATE_CONTACT = 0x0065;
    TitleFragment_Login fragment;

    /**
     * A single instance is reused for every voice-send click; each click overwrites its fields.
     */
    ContactViewData viewData; // 语音通讯录发送语音 实体类

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactdetail);
        fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        fragment.setTitleText("联系人详情");
        viewData = new ContactViewData();
        // Init runs before the adapter is set, so the first getCount already sees the filled list.
        Init();
        lv_info.setAdapter(adapter = new ListShowAdapter());
    }

    /**
     * Reads the bean and book type from the intent, fills rows for that type, then sets the head
     * image. An unknown type leaves list null and shows the default icon.
     */
    private void Init()
    {
        bean = (ShowContactsBean) getIntent().getSerializableExtra("showContactsBean");
        int type = getIntent().getIntExtra("bookType", -1);
        bookType = type;
        switch (type)
        {
        case 101: // 单位通讯录
            initEpr();
            break;
        case 102: // 个人通讯录
            initUser();
            fragment.showSubmitBtn(new EditUserListener());
            fragment.replaceSubmitText("编辑");
            break;
        case 103: // 本地通讯录
            initPhone();
            break;

        default:
            break;
        }
        // Only company contacts get a stored icon and tap-to-enlarge. All other types show the
        // default drawable with corners rounded at radius 15.
        if (type == 101)
        {
            Bitmap userIcon = JYTools.displayIcon(this, bean.getUserId());
            ibn_headImg.setImageBitmap(userIcon);
            ibn_headImg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Contacts receiverBean = DBManager.getInstance().selectForDetail(bean.getUserId());
                    if (receiverBean.getIconData() == null)
                    {
                        getJYApplication().currContext = ContactDetailActivity.this;
                        JYTools.showAppMsg("该用户未设置头像,无法查看大头像!");
                    }
                    else
                    {
                        // BigImageActivity's contact mode reads exactly these three extras: type,
                        // path and smallImg.
                        Intent intent = new Intent(ContactDetailActivity.this, BigImageActivity.class);
                        intent.putExtra("type", BigImageActivity.TYPE_CONTANT_ICON);
                        intent.putExtra("path", receiverBean.getIconPath());
                        intent.putExtra("smallImg", receiverBean.getIconData());
                        startActivity(intent);
                    }
                }
            });
        }
        else
        {
            Bitmap userIcon = PictureUtil.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(),
                                  R.drawable.icon_df_headimg), 15.0f);
            ibn_headImg.setImageBitmap(userIcon);
        }
    }

    /**
     * Added only for personal contacts. It opens the edit screen for this serverId with dealType
     * 11 and waits for UPDATE_CONTACT.
     */
    class EditUserListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (bean != null)
            {
                Intent intent = new Intent(ContactDetailActivity.this, AddContactActivity.class);
                intent.putExtra("serverId", bean.getServerId());
                intent.putExtra("dealType", 11);
                startActivityForResult(intent, UPDATE_CONTACT);
            }
        }
    }

    /**
     * Subscribes to the VoIP user-state broadcast that answers the queryUserState call in initEpr.
     */
    @Override
    public IntentFilter createReceiverFilter()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garsalia.yyc.voip.onUserState");
        return filter;
    }

    @Override
    public void onBroadcastReceiver(Context context, Intent intent)
    {
        // Every status in the list is checked, but only entries whose client number equals
        // voipNumber change the button. Online enables it with the _s icon; offline disables it
        // with the plain icon.
        if ("com.garsalia.yyc.voip.onUserState".equals(intent.getAction()))
        {
            @SuppressWarnings("unchecked")
            ArrayList<VoipStatusBean> statusBeans = (ArrayList<VoipStatusBean>) intent.getSerializableExtra("statusBeans");
            VoipStatusBean bean;
            for (int i = 0; i < statusBeans.size(); i++)
            {
                bean = statusBeans.get(i);
                if (bean.getClientNumber().equals(voipNumber))
                {
                    //在线
                    if (bean.isOnline())
                    {
                        btn_voip_call.setEnabled(true);
                        btn_voip_call.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.contact_detail_3_s), null, null);
                    }
                    else
                    {
                        btn_voip_call.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.contact_detail_3), null, null);
                        btn_voip_call.setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit, initUser builds a new list from the database. The adapter reads
        // the field, so notifyDataSetChanged shows the new rows.
        if (requestCode == UPDATE_CONTACT && resultCode == 1)
        {
            initUser();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * One row of the details list: the label on the left and the value on the right.
     */
    class ContactList
    {

        private String left;
        private String right;

        public ContactList(String left, String right)
        {
            super();
            this.left = left;
            this.right = right;
        }

        public String getLeft()
        {
            return left;
        }

        public void setLeft(String left)
        {
            this.left = left;
        }

        public String getRight()
        {
            return right;
        }

        public void setRight(String right)
        {
            this.right = right;
        }

    }

    class ListShowAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position)
        {

            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {

            return position;
        }

        /**
         * Each call inflates a fresh row and fills its two text views from the entry at that
         * position; convertView is not used.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            View view = LayoutInflater.from(ContactDetailActivity.this).inflate(
                            R.layout.activity_contact_detail_lv_item, null);
            TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
            TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
            ContactList c = list.get(position);
            tv_left.setText(c.getLeft());
            tv_right.setText(c.getRight());
            return view;
        }

    }

    /**
     * Looks up the personal contact by serverId. If no record exists, the title, rows and phone
     * keep their previous values.
     */
    private void initUser()
    {
        DBManager dbManager = DBManager.getInstance();

        Contacts contactBean = dbManager.getUserAddressForcontact(bean.getServerId());
        if (contactBean != null)
        {
            if (!TextUtils.isEmpty(contactBean.getName()))
            {
                fragment.setTitleText(contactBean.getName());
            }
            list = new ArrayList<ContactList>();
            list.add(new ContactList("手机号码", contactBean.getPhone1()));
            list.add(new ContactList("座机号码", contactBean.getMobile1()));
            list.add(new ContactList("QQ", contactBean.getQq()));
            list.add(new ContactList("单位", contactBean.getCompanyName()));
            list.add(new ContactList("分组", contactBean.getGroupName()));
            phone = contactBean.getPhone1();
            if (TextUtils.isEmpty(phone))
            {
                phone = contactBean.getMobile1();
            }
        }
    }

    //本地通讯录
    private void initPhone()
    {
        // A local contact needs no database lookup: it gets one mobile row straight from the bean.
        list = new ArrayList<ContactList>();
        list.add(new ContactList("手机号码", bean.getPhone()));
        phone = bean.getPhone();
        if (!TextUtils.isEmpty(bean.getName()))
        {
            fragment.setTitleText(bean.getName());
        }
    }

    /**
     * Looks up the company user by serverId. It fills six rows and the phone, then decides whether
     * the VoIP state can be queried. Nothing changes if the record is missing.
     */
    private void initEpr()
    {
        DBManager dbManager = DBManager.getInstance();
        UserInfo userInfo = dbManager.getUserinfoForServerId(bean.getServerId());
        if (userInfo != null)
        {
            if (!TextUtils.isEmpty(userInfo.getUserName()))
            {
                fragment.setTitleText(userInfo.getUserName());
            }
            list = new ArrayList<ContactList>();
            list.add(new ContactList("手机号码", userInfo.getPhone()));
            list.add(new ContactList("座机号码", userInfo.getMobile()));
            list.add(new ContactList("邮箱", userInfo.getEmail()));
            list.add(new ContactList("生日", userInfo.getBirthday()));
            list.add(new ContactList("单位", userInfo.getCompanyName()));
            list.add(new ContactList("部门", userInfo.getOffice()));
            phone = userInfo.getPhone();
            if (TextUtils.isEmpty(phone))
            {
                phone = userInfo.getMobile();
            }
            voipNumber = userInfo.getVoipNumber();
            // An empty value or the literal text "null" counts as no VoIP number. The button is
            // disabled and no state query is sent.
            if (TextUtils.isEmpty(voipNumber) || "null".equals(voipNumber))
            {
                btn_voip_call.setEnabled(false);
            }
            else
            {
                UCSMessage.queryUserState(ClientType.CLIENT, voipNumber);
            }
        }
    }

    /**
     * Handles the action buttons by the id of the view passed in. selList is created fresh on
     * every call and is used only by the voice-send case.
     */
    public void functionCall(View view)
    {
        ArrayList<ContactViewData> selList = new ArrayList<ContactViewData>();
        switch (view.getId())
        {
        case R.id.btn_call_phone:
            //呼叫手机
            if (TextUtils.isEmpty(phone))
            {
                JYTools.showAppMsg("该用户未设置手机或座机号码.");
            }
            else
            {
                GlobalUtil.CallNumber(this, bean.getName(), bean);// 呼叫联系人
            }
            break;
        case R.id.btn_send_msg:
            Intent intent = new Intent(ContactDetailActivity.this, SendMessageActivity.class);
            ArrayList<ShowContactsBean> sendContacts = new ArrayList<ShowContactsBean>();
            sendContacts.add(bean);
            intent.putExtra("sendContacts", sendContacts);
            startActivity(intent);
            break;
        case R.id.btn_voip_call:
            // VoIP calls go out only for company contacts, because only initEpr sets voipNumber.
            if (bookType == 101)
            {
                UCSCallHelper.callNumberByVoip(bean.getName(), voipNumber);
            }
            break;
        case R.id.btn_sendvoice:
            // The bean's name and phone become the single recipient, labelled as a mobile number.
            viewData.setName(bean.getName());
            viewData.setSendId(bean.getPhone());
            viewData.setPhoneType("(手机号)");
            selList.add(viewData);
            Intent intent1 = new Intent(this, SendVoiceActivity.class);
            intent1.putExtra("selList", selList);
            startActivity(intent1);
            break;
        default:
            break;
        }
    }
}
