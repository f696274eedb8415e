/*
 * Binds chat messages (SyncMsgBody) to ListView rows and handles the taps, long presses and voice
 * playback on them. getView compares each message's sender id with the logged-in user's id to
 * choose a side, builds fresh RelativeLayout params for the icon, content, voice image and status
 * views, and resets every per-row property because rows are recycled. It shows a time header only
 * when JYTools.isDateOverTime reports enough time after the previous message. Four content kinds
 * are drawn: text with emoticons and clickable web links, images, voice clips, and chat-room
 * action notices. Voice playback uses one MediaPlayer shared through the lastBody, lastVoiceView
 * and lastAnim fields, and destory stops and releases that player.
 */
package com.garsalia.yyc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTextHelper;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.common.PictureParseUtil;
import com.garsalia.frame.common.PictureUtil;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.protocol.pack.SyncMsgBody;
import com.garsalia.socket.utils.JXTSocketApi;
import com.garsalia.yyc.BigImageActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.WebViewBrowserActivity;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.db.DBManager;
import com.garsalia.yyc.face.FaceConversionUtil;
import com.garsalia.yyc.util.SPUtils;
import com.garsalia.yyc.view.LinkTouchMovementMethod;
import com.garsalia.yyc.view.ShowListDialog;
import com.garsalia.yyc.view.TouchableSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MsgListAdapter extends BaseAdapter
{
    //存放消息的集合
    private List<SyncMsgBody> msgList = new ArrayList<SyncMsgBody>();
    /**
     * getView and the save-image action both cast this to Activity, so it must be an Activity for
     * those paths to work.
     */
    public Context context;
    /**
     * Rounded avatar of the conversation peer, built once by initIcon. It is used for every
     * incoming row unless conversationType is 2.
     */
    private Bitmap receiverIcon = null;
    /**
     * Rounded avatar of the logged-in user, used for every outgoing row.
     */
    private Bitmap senderIcon = null;

    /**
     * Value 2 switches incoming rows to per-sender icons, a visible name label and a 10px top
     * margin on the icon. The resend action also copies this value into the message.
     */
    private int conversationType;

    /**
     * context must be assigned before initIcon runs, because initIcon decodes drawables through
     * context.getResources(). A null msgList leaves the empty default list in place.
     */
    public MsgListAdapter(Context context, List<SyncMsgBody> msgList, String conversationId, int conversationType)
    {
        this.context = context;
        this.conversationType = conversationType;

        if (msgList != null)
        {
            this.msgList = msgList;
        }

        //初始化icon
        initIcon(conversationId);
    }

    /**
     * Resolves both avatars through ICON_CACHE: the peer's under conversationId and the user's
     * under the login user id. On a cache miss the icon is built, rounded with radius 15 and
     * stored back, so later adapters for the same ids get it straight from the cache.
     * conversationId must not be null on a miss, because startsWith is called on it.
     */
    private void initIcon(String conversationId)
    {
        receiverIcon = JYApplication.ICON_CACHE.getBitmapFromMemCache(conversationId);

        if (receiverIcon == null)
        {
            // A few ids get fixed drawables instead of a database lookup: "20000" gets the
            // announcement icon and ids starting with "vs" get the visitor icon. All other ids
            // read the contact's stored icon bytes.
            if ("20000".equals(conversationId))
            {
                receiverIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_announcement);
            }
            else if (conversationId.startsWith("vs"))
            {
                receiverIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_visitor);
            }
            else
            {
                Contacts receiverBean = DBManager.getInstance().selectForDetail(conversationId);

                if (receiverBean != null)
                {
                    byte[] receiverIconData = receiverBean.getIconData();

                    if (receiverIconData != null)
                    {
                        receiverIcon = PictureParseUtil.getInstance().Bytes2Bitmap(receiverIconData);
                    }
                }
            }

            // Covers three cases: no contact row, no icon bytes, or bytes that did not decode. The
            // default head image is used in each of them.
            if (receiverIcon == null)
            {
                receiverIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_df_headimg);
            }

            // Rounding happens before caching, so bitmaps that come back from the cache are
            // already rounded and are not rounded a second time.
            receiverIcon = PictureUtil.getRoundedCornerBitmap(receiverIcon, 15f);

            JYApplication.ICON_CACHE.addBitmapToMemoryCache(conversationId, receiverIcon);
        }

        // Same lookup-or-build pattern as the peer icon, keyed by the logged-in user's id. There
        // are no special ids here; the icon comes from the database or falls back to the default
        // head image.
        String loginUserId = JYApplication.getInstance().loginUserInfo().getUserId();
        senderIcon = JYApplication.ICON_CACHE.getBitmapFromMemCache(loginUserId);

        if (senderIcon == null)
        {
            Contacts sendBean = DBManager.getInstance().selectForDetail(loginUserId);

            if (sendBean != null)
            {
                byte[] sendIconData = sendBean.getIconData();

                if (sendIconData != null)
                {
                    senderIcon = PictureParseUtil.getInstance().Bytes2Bitmap(sendIconData);
                }
            }

            if (senderIcon == null)
            {
                senderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_df_headimg);
            }

            senderIcon = PictureUtil.getRoundedCornerBitmap(senderIcon, 15f);

            JYApplication.ICON_CACHE.addBitmapToMemoryCache(loginUserId, senderIcon);
        }
    }

    /**
     * 重新刷新数据
     */
    public void refresh(List<SyncMsgBody> msgList)
    {
        // A null list is ignored: the current list stays and no redraw is triggered.
        if (msgList != null)
        {
            this.msgList = msgList;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 获取当前选中项。
     * @param position
     * @return
     */
    public SyncMsgBody getCurrSelected(int position)
    {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1, as List.get
        // does.
        return msgList.get(position);
    }

    /**
     * 获取全部条目。
     * @return
     */
    public List<SyncMsgBody> getAllContacts()
    {
        // Returns the live list, so changes the caller makes to it show up on the next
        // notifyDataSetChanged.
        return msgList;
    }

    @Override
    public int getCount()
    {
        return msgList.size();
    }

    //该方法，返回项目集合中指定集合表单
    @Override
    public Object getItem(int position)
    {
        return msgList.get(position);
    }

    //返回指定位置id
    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids shift after a deletion or refresh and do not follow
        // a message.
        return position;
    }

    //返回指定位置的单个项目视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //获得convertView对象
        if (convertView == null)
        {
            // A recycled row keeps whatever state the last message left on it. That is why the
            // code below resets visibility, text, backgrounds, listeners and layout params on
            // every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_msglist_item_layout, null);
        }

        RelativeLayout layout_chat = (RelativeLayout)JYViewHolder.get(convertView, R.id.layout_chat);

        LinearLayout layout_sendTime = (LinearLayout)JYViewHolder.get(convertView, R.id.layout_sendTime);
        LinearLayout layout_groupAction = (LinearLayout)JYViewHolder.get(convertView, R.id.layout_groupAction);

        TextView tv_name = (TextView)JYViewHolder.get(convertView, R.id.tv_name);
        TextView tv_groupAction = (TextView)JYViewHolder.get(convertView, R.id.tv_groupAction);

        TextView tv_sendTime = (TextView)JYViewHolder.get(convertView, R.id.tv_sendTime);
        ImageView iv_icon = (ImageView)JYViewHolder.get(convertView, R.id.iv_icon);

        RelativeLayout layout_content = (RelativeLayout)JYViewHolder.get(convertView, R.id.layout_content);
        ImageView iv_voice = (ImageView)JYViewHolder.get(convertView, R.id.iv_voice);
        TextView tv_center = (TextView)JYViewHolder.get(convertView, R.id.tv_center);

        LinearLayout layout_right = (LinearLayout)JYViewHolder.get(convertView, R.id.layout_right);
        ProgressBar pb_loding = (ProgressBar)JYViewHolder.get(convertView, R.id.pb_loding);
        TextView tv_right = (TextView)JYViewHolder.get(convertView, R.id.tv_right);

        //populate the convertView
        SyncMsgBody data = msgList.get(position);
        // Listeners are rebuilt on each bind so they hold this row's message and views. The icon
        // listener gets type 0, which its onClick ignores; only the content area (type 1) reacts.
        iv_icon.setOnClickListener(new DealItemClickListener(0, data, iv_voice, tv_right));
        layout_content.setOnClickListener(new DealItemClickListener(1, data, iv_voice, tv_right));

        String sendId = data.getSenderId();

        // LayoutParams sizes and margins are in pixels, so the avatar is always 80x80 px whatever
        // the screen density.
        int iconSize = 80;
        // Hidden by default; only incoming messages in conversationType 2 show the sender-name
        // label.
        tv_name.setVisibility(View.GONE);

        // Incoming layout, left to right: icon at the parent's left edge, then content to its
        // right. Inside the content the voice image sits at the left with the text after it, and
        // the status view sits to the right of the content.
        if (isReceiverMsg(sendId))
        {
            //设置头像靠左显示
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            // -1 is RelativeLayout.TRUE, which turns on this boolean alignment rule.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

            if (conversationType == 2)
            {
                lp.setMargins(15, 10, 0, 0);
            }
            else
            {
                lp.setMargins(15, 0, 0, 0);
            }

            iv_icon.setLayoutParams(lp);

            if (conversationType == 2)
            {
                tv_name.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                  RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Puts the name label beside the icon, and the content block below is placed under
                // this label.
                lp1.addRule(RelativeLayout.RIGHT_OF, iv_icon.getId());
                lp1.setMargins(20, 0, 0, 0);
                tv_name.setLayoutParams(lp1);
            }

            //设置content靠左显示
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                              RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.RIGHT_OF, iv_icon.getId());

            if (conversationType == 2)
            {
                // Only in conversationType 2 is the content pushed under the name label; otherwise
                // it lines up with the top of the icon.
                lp1.addRule(RelativeLayout.BELOW, tv_name.getId());
            }

            layout_content.setLayoutParams(lp1);

            //设置语音播放控件靠左显示
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                              RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            iv_voice.setLayoutParams(lp2);

            //设置内容显示位置靠左显示
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.RIGHT_OF, iv_voice.getId());
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            // For voice messages (type 3) the duration text gets a 10px gap after the voice
            // animation. Other types have no gap.
            if (data.getMsgType() == 3)
            {
                //语音时输入内容左移
                lp.setMargins(10, 0, 0, 0);
            }
            else
            {
                lp.setMargins(0, 0, 0, 0);
            }

            tv_center.setLayoutParams(lp);

            //设置右侧布局
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Status view (progress, unread dot or label) sits 10px to the right of the bubble,
            // centred vertically.
            lp.addRule(RelativeLayout.RIGHT_OF, layout_content.getId());
            lp.setMargins(10, 0, 0, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            layout_right.setLayoutParams(lp);
        }
        else
        {
            //设置头像靠右显示
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            lp.setMargins(0, 0, 15, 0);
            iv_icon.setLayoutParams(lp);

            //设置内容显示位置靠右显示
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                              RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.LEFT_OF, iv_icon.getId());
            layout_content.setLayoutParams(lp1);

            //设置文字内容布局
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                              RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            tv_center.setLayoutParams(lp2);

            //设置语音播放控件靠右显示
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                              RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.RIGHT_OF, tv_center.getId());
            lp3.addRule(RelativeLayout.CENTER_VERTICAL);

            // Image messages show the picture in iv_voice with empty text, so the 10px gap after
            // the text is dropped.
            if (data.getMsgType() == 2)
            {
                //图片时不留左边距
                lp3.setMargins(0, 0, 0, 0);
            }
            else
            {
                lp3.setMargins(10, 0, 0, 0);
            }

            iv_voice.setLayoutParams(lp3);

            //设置右侧布局
            lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.LEFT_OF, layout_content.getId());
            lp3.setMargins(0, 0, 10, 0);
            lp3.addRule(RelativeLayout.CENTER_VERTICAL);
            layout_right.setLayoutParams(lp3);
        }

        //消息发送状态
        pb_loding.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        tv_right.setBackgroundResource(0);
        tv_right.setText("");
        tv_right.setOnClickListener(null);

        if (isReceiverMsg(sendId))
        {
            // An empty or null group name falls back to the fixed stranger label. The label is
            // only visible in conversationType 2.
            if (TextUtils.isEmpty(data.getGroupName()))
            {
                tv_name.setText("陌生人");
            }
            else
            {
                tv_name.setText(data.getGroupName());
            }

            //对方消息
            tv_right.setVisibility(View.VISIBLE);

            if (conversationType == 2)
            {
                // Group-style conversations show each sender's own icon from JYTools.displayIcon
                // instead of the single cached peer icon.
                Bitmap userIcon = JYTools.displayIcon(context, data.getSenderId());
                iv_icon.setImageBitmap(userIcon);
            }
            else
            {
                iv_icon.setImageBitmap(receiverIcon);
            }

            // The unread dot appears only for voice messages with readStatus 0. Tapping the voice
            // clip sets readStatus to 1 and hides it.
            if (data.getReadStatus() == 0 && data.getMsgType() == 3)
            {
                tv_right.setBackgroundResource(R.drawable.icon_unread_dot_small);
            }
        }
        else
        {
            //本人的消息
            iv_icon.setImageBitmap(senderIcon);

            // The resend action sets -1 just before sending, which shows the progress bar. It sets
            // 0 when resending fails, which shows the resend button. 1 shows the status view with
            // empty text. Any other value leaves the status views hidden.
            switch (data.getSendStatus())
            {
                case -1:
                    pb_loding.setVisibility(View.VISIBLE);
                    break;

                case 0:
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setBackgroundResource(R.drawable.btn_msg_resend_selector);
                    tv_right.setOnClickListener(new ReSendMsgClickListener(data));
                    break;

                case 1:
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText("");
                    break;

                default:
                    break;
            }

            // Checked after the status switch, so a readable message always ends up showing the
            // read label, replacing any text set above.
            if (data.isReadable())
            {
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("已读");
            }
        }

        //发送时间
        layout_sendTime.setVisibility(View.VISIBLE);

        // The first row always shows its time. Every later row shows it only when
        // JYTools.isDateOverTime, given the previous row's time, this row's time and 1000*60*5 =
        // 300000 ms, returns true.
        if (position > 0)
        {
            String sendTime = data.getSendTime();
            SyncMsgBody preData = msgList.get(position - 1);

            if (JYTools.isDateOverTime(preData.getSendTime(), sendTime, 1000L * 60 * 5))
            {
                tv_sendTime.setText(JYTextHelper.friendly_time(data.getSendTime()));
            }
            else
            {
                layout_sendTime.setVisibility(View.GONE);
            }
        }
        else
        {
            tv_sendTime.setText(JYTextHelper.friendly_time(data.getSendTime()));
        }

        // Screen width is read once from the Activity's display and kept in the shared GlobalUtil
        // field. Every later bind reuses it for the width limits below.
        if (GlobalUtil.SCREEN_WIDTH == 0)
        {
            GlobalUtil.SCREEN_WIDTH = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        }

        //message content
        tv_center.setMaxWidth((int)(GlobalUtil.SCREEN_WIDTH / 1.7));
        tv_center.setMinWidth(0);
        tv_center.setGravity(Gravity.LEFT);
        tv_center.setText("");
        tv_center.setBackgroundResource(0);

        // Incoming messages use white text on the "from" bubble background, and the user's own use
        // black text on the "to" background.
        if (isReceiverMsg(sendId))
        {
            tv_center.setTextColor(context.getResources().getColor(R.color.white));
            layout_content.setBackgroundResource(R.drawable.chat_from_bg_selector);
        }
        else
        {
            tv_center.setTextColor(context.getResources().getColor(R.color.black));
            layout_content.setBackgroundResource(R.drawable.chat_to_bg_selector);
        }

        // Resets the shared image view and restores the chat block, which an action-notice row
        // (type 5) hides.
        iv_voice.setVisibility(View.GONE);
        iv_voice.setImageResource(0);
        layout_groupAction.setVisibility(View.GONE);
        layout_chat.setVisibility(View.VISIBLE);

        //长按复制内容
        layout_content.setOnLongClickListener(new TvLongClickListener(data));

        //重置超链接响应
        tv_center.setMovementMethod(null);
        tv_center.setLongClickable(false);

        switch (data.getMsgType())
        {
            //文字
            case 1:
                // Emoticon codes are turned into image spans first, then Linkify adds URLSpans for
                // web addresses in the result.
                SpannableString spannableString = FaceConversionUtil.getInstace()
                                                                    .getExpressionString(context, data.getText());

                tv_center.setText(spannableString);
                Linkify.addLinks(tv_center, Linkify.WEB_URLS);

                CharSequence text = tv_center.getText();

                // Each URLSpan range also gets a MyURLSpan, set on a builder copy of the text.
                // Touches go through LinkTouchMovementMethod, so a tap opens the link in the
                // in-app browser and is drawn in MyURLSpan's blue underlined style.
                if (text instanceof Spannable)
                {
                    tv_center.setMovementMethod(new LinkTouchMovementMethod());
                    int end = tv_center.length();
                    Spannable sp = (Spannable)tv_center.getText();
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);

                    for (URLSpan url : urls)
                    {
                        MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    tv_center.setText(style);
                }

                break;

            //图片
            case 2:
                // Images reuse iv_voice as the picture holder. It is bounded to a square of
                // width/3 (360 px on a 1080 px screen) and the bitmap is decoded from the message
                // bytes on every bind.
                iv_voice.setVisibility(View.VISIBLE);
                int maxWidth = GlobalUtil.SCREEN_WIDTH / 3;
                iv_voice.setMaxWidth(maxWidth);
                iv_voice.setMaxHeight(maxWidth);
                iv_voice.setAdjustViewBounds(true);
                iv_voice.setScaleType(ImageView.ScaleType.FIT_XY);
                iv_voice.setImageBitmap(PictureParseUtil.getInstance().Bytes2Bitmap(data.getImageData()));
                break;

            //语音
            case 3:
                iv_voice.setVisibility(View.VISIBLE);

                if (isReceiverMsg(sendId))
                {
                    // The animation resource is cast to AnimationDrawable just below, so these
                    // resources must be animation lists.
                    iv_voice.setImageResource(R.anim.chat_from_voice_anim);
                }
                else
                {
                    iv_voice.setImageResource(R.anim.chat_to_voice_anim);
                }

                //关闭动画
                AnimationDrawable anim = (AnimationDrawable)iv_voice.getDrawable();
                anim.stop();

                if (data.isPlayingVoice())
                {
                    lastAnim = (AnimationDrawable)iv_voice.getDrawable();
                    lastAnim.start();
                }

                // Voice bubbles get a minimum width of a quarter screen (270 px on a 1080 px
                // screen). The duration is shown as the length followed by two apostrophes, e.g. 7
                // becomes 7''.
                tv_center.setMinWidth(GlobalUtil.SCREEN_WIDTH / 4);
                tv_center.setText(data.getLength() + "''");

                if (!isReceiverMsg(sendId))
                {
                    // The user's own voice bubbles right-align the duration, away from the voice
                    // image that sits after the text.
                    tv_center.setGravity(Gravity.RIGHT);
                }

                break;

            //聊天室行为提示
            case 5:
                // Action notices (type 5) hide the whole chat block and show only the notice text.
                // Other unknown types fall through with just the reset, empty bubble.
                layout_groupAction.setVisibility(View.VISIBLE);
                layout_chat.setVisibility(View.GONE);
                tv_groupAction.setText(data.getText());
                break;

            default:
                break;
        }

        return convertView;
    }

    /**
     * True for any sender other than the logged-in user. sendId must be non-null because equals is
     * called on it.
     */
    private boolean isReceiverMsg(String sendId)
    {
        return !sendId.equals(JYApplication.getInstance().loginUserInfo().getUserId());
    }

    /**
     * 复原
     */
    private void resotreVoiceImageStatus(SyncMsgBody body, ImageView iv)
    {
        String sendId = body.getSenderId();

        if (isReceiverMsg(sendId))
        {
            iv.setImageResource(R.drawable.icon_fromvoice3);
        }
        else
        {
            iv.setImageResource(R.drawable.icon_tovoice3);
        }
    }

    /**
     * Sets and starts the side-specific voice animation, recording it in lastAnim so the next
     * click, the completion handler or destory can stop it.
     */
    private void startVoiceAnim(SyncMsgBody body, ImageView iv)
    {
        String sendId = body.getSenderId();

        if (isReceiverMsg(sendId))
        {
            iv.setImageResource(R.anim.chat_from_voice_anim);
        }
        else
        {
            iv.setImageResource(R.anim.chat_to_voice_anim);
        }

        lastAnim = (AnimationDrawable)iv.getDrawable();
        lastAnim.start();
    }

    /**
     * Shared playback state: lastBody and lastVoiceView are the clip and image last started,
     * mediaPlayer is the only player, and lastAnim is the animation currently tied to it.
     */
    private ImageView lastVoiceView;
    private SyncMsgBody lastBody;
    private MediaPlayer mediaPlayer;
    private AnimationDrawable lastAnim;

    /**
     * Type 0 comes from the avatar and type 1 from the content area. Only type 1 does anything:
     * images open full screen, and voice clips toggle playback.
     */
    public class DealItemClickListener implements View.OnClickListener
    {
        private SyncMsgBody body;
        private ImageView iv_voice;
        private TextView tv_right;
        private int type;

        public DealItemClickListener(int type, SyncMsgBody body, ImageView iv, TextView tv_right)
        {
            this.type = type;
            this.body = body;
            this.iv_voice = iv;
            this.tv_right = tv_right;
        }

        @Override
        public void onClick(View v)
        {
            if (type == 1)
            {
                switch (body.getMsgType())
                {
                    //对图片的点击
                    case 2:
                        // The whole message is passed as the "SyncMsgBody" extra to the full-size
                        // image screen.
                        Intent intent = new Intent(context, BigImageActivity.class);
                        intent.putExtra("SyncMsgBody", body);
                        context.startActivity(intent);
                        break;

                    //语音
                    case 3:
                        // Playing an incoming clip marks it read in the database and in memory,
                        // and hides the unread dot on this row right away.
                        if (isReceiverMsg(body.getSenderId()))
                        {
                            DBManager.getInstance().updateReadStatus(body);
                            body.setReadStatus(1);
                            tv_right.setVisibility(View.GONE);
                        }

                        //停止原先动画
                        if (lastAnim != null && lastAnim.isRunning())
                        {
                            lastAnim.stop();
                            resotreVoiceImageStatus(lastBody, lastVoiceView);
                        }

                        //原先正在播放的设置为false
                        if (lastBody != null)
                        {
                            lastBody.setPlayingVoice(false);
                        }

                        //还原  && 停止播放
                        if (lastBody != null && lastBody.getMsgId() == body.getMsgId()
                            && mediaPlayer != null && mediaPlayer.isPlaying())
                        {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        else
                        {
                            lastBody = body;
                            lastVoiceView = iv_voice;
                            startVoiceAnim(body, iv_voice);

                            // Any other player is stopped and released before a new one is
                            // created, so at most one clip plays at a time.
                            if (mediaPlayer != null)
                            {
                                //停止播放
                                if (mediaPlayer.isPlaying())
                                {
                                    mediaPlayer.stop();
                                }

                                mediaPlayer.release();
                                mediaPlayer = null;
                            }

                            try
                            {
                                // The voice bytes are written to a temp file in the cache
                                // directory. Its descriptor is handed to the player, after which
                                // the stream is closed and the file deleted.
                                File tempMp3 = File.createTempFile("chat_voice", "amr", context.getCacheDir());
                                tempMp3.deleteOnExit();
                                FileOutputStream fos = new FileOutputStream(tempMp3);
                                fos.write(body.getSoundData());
                                fos.close();

                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.reset();

                                FileInputStream fis = new FileInputStream(tempMp3);
                                mediaPlayer.setDataSource(fis.getFD());
                                fis.close();
                                tempMp3.delete();

                                // prepare runs synchronously before start. The playing flag makes
                                // getView restart the animation if the row is rebound while the
                                // clip plays.
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                body.setPlayingVoice(true);
                                // On completion the flag is cleared, the animation stops and the
                                // list is redrawn, so whichever row now shows this message gets the
                                // static voice icon back.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                                {
                                    @Override
                                    public void onCompletion(MediaPlayer mp)
                                    {
                                        body.setPlayingVoice(false);

                                        if (lastAnim != null)
                                        {
                                            lastAnim.stop();
                                        }

                                        notifyDataSetChanged();
                                    }
                                });
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                lastAnim.stop();
                                resotreVoiceImageStatus(body, iv_voice);
                                JYTools.showAppMsg("语音播放失败!");
                            }
                        }

                        break;

                    default:

                        break;
                }
            }
        }
    }

    /**
     * Link span for text messages: a touch that ends with ACTION_UP opens WebViewBrowserActivity
     * with the "url" extra. Every touch event is reported as handled, and the link is drawn blue
     * and underlined.
     */
    private class MyURLSpan extends TouchableSpan
    {
        private String mUrl;

        public MyURLSpan(String url)
        {
            mUrl = url;
        }

        @Override
        public boolean onTouch(View widget, MotionEvent m)
        {
            int action = m.getAction();

            if (action == MotionEvent.ACTION_UP)
            {
                Intent intent = new Intent(context, WebViewBrowserActivity.class);
                intent.putExtra("url", mUrl);
                context.startActivity(intent);
            }

            return true;
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(true);
            ds.setAntiAlias(true);
        }
    }

    public boolean isPlaying()
    {
        // True only while a player exists and is playing. It stays false after completion, a
        // toggle-stop or destory.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Stops and releases the shared player. The running animation is stopped and its static image
     * restored only when a player existed.
     */
    public void destory()
    {
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;

            if (lastAnim != null && lastAnim.isRunning())
            {
                lastAnim.stop();
                resotreVoiceImageStatus(lastBody, lastVoiceView);
            }
        }
    }

    /**
     * 消息重发
     */
    public class ReSendMsgClickListener implements View.OnClickListener
    {
        private SyncMsgBody body;

        public ReSendMsgClickListener(SyncMsgBody body)
        {
            this.body = body;
        }

        @Override
        public void onClick(View v)
        {
            if (body == null)
            {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("是否重发该消息?");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Status -1 shows the progress bar on the next redraw. currMillis is refreshed
                    // here, and delMsg later uses it together with msgId to find the database row.
                    body.setConversineType(conversationType);
                    body.setSendStatus(-1);
                    body.setCurrMillis(System.currentTimeMillis());

                    try
                    {
                        // Image messages with a big-image id are resent with the bytes of the file
                        // named by that id in PictureUtil.getFileDir(). If the file is missing,
                        // the status goes back to 0 (failed) and nothing is sent.
                        if (body.getMsgType() == 2 && !TextUtils.isEmpty(body.getBigImageId()))
                        {
                            File smallFile = new File(PictureUtil.getFileDir(), body.getBigImageId());

                            if (smallFile.exists())
                            {
                                body.setBigImageData(JXTSocketApi.fileToByte(smallFile));
                                JXTSocketApi.getInstance().sendMsg(body);
                                notifyDataSetChanged();
                            }
                            else
                            {
                                body.setSendStatus(0);
                                JYTools.showAppMsg("对不起,图片已损坏或被删除!");
                            }
                        }
                        else
                        {
                            JXTSocketApi.getInstance().sendMsg(body);
                            notifyDataSetChanged();
                        }
                    }
                    catch (Exception e)
                    {
                        // Any exception while reading or sending resets the status to 0, so the
                        // row shows the resend button again.
                        body.setSendStatus(0);
                        JYTools.showAppMsg("对不起,图片已损坏!");
                        e.printStackTrace();
                    }
                }
            });

            builder.show();
        }
    }

    /**
     * 删除消息
     */
    private void delMsg(SyncMsgBody body)
    {
        DBManager.getInstance().delMessage(body.getMsgId(), body.getCurrMillis());
        msgList.remove(body);
        notifyDataSetChanged();
    }

    /**
     * ListView item 长按listener
     */
    class TvLongClickListener implements View.OnLongClickListener
    {
        private SyncMsgBody body;
        public ShowListDialog copydialog;

        public TvLongClickListener(SyncMsgBody body)
        {
            this.body = body;
        }

        @Override
        public boolean onLongClick(View arg0)
        {
            if (body.getMsgType() == 1)
            {
                //文字
                List<String> list = new ArrayList<String>();
                list.add("删除此消息");
                list.add("复制");

                copydialog = new ShowListDialog(context, new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                    {
                        // The dialog is dismissed first. The clicked index matches the order items
                        // were added to the list.
                        copydialog.dismiss();

                        switch (arg2)
                        {
                            case 0:
                                delMsg(body);
                                break;

                            case 1:
                                // Copies the message's raw text, without the emoticon or link
                                // spans, into the system clipboard.
                                ClipboardManager manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                                manager.setText(body.getText());
                                JYTools.showAppMsg("内容复制成功!", 1);
                                break;

                            default:

                                break;
                        }
                    }
                }, list);
                copydialog.setTitiles("提示");
                copydialog.show();
            }
            else if (body.getMsgType() == 2)
            {
                List<String> list = new ArrayList<String>();
                list.add("删除此消息");
                list.add("保存图片至相册");

                copydialog = new ShowListDialog(context, new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        copydialog.dismiss();

                        switch (position)
                        {
                            case 0:
                                delMsg(body);
                                break;

                            case 1:
                                // With no session id the bitmap is decoded straight from the
                                // message's image bytes. Otherwise the code looks for a cached
                                // big-image file and, when none is found, falls back to those same
                                // bytes.
                                String sessionId = SPUtils.getSessionId();
                                Bitmap bmp;

                                //session未初始化成功,请直接读取image对象
                                if (TextUtils.isEmpty(sessionId))
                                {
                                    bmp = PictureParseUtil.getInstance().Bytes2Bitmap(body.getImageData());
                                }
                                else
                                {
                                    String s = JXTSocketApi.url + "/img/" + body.getBigImageId() + "/"
                                               + sessionId;
                                    File file = null;

                                    //大图缓存中不存在,请读取image对象
                                    if (file != null && file.exists())
                                    {
                                        bmp = PictureUtil.getSmallBitmap(file.getAbsolutePath());
                                    }
                                    else
                                    {
                                        bmp = PictureParseUtil.getInstance().Bytes2Bitmap(body.getImageData());
                                    }
                                }

                                // The Activity-cast context saves the bitmap to the album. The
                                // bitmap is recycled right after, so it must not be used again.
                                boolean bool = PictureUtil.saveImageToAlbum((Activity)context, bmp);
                                bmp.recycle();

                                if (bool)
                                {
                                    JYTools.showAppMsg("保存到相册成功!", 1);
                                }
                                else
                                {
                                    JYTools.showAppMsg("保存到相册失败!", 1);
                                }

                                break;

                            default:

                                break;
                        }
                    }
                }, list);
                copydialog.setTitiles("提示");
                copydialog.show();
            }
            else if (body.getMsgType() == 3)
            {
                List<String> list = new ArrayList<String>();
                list.add("删除此消息");

                copydialog = new ShowListDialog(context, new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        copydialog.dismiss();

                        switch (position)
                        {
                            case 0:
                                delMsg(body);
                                break;
                            default:
                                break;
                        }
                    }
                }, list);
                copydialog.setTitiles("提示");
                copydialog.show();
            }

            // Returning true consumes the long press, so no separate click fires after it.
            return true;
        }
    }
}
