/*
 * Lists call records fetched page by page from the voipCallBack service and shows each one as a
 * row with time, name, duration and a coloured status. loadRecord posts the paging state and call
 * type. On success, getInfoFromJson updates that paging state and builds the rows, and the list
 * goes to the caller's Handler with what 3. Failures send 102, and asking for more after the last
 * page sends 101. The adapter does not adopt the parsed list itself, so its rows change only when
 * refreshList is called. Names come from a contact map keyed by phone number, filled from
 * DBManager in the constructor.
 */
package com.garsalia.yyc.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.RecordBean;
import com.garsalia.yyc.bean.ShowContactsBean;
import com.garsalia.yyc.db.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音拨打adapter
 * 
 */
public class VoipRecordAdapter extends BaseAdapter implements IRecordAdapter {

    /**
     * Constructor state that loads the callback contact list instead of the voip list, and makes
     * numbers with no matching contact show as the number itself.
     */
    public static final int STATE_GROUP = 2;

    private Context context;

    private Handler handler;

    private List<RecordBean> recordList = new ArrayList<RecordBean>();

    /**
     * Kept as a string because it is only sent as a request value; each successful reply
     * overwrites it with the server's pageSize.
     */
    private String pageSize = "50";// 默认为50
    private int pageNum = 1;// 默认为第一页
    /**
     * Starting above pageNum lets the first tail load pass the pageNum > pageCount check before
     * any reply has set the real count.
     */
    private int pageCount = 2;// 默认令其大于1

    /**
     * Sent as callType and also decides the fallback display name; it is 1 unless the
     * three-argument constructor sets another state.
     */
    private int type = 1;

    /**
     * Phone number to contact, read once at construction, so later database changes are not
     * reflected in the names shown.
     */
    private HashMap<String, ShowContactsBean> voipMap = new HashMap<String, ShowContactsBean>();

    public VoipRecordAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // selVoipList also fills this second list, which is dropped here.
        ArrayList<String> li = new ArrayList<String>();
        DBManager.getInstance().selVoipList(voipMap, li);
    }

    public VoipRecordAdapter(Context context, Handler handler, int state) {
        this.context = context;
        this.handler = handler;
        this.type = state;
        if (state == STATE_GROUP) {
            DBManager.getInstance().selCallBackList(voipMap);
        } else {
            ArrayList<String> li = new ArrayList<String>();
            DBManager.getInstance().selVoipList(voipMap, li);
        }
    }

    @Override
    public void refreshList(List<RecordBean> list) {
        // Keeps the caller's list by reference, so later changes the caller makes to it appear in
        // the rows on the next redraw.
        this.recordList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters declared on the row's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.record_item_call, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordBean bean = recordList.get(position);
        holder.tv_time.setText(bean.getTime());
        holder.tv_name.setText(bean.getDisplayName());

        // getInfoFromJson stores the duration as a string of whole seconds, and it is converted
        // back to an int here for formatting.
        holder.tv_duration.setText(GlobalUtil.convertSecond(Integer.parseInt(bean.getDuration())));
        // Matches the exact literal that getInfoFromJson assigns for failed calls, so changing
        // either string breaks the red colouring.
        if ("未接通".equals(bean.getStatus())) {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.tv_status.setTextColor(context.getResources().getColor(R.color.timeColor));
        }
        holder.tv_status.setText(bean.getStatus());

        return convertView;
    }

    @Override
    public void loadRecord(final boolean isHeadLoad) {

        // A head load restarts at page 1; a tail load asks for the next page recorded from the
        // last reply.
        if (isHeadLoad) {
            pageNum = 1;
        } else {
            // 表示读完
            if (pageNum > pageCount) {
                handler.sendEmptyMessage(101);
                return;
            }
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair p1 = new BasicNameValuePair("pageSize", pageSize + "");
        NameValuePair p2 = new BasicNameValuePair("pageNum", pageNum + "");
        // type is always 1 here; the adapter's own type goes out as callType.
        NameValuePair p3 = new BasicNameValuePair("type", "1");
        NameValuePair p4 = new BasicNameValuePair("callType", type + "");
        params.add(p1);
        params.add(p2);
        params.add(p3);
        params.add(p4);

        JYNetUtils.postByAsyncWithJson("http://service.example/api/client?cmd=voipCallBack", params, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity netEntity) {

                try {
                    // getInfoFromJson updates the paging fields as a side effect before it parses
                    // the rows.
                    List<RecordBean> list = getInfoFromJson(netEntity.jsonObject, isHeadLoad);
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = list;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    // A missing or mistyped field in the reply lands here and reports 102, the
                    // same as a network failure.
                    handler.sendEmptyMessage(102);
                    e.printStackTrace();
                }
            }

            @Override
            public void netException(Throwable thr, String errMsg) {
                handler.sendEmptyMessage(102);
                super.netException(thr, errMsg);
            }

        });
    }

    private List<RecordBean> getInfoFromJson(JSONObject object, boolean isHeadLoad) throws JSONException {
        pageSize = object.getInt("pageSize") + "";
        pageCount = object.getInt("pageCount");
        // Stored as the next page to ask for, so a reply with pageNum 2 sets it to 3.
        pageNum = object.getInt("pageNum") + 1;
        JSONArray array = object.getJSONArray("dataList");
        List<RecordBean> list = new ArrayList<RecordBean>();
        // 不是头部加载 全部加载
        if (!isHeadLoad) {
            list.addAll(recordList);
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            RecordBean bean = new RecordBean();
            bean.setPhoneNumber(jo.getString("called"));

            // The lookup uses the exact called string, so a number written differently from the
            // stored key falls through to the fallback names.
            ShowContactsBean ctb = voipMap.get(bean.getPhoneNumber());
            if (ctb != null && !TextUtils.isEmpty(ctb.getName())) {
                bean.setDisplayName(ctb.getName());
            } else {
                if (type == STATE_GROUP) {
                    bean.setDisplayName(bean.getPhoneNumber());
                } else {
                    bean.setDisplayName("未知");
                }                
            }

            bean.setTime(jo.getString("starttime"));
            // Only reason 0 counts as a successful call; every other value is shown as not
            // connected.
            int reason = jo.getInt("reason");
            String status = "未接通";
            if (reason == 0) {
                status = "通话成功";
            }
            int seconds = jo.getInt("length");

            bean.setDuration(seconds + "");

            bean.setStatus(status);
            list.add(bean);
        }
        return list;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_name;
        TextView tv_duration;
        TextView tv_status;

    }

    @Override
    public RecordBean getRecordBean(int postion) {
        return recordList.get(postion);
    }

}
