/*
 * Shows the details of one phone vote record, which arrives as a serialized RecordBean: its time,
 * its content and a vote tally fetched from the voiceKeyStatic endpoint. Two tabs share one list
 * view. The bar tab (flag 2) shows counts per key with percentage bars, and the list tab (flag 1)
 * shows each callee's key press, status and cost. Each tab caches its data in its own list until
 * the refresh button empties it. For voice records (type 6) a MediaPlayer streams the recording:
 * it buffers on a worker thread and starts in the prepared callback. The resend, resend-to-missed
 * and forward actions all post to sendVoiceReset and then broadcast a refresh of the voice list.
 */
package com.garsalia.yyc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.net.JYNetWorkUtil;
import com.garsalia.frame.view.IListviewListener;
import com.garsalia.yyc.bean.RecordBean;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.bean.VoteKeyBackBean;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.view.RecordListview;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电话投票记录详情界面
 */
@SuppressLint("HandlerLeak")
public class VoteRecordDetailsActivity extends JYActivity {

    @InjectView(id = R.id.lv_voteRecords)
    private RecordListview lv_voteRecords;
    @InjectView(id = R.id.btn_play, click = "play")
    private ImageButton btn_play;
    @InjectMultiViews(ids = { R.id.tv_time, R.id.tv_content, R.id.tv_count }, fields = { "tv_time", "tv_content",
            "tv_count" }, index = 1)
    private TextView tv_time, tv_content, tv_count;
    @InjectMultiViews(ids = { R.id.btn_bar, R.id.btn_text }, fields = { "btn_bar", "btn_text" }, index = 2)
    private Button btn_bar, btn_text;
    @InjectView(id = R.id.linear_play)
    private LinearLayout linear_play;
    @InjectView(id = R.id.progressBar)
    private ProgressBar progressBar;

    /**
     * Becomes true on the first play tap and false again when playback completes or loading fails;
     * while it is true, play() toggles pause instead of loading again.
     */
    private boolean isPlaying = false;
    /**
     * Only read while isPlaying is true; each tap in play() flips it.
     */
    private boolean isPause = false;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Per-key tallies for the bar tab; an empty list makes loadBarData() fetch from the server,
     * and a non-empty one is reused as a cache.
     */
    private List<VoteKeyBackBean> voteBacks = new ArrayList<VoteKeyBackBean>();
    /**
     * Per-callee rows for the list tab, cached the same way as voteBacks by loadListData().
     */
    private List<VoteKeyBackBean> voteRecords = new ArrayList<VoteKeyBackBean>();
    /**
     * Sum of all key counts from the last bar load; it is the denominator of every percentage, the
     * max of every progress bar and the total shown in tv_count.
     */
    private int keySize = 0;
    private Animation anim;
    private RecordBean bean;
    private VoteRecordAdapter recordAdapter;
    private VoteBarAdapter barAdapter;
    /**
     * Chooses which tab's data the refresh button reloads.
     */
    private boolean isBar = true;// 是否是第一个页面
    public static final int LOAD_MEDIA_ERROR = 107;
    /**
     * Set by the refresh button and cleared by either network callback, so refresh taps are
     * ignored while a request is pending.
     */
    private boolean isLoading = false;
    /**
     * Both callbacks are empty, so pull and scroll events from the list trigger nothing.
     */
    private IListviewListener lvListener = new IListviewListener() {

        @Override
        public void headViewUpdateContent() {
        }

        @Override
        public void bottomViewUpdateContent(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_vote_record_details);
        TitleFragment_Login mFragment_2 = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
                R.id.title_fragment);
        mFragment_2.setTitleText("电话投票记录详情");// 设置标题栏文本

        // Refresh button: it scrolls to the top, drops the current tab's cache and reloads that
        // tab from the server.
        mFragment_2.showQuestion(R.drawable.refresh, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    anim = AnimationUtils.loadAnimation(VoteRecordDetailsActivity.this, R.anim.refresh);
                    v.startAnimation(anim);
                    lv_voteRecords.setSelection(0);
                    if (isBar) {
                        // Replacing the cached list with an empty one makes loadBarData() skip its
                        // cache branch and go to the network.
                        voteBacks = new ArrayList<VoteKeyBackBean>();
                        loadBarData();
                    } else {
                        voteRecords = new ArrayList<VoteKeyBackBean>();
                        loadListData();
                    }
                    // This branch runs only when isLoading was false, so this always sets it to
                    // true.
                    isLoading = !isLoading ? true : false;
                }
            }
        });

        // The bar tab is the starting tab, matching isBar's default of true.
        btn_bar.setSelected(true);
        // The record must come in under the "bean" extra, and every later step reads it.
        bean = (RecordBean) getIntent().getSerializableExtra("bean");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Voice records swap the text content for a play control, and only they get a MediaPlayer;
        // for other types mediaPlayer stays null.
        if (bean.getType() == 6) {// 如果是语音记录，初始化语音播放器
            hideView(tv_content);
            showView(linear_play);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(listener);
            // On completion the button goes back to the play icon, and isPlaying is cleared so the
            // next tap buffers the stream again.
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                    btn_play.setImageResource(R.drawable.voice_rcd_cast);
                }
            });
        }

        tv_time.setText(bean.getTime());
        tv_content.setText(bean.getContent());
        // The bar tab loads first; the list tab loads on demand in changeView().
        loadBarData();
        lv_voteRecords.setListviewListener(lvListener);
    }

    /**
     * Tab click handler: it clears both selections, then selects the tapped button and shows its
     * data, taken from cache if that tab was loaded before.
     */
    public void changeView(View v) {
        btn_bar.setSelected(false);
        btn_text.setSelected(false);
        switch (v.getId()) {
        case R.id.btn_text:
            isBar = false;
            btn_text.setSelected(true);
            loadListData();
            break;
        case R.id.btn_bar:
            isBar = true;
            btn_bar.setSelected(true);
            loadBarData();

            break;
        default:
            break;
        }
    }

    /**
     * 播放/暂停
     * 
     * @param v
     */
    public void play(View v) {
        // Taps do nothing without a network connection, since the recording is streamed.
        if (JYNetWorkUtil.isNetworkConnected(this)) {
            if (isPlaying) {// 正在播放
                if (mediaPlayer != null) {
                    if (isPause) {
                        btn_play.setImageResource(R.drawable.btn_pause);
                        mediaPlayer.start();

                    } else {
                        btn_play.setImageResource(R.drawable.voice_rcd_cast);
                        mediaPlayer.pause();
                    }
                    // Flips the pause state, so taps alternate between pausing and resuming.
                    isPause = isPause ? false : true;// 翻转
                }
            } else {// 未在播放
                isPlaying = true;

                // Raises quiet playback to half the maximum: with a max of 15, 15 / 2 = 7, so any
                // volume below 7 is set to 7 and louder settings are left alone.
                final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (value < (maxVolume / 2)) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (maxVolume / 2), AudioManager.FLAG_ALLOW_RINGER_MODES);// 调整声音
                }
                // The stored content of a voice record is the file name under the upload folder.
                final String url = "http://voice.example/upload_voice/" + bean.getContent();
                // The spinner replaces the play button until buffering ends or fails.
                showView(progressBar);
                hideView(btn_play);
                // prepare() blocks until enough of the stream is buffered, so it runs on a worker
                // thread; when it succeeds, the prepared listener starts playback.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // reset() returns the player to its idle state, which setDataSource()
                            // needs when the player was used before.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(url);
                            mediaPlayer.prepare();// 缓冲
                        } catch (Exception e) {
                            // A failed load clears isPlaying so the next tap retries, and the
                            // message goes through the handler because this thread must not touch
                            // views.
                            isPlaying = false;
                            handler.sendEmptyMessage(LOAD_MEDIA_ERROR);
                            JYTools.showAppMsg("加载语音出错,请稍后再试!");
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Runs on the main thread and restores the play button after a failed load.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOAD_MEDIA_ERROR:
                    hideView(progressBar);
                    showView(btn_play);
                    break;
                default:
                    break;
            }

        };
    };

    /**
     * The player is created on the main thread, so this callback arrives there and can update
     * views.
     */
    private OnPreparedListener listener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {// 缓冲完播放
            hideView(progressBar);
            showView(btn_play);
            mp.start();
            // The pause icon signals that the next tap will pause.
            btn_play.setImageResource(R.drawable.btn_pause);
        }
    };

    /**
     * Shows the list tab, from cache when voteRecords has entries, or else through an async
     * request whose callback fills the list and sets a new adapter.
     */
    private void loadListData() {
        if (voteRecords != null && voteRecords.size() != 0) {
            if (recordAdapter == null)
                recordAdapter = new VoteRecordAdapter();
            lv_voteRecords.setAdapter(recordAdapter);
        } else {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("id", bean.getId() + ""));
            // flag 1 asks for per-callee records, while loadBarData() sends flag 2 for per-key
            // tallies.
            pairs.add(new BasicNameValuePair("flag", "1"));
            JYNetUtils.postByAsyncWithJson("http://voice.example/api/client?cmd=voiceKeyStatic", pairs, new JYNetListener() {
                @Override
                public void netSuccess(JYNetEntity netEntity) {
                    isLoading = false;
                    JSONObject json = netEntity.jsonObject;
                    if (json != null) {
                        JSONArray array;
                        try {
                            // Clearing first means a repeated response replaces the rows instead
                            // of adding to them.
                            voteRecords.clear();
                            array = json.getJSONArray("dataList");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                VoteKeyBackBean record = new VoteKeyBackBean();
                                String name = obj.getString("answerName");
                                // Callees without an answer name are listed by mobile number;
                                // ResendClickListener relies on the name equalling the mobile to
                                // detect this case.
                                if (TextUtils.isEmpty(name)) {
                                    name = obj.getString("mobile");
                                }
                                record.setAnswerName(name);
                                record.setSubmitStatus(obj.getInt("submitStatus"));
                                record.setReturnKey(obj.getString("returnKey"));
                                record.setCost(obj.getString("cost"));
                                record.setDuration(obj.getString("duration"));
                                record.setMobile(obj.getString("mobile"));
                                voteRecords.add(record);
                            }

                            // Stops the refresh spin that the refresh button started.
                            if (anim != null) {
                                anim.cancel();
                            }
                            recordAdapter = new VoteRecordAdapter();
                            lv_voteRecords.setAdapter(recordAdapter);

                            // This response does not touch keySize, so the total shown is the one
                            // from the last bar load.
                            tv_count.setText("共" + keySize + "人");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // On failure only the loading flag is cleared, so a later refresh tap can retry.
                @Override
                public void netException(Throwable error, String content) {
                    super.netException(error, content);
                    isLoading = false;
                };
            });
        }
    }

    /**
     * Shows the bar tab, from cache when voteBacks has entries, or else through an async request
     * whose callback rebuilds the tallies and the total.
     */
    private void loadBarData() {

        if (voteBacks != null && voteBacks.size() != 0) {
            if (barAdapter == null)
                barAdapter = new VoteBarAdapter();
            lv_voteRecords.setAdapter(barAdapter);
        } else {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("id", bean.getId() + ""));
            pairs.add(new BasicNameValuePair("flag", "2"));
            JYNetUtils.postByAsyncWithJson("http://voice.example/api/client?cmd=voiceKeyStatic", pairs, new JYNetListener() {
                @Override
                public void netSuccess(JYNetEntity netEntity) {
                    isLoading = false;
                    JSONObject json = netEntity.jsonObject;
                    if (json != null) {
                        JSONArray array;
                        try {
                            // keySize is reset before summing so a reload does not add onto the
                            // old total.
                            keySize = 0;
                            voteBacks.clear();
                            array = json.getJSONArray("dataList");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // For keys "1" with count 3 and "2" with count 5, keySize ends at
                                // 8 and the label reads "共8人".
                                int count = obj.getInt("count");
                                String key = obj.getString("key");
                                keySize += count;
                                voteBacks.add(new VoteKeyBackBean(key, count));
                            }

                            if (anim != null) {
                                anim.cancel();
                            }
                            // A fresh adapter is set so the list rebinds every row against the new
                            // keySize.
                            barAdapter = new VoteBarAdapter();
                            lv_voteRecords.setAdapter(barAdapter);

                            tv_count.setText("共" + keySize + "人");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void netException(Throwable error, String content) {
                    super.netException(error, content);
                    isLoading = false;
                };
            });
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // The null check covers records that are not voice records, where no player was created.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Releases the player and sets the field to null, so the null checks here and in play()
        // stop any later use of the released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 未接听重发
     * 
     * @param v
     */
    public void resendAll(View v) {
        // Resends to every callee of this record who did not answer; it identifies the record by
        // crId and sends no mobile list.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // type is "1" for voice records (type 6) and "0" for all others, the same rule the other
        // send actions use.
        params.add(new BasicNameValuePair("type", bean.getType() == 6 ? "1" : "0"));
        params.add(new BasicNameValuePair("content", bean.getContent()));
        params.add(new BasicNameValuePair("smsType", "1"));
        params.add(new BasicNameValuePair("crId", bean.getId() + ""));

        JYNetUtils.postByAsyncWithJson("http://voice.example/api/client?cmd=sendVoiceReset", params, new JYNetListener() {
            @Override
            public void netSuccess(JYNetEntity netEntity) {
                JYTools.showAppMsg("未接听重发成功");
                // The broadcast asks other screens to refresh their voice list after a successful
                // send.
                sendBroadcast(new Intent("com.jy.yyc.refreshVoiceList"));
            }
        });

        HashMap<String, String> map_value = new HashMap<String, String>();
        map_value.put("type", "电话投票记录-未接听重发");
        map_value.put("__ct__", String.valueOf(1));
        // The analytics event is sent when the tap happens, whatever the request's outcome.
        MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
    }

    /**
     * 通过类适配器来进行对象的管理
     */
    private class VoteRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return voteRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return voteRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one callee row: name, key pressed, delivery status and the duration-plus-cost
         * text.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.v2_vote_record_lv_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_key = (TextView) view.findViewById(R.id.tv_key);
                holder.tv_cost = (TextView) view.findViewById(R.id.tv_cost);
                holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                holder.btn_resend = (Button) view.findViewById(R.id.btn_resend);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // This local bean, the row's record, hides the activity's RecordBean field inside this
            // method.
            final VoteKeyBackBean bean = voteRecords.get(position);

            // A new listener is set on every bind because recycled rows would otherwise resend to
            // the callee they showed before.
            holder.btn_resend.setOnClickListener(new ResendClickListener(bean));

            String key = bean.getReturnKey();
            if (TextUtils.isEmpty(key.trim())) {
                holder.tv_key.setText("无按键操作");
            } else {
                holder.tv_key.setText("按键操作: " + key);
            }
            // Missed calls show "未接听" in place of any key text set above.
            if (bean.isMissCall()) {
                holder.tv_key.setText("未接听");
            }
            int status = bean.getSubmitStatus();

            // Status 0 and 1 both mean submitted, 2 success, 3 failure and 4 missed; any other
            // value also shows failure.
            if (status == 0) {
                holder.tv_status.setText("已提交");
            } else if (status == 1) {
                holder.tv_status.setText("已提交");

            } else if (status == 2) {
                holder.tv_status.setText("发送成功");

            } else if (status == 3) {
                holder.tv_status.setText("发送失败");

            } else if (status == 4) {
                holder.tv_status.setText("未接听");

            }else{
                holder.tv_status.setText("发送失败");
            }
            String name = bean.getAnswerName();
            holder.tv_name.setText(name);

            String t = bean.getDuration();
            String m = bean.getCost();
            // For duration "30秒" and cost "0.10元", c is "30秒0.10元", index1 is 3 and index2 is 7,
            // so "0.10" is drawn in red.
            String c = t + m;

            // 高亮"秒"与"元"之间的费用部分
            int index1 = c.indexOf("秒") + 1;
            int index2 = c.lastIndexOf("元");

            SpannableStringBuilder style = new SpannableStringBuilder(c);
            // If c has no "秒", indexOf gives -1 and index1 becomes 0, so the red span starts at
            // the beginning.
            style.setSpan(new ForegroundColorSpan(Color.RED), index1, index2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tv_cost.setText(style);

            return view;
        }

        private class ViewHolder {
            TextView tv_name;
            TextView tv_key;
            TextView tv_cost;
            TextView tv_status;
            Button btn_resend;
        }

    }

    /**
     * 重发监听器
     */
    public class ResendClickListener implements OnClickListener {

        /**
         * The callee's record captured when the row was bound.
         */
        private VoteKeyBackBean recordBean;

        public ResendClickListener(VoteKeyBackBean recordBean) {
            this.recordBean = recordBean;
        }

        /**
         * Resends to this one callee; it does nothing when the record has no mobile number.
         */
        @Override
        public void onClick(View v) {
            String mobile;
            if (!TextUtils.isEmpty(recordBean.getMobile())) {

                // A name equal to the mobile means no real name was known (see loadListData), so
                // the number goes alone as "/mobile"; otherwise it is "name/mobile".
                if(recordBean.getAnswerName().equals(recordBean.getMobile())){
                    mobile = "/" + recordBean.getMobile();
                }else{
                    mobile = recordBean.getAnswerName() + "/" + recordBean.getMobile();
                }
                
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Here bean resolves to the activity's RecordBean field, so the content and type
                // come from the record being viewed.
                params.add(new BasicNameValuePair("type", bean.getType() == 6 ? "1"
                        : "0"));

                params.add(new BasicNameValuePair("content", bean.getContent()));
                params.add(new BasicNameValuePair("mobile", mobile));
                params.add(new BasicNameValuePair("smsType", "1"));

                JYNetUtils.postByAsyncWithJson("http://voice.example/api/client?cmd=sendVoiceReset", params, new JYNetListener() {
                    @Override
                    public void netSuccess(JYNetEntity netEntity) {
                        JYTools.showAppMsg("重发成功");
                        sendBroadcast(new Intent("com.jy.yyc.refreshVoiceList"));
                    }
                });

                HashMap<String, String> map_value = new HashMap<String, String>();
                map_value.put("type", "电话投票记录-重发");
                map_value.put("__ct__", String.valueOf(1));
                MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity is torn down.
        stop();
        super.onDestroy();
    }

    private class VoteBarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return voteBacks.size();
        }

        @Override
        public Object getItem(int position) {
            return voteBacks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one key tally row: its label, its count, its share of keySize and a progress bar
         * scaled to keySize.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.v2_vote_bar_lv_item, null);
                holder = new ViewHolder();
                holder.keyName = (TextView) view.findViewById(R.id.keyName);
                holder.keyCount = (TextView) view.findViewById(R.id.keyCount);
                holder.percent = (TextView) view.findViewById(R.id.keyPercent);
                holder.bar = (ProgressBar) view.findViewById(R.id.key_bar);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            VoteKeyBackBean bean = voteBacks.get(position);
            String key = bean.getKey();
            // An empty key means the callee pressed nothing, and the "failCount" key holds the
            // missed calls.
            if (TextUtils.isEmpty(key.trim())) {
                holder.keyName.setText("无按键操作");
            } else if ("failCount".equals(bean.getKey())) {
                holder.keyName.setText("未接听");
            } else {
                holder.keyName.setText("按键操作: " + bean.getKey());
            }
            int keyCount = bean.getCount();
            holder.keyCount.setText(keyCount + "次");

            // Rows with a zero count show no percentage; a positive count also makes keySize
            // positive, as long as the counts are not negative, so the division is defined.
            if (keyCount > 0) {
                double a = (keyCount / (double) keySize);
                System.out.println(a);
                // With 3 of 8 the share is 37.5 and "##.0" prints "37.5"; with 1 of 3 it prints
                // "33.3".
                String per = df.format((keyCount / (double) keySize) * 100);
                holder.percent.setText(per + "%");
            } else {
                holder.percent.setText("");
            }
            // Every bar uses the total as its max, so bar lengths match the percentages.
            holder.bar.setMax(keySize);
            holder.bar.setProgress(keyCount);
            // Bars alternate yellow and red by row position so neighbouring keys stand apart.
            if (position % 2 == 0) {
                holder.bar.setProgressDrawable(getResources().getDrawable(R.drawable.vote_bar_yellow));
            } else {
                holder.bar.setProgressDrawable(getResources().getDrawable(R.drawable.vote_bar_red));
            }
            return view;
        }

        private class ViewHolder {
            TextView keyName;
            TextView keyCount;
            TextView percent;
            ProgressBar bar;
        }
    }

    // 保留一位小数
    DecimalFormat df = new DecimalFormat("##.0");
    /**
     * Request code that onActivityResult() uses to match the contact picker's result.
     */
    private static final int REQUEST_CODE_SELECTCONTACTS = 30;

    /**
     * 转发给所有人
     * 
     * @param v
     */
    public void relayAll(View v) {

        // Opens the contact picker; the chosen contacts come back in onActivityResult().
        Intent selectIntent = new Intent(this, SelectContactsActivity.class);

        selectIntent.putExtra("maxChoiceCount", 300);// 设置最大选择数为300

        startActivityForResult(selectIntent, REQUEST_CODE_SELECTCONTACTS);
    }

    /**
     * Re-registers this activity as the current one in the application, then turns the picked
     * contacts into one mobile string and forwards the record to them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        JYApplication.getInstance().currActivity = this;
        JYApplication.getInstance().currContext = this;
        if (requestCode == REQUEST_CODE_SELECTCONTACTS && resultCode == Activity.RESULT_OK) {// 联系人
            @SuppressWarnings("unchecked")
            HashMap<String, ShowContactsBean> list = (HashMap<String, ShowContactsBean>) data
                    .getSerializableExtra("selectContacts");
            if (list != null) {
                StringBuffer mobile = new StringBuffer();
                // Each contact becomes "name/phone", or "/phone" when the name equals the number,
                // followed by a comma; entries with an empty phone are skipped.
                for (Map.Entry<String, ShowContactsBean> entry : list.entrySet()) {
                    ShowContactsBean bean = entry.getValue();
                    String phone = entry.getKey();
                    String name = bean.getName();
                    if (!TextUtils.isEmpty(phone)) {
                        if (phone.equals(name)) {
                            mobile.append("/" + phone);
                        } else {
                            mobile.append(name + "/" + phone);
                        }
                        mobile.append(",");
                    }

                }
                // Drops the trailing comma: ("111", name "111") and ("222", name "Wang") give
                // "/111,Wang/222".
                if (mobile.length() > 0) {
                    mobile.deleteCharAt(mobile.length() - 1);
                }
                JYLog.println("转发的mobile: " + mobile.toString());
                // Nothing is sent, and no event is logged, when no usable contact was picked.
                if (mobile.length() > 0) {

                    HashMap<String, String> map_value = new HashMap<String, String>();
                    map_value.put("type", "电话投票记录-转发");
                    map_value.put("__ct__", String.valueOf(1));
                    MobclickAgent.onEvent(getActivity(), "Action_Click", map_value);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The loop's ShowContactsBean is out of scope here, so bean is again the
                    // activity's RecordBean.
                    params.add(new BasicNameValuePair("type", bean.getType() == 6 ? "1"
                            : "0"));
                    params.add(new BasicNameValuePair("content", bean.getContent()));
                    params.add(new BasicNameValuePair("mobile", mobile.toString()));
                    params.add(new BasicNameValuePair("smsType", "1"));

                    JYNetUtils.postByAsyncWithJson("http://voice.example/api/client?cmd=sendVoiceReset", params, new JYNetListener() {
                        @Override
                        public void netSuccess(JYNetEntity netEntity) {
                            JYTools.showAppMsg("转发成功");
                            sendBroadcast(new Intent("com.jy.yyc.refreshVoiceList"));
                        }
                    });

                }
            }
        }
    }
}
