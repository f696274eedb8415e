/*
 * Lists sent voice-message records fetched page by page from the contactRecordDetail service and
 * shows each as a row with time, recipient names and success rate. loadRecord sends pageSize and
 * pageNum with fixed filter values. getInfoFromJson updates the paging fields from the reply and
 * either appends to or replaces the rows. The resulting list goes to the Handler with what 2, any
 * failure sends 102, and asking past the last page sends 101. Rows change only through
 * refreshList, and each recipient string is reduced to a comma-joined list of names.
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

import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音发送adapter
 * 
 */
public class VoteRecordAdapter extends BaseAdapter implements IRecordAdapter {

    private Context context;

    private Handler handler;

    private List<RecordBean> recordList = new ArrayList<RecordBean>();

    private String pageSize = "50";// 默认为50
    private int pageNum = 1;// 默认为第一页
    /**
     * Starts above pageNum so the first tail load is not treated as finished before any reply.
     */
    private int pageCount = 2;// 默认令其大于1

    public VoteRecordAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void refreshList(List<RecordBean> list) {
        // Takes the list by reference; parsed pages are handed to the Handler rather than stored,
        // so this is the only place the rows change.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.record_item_voice, null);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_successRate = (TextView) convertView.findViewById(R.id.tv_successRate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecordBean bean = recordList.get(position);
        holder.tv_time.setText(bean.getTime());
        // Row text comes from RecordBean accessors rather than directly from the raw fields parsed
        // below.
        holder.tv_name.setText(bean.getDisplayNameWithCount());

        holder.tv_successRate.setText(bean.getSuccessRate());

        return convertView;
    }

    @Override
    public void loadRecord(final boolean isHeadLoad) {

        if (isHeadLoad) {
            // A head load restarts at page 1; otherwise the page recorded from the last reply is
            // requested, unless pageNum has passed pageCount.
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
        // Fixed filter values sent with every request; only pageSize and pageNum vary.
        NameValuePair p3 = new BasicNameValuePair("type", "5");
        NameValuePair p4 = new BasicNameValuePair("smsType", "1");
        params.add(p1);
        params.add(p2);
        params.add(p3);
        params.add(p4);

        JYNetUtils.postByAsyncWithJson("http://service.example/api/client?cmd=contactRecordDetail", params, new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity netEntity) {
                try {
                    List<RecordBean> list = getInfoFromJson(netEntity.jsonObject, isHeadLoad);

                    // obtainMessage takes a pooled Message already bound to this handler.
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = list;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    handler.sendEmptyMessage(102);
                    e.printStackTrace();
                }
            }

            @Override
            public void netException(Throwable thr, String errMsg) {
                handler.sendEmptyMessage(102);
            }

        });
    }

    private List<RecordBean> getInfoFromJson(JSONObject object, boolean isHeadLoad) throws JSONException {
        pageSize = object.getInt("pageSize") + "";
        pageCount = object.getInt("pageCount");
        // Stored as the next page to request: a reply with pageNum 1 and pageCount 1 leaves
        // pageNum at 2, so the next tail load sends 101.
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
            // Any missing or mistyped field throws JSONException out of this method, which fails
            // the whole page.
            bean.setId(jo.getInt("id"));
            bean.setTotalCount(jo.getInt("totalCount"));
            bean.setSuccessCount(jo.getInt("successCount"));
            bean.setContent(jo.getString("content"));
            bean.setType(jo.getInt("type"));
            String data = jo.getString("data");

            // data is a comma-separated list of recipients, each either a bare value or pieces
            // joined by a slash; nameCount is the number of comma entries.
            String[] result = data.split(",");

            String displayName = "";
            // An entry of just "/" splits into an empty array and is taken as an empty name.
            try {
                bean.setNameCount(result.length);

                // Example: data "Ann/138,/139" gives the entries "Ann/138" and "/139". The first
                // adds ",Ann". The second adds "," and then "139", because its first piece is
                // empty. The result is ",Ann,139".
                for (String s : result) {
                    if (s.indexOf("/") == -1) {

                        displayName = displayName + "," + s;
                    } else {
                        String[] r = s.split("/");
                        if (r.length == 0) { r = new String[]{""}; }
                        displayName = displayName + "," + r[0];
                        // Only an empty first piece with exactly two pieces falls back to the
                        // second one; "Bob/" splits to a single piece and adds just "Bob".
                        if (TextUtils.isEmpty(r[0])) {
                            if (r.length == 2) {
                                displayName = displayName + r[1];
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Every entry was prefixed with a comma, so the first character is dropped: ",Ann,139"
            // becomes "Ann,139".
            if (!TextUtils.isEmpty(displayName)) {
                displayName = displayName.substring(1);
            }

            bean.setDisplayName(displayName);
            bean.setTime(jo.getString("contactTime"));
            list.add(bean);
        }
        return list;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_name;
        TextView tv_successRate;

    }

    @Override
    public RecordBean getRecordBean(int postion) {
        return recordList.get(postion);
    }

}
