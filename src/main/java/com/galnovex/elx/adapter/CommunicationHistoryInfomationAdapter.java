/*
 * Loads and shows the detailed call records for one contact. The constructor starts an
 * asynchronous POST keyed by the current history's phones; until that request succeeds, records
 * stays null and getCount reports zero rows. On success, the grouped server list is flattened into
 * records in server order, and each record gets a date string. Any record on the same day as the
 * one before it is flagged with item background type 1 so that its row hides the date. getView
 * then draws the date, time span, direction label and icon, and duration, turning a zero duration
 * into a red "未接听".
 */
package com.galnovex.elx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.beans.CommunictionRecordListBean;
import com.galnovex.elx.beans.CommunictionSingBean;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.DateUtil;
import com.galnovex.elx.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

//通信简单记录适配器
public class CommunicationHistoryInfomationAdapter extends BaseAdapter {
    List<CommunictionSingBean> records;
    Context                    context;
    ExecuteCallback            callback;
    SimpleDateFormat           sdf           = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Placeholders only; the constructor replaces both with the red and dark item colours used for
     * the duration text.
     */
    int                        hs            = -1;
    int                        heis          = 1;

    /**
     * Source of the targetId sent with the request.
     */
    CommunictionHistory        currHistory;

    public CommunicationHistoryInfomationAdapter(Context _context, CommunictionHistory _currHistory, ExecuteCallback _callback) {
        this.context = _context;
        this.callback = _callback;
        this.currHistory = _currHistory;

        hs = context.getResources().getColor(R.color.red);
        heis = context.getResources().getColor(R.color.n_item_heise_color);

        // The request is issued from the constructor, so every new adapter triggers its own fetch
        // and loading dialog; the context must still be usable for toasts when the reply arrives.
        LoadInfomation();
    }

    protected int CommunictionSingBean;

    //加载通信简单记录详情
    void LoadInfomation() {
        JYNetRequest request = new JYNetRequest("http://api.example/api/client?cmd=selDetailRecord", "POST");
        request.isJsonData = true;
        // Shows a loading dialog; netSuccess, netException and netFinish each hide it, so it is
        // dismissed whichever callback runs.
        request.isShowLoading = true;
        request.loadTitle = null;
        request.loadContent = "加载中，请稍后...";

        request.requestParams.put("key", "YOUR_API_KEY");
        request.requestParams.put("targetId", currHistory.getPhones());

        request.listener = new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity netEntity) {
                JYApplication.getInstance().hideLoadingDialog();
                try {
                    LogUtil.i("LoadInfomation LoadInfomation result: " + netEntity.content);
                    // Only a result of "1" counts as success; otherwise the server's msg is shown
                    // and records is left as it was.
                    if ("1".equals(netEntity.jsonObject.getString("result"))) {
                        // dataList is a JSON array of groups, each holding its own recordlist; the
                        // anonymous type token keeps the nested generic type for fastjson.
                        List<CommunictionRecordListBean<CommunictionSingBean>> list = JSONArray.parseObject(netEntity.jsonObject.getString("dataList"),
                                new TypeReference<List<CommunictionRecordListBean<CommunictionSingBean>>>() {});

                        // A fresh list replaces any earlier one, so a repeated load does not
                        // append to old rows.
                        records = new ArrayList<CommunictionSingBean>();
                        if (list != null) {
                            for (CommunictionRecordListBean<CommunictionSingBean> tb : list) {
                                // Groups are concatenated in server order and not re-sorted, so
                                // the same-day check below only compares each record with the one
                                // directly before it.
                                records.addAll(tb.getRecordlist());
                            }
                        }

                        // 与上一条同一天的记录标记为不显示日期
                        String topdatestr = null;
                        String datestr = null;
                        for (CommunictionSingBean bean : records) {
                            datestr = DateUtil.getDateString(bean.getBeginDate());
                            // The first record is compared against null and so always keeps its
                            // date; for days A, A, B, only the second record is flagged.
                            if (datestr.equals(topdatestr)) {
                                bean.setItemBgType(1);
                            }
                            topdatestr = datestr;
                            bean.setDateString(datestr);
                        }
                        // Makes the ListView query getCount and getView again against the new
                        // list.
                        notifyDataSetChanged();
                    } else {
                        JYTools.showToastAtTop(context, netEntity.jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    LogUtil.w("LoadInfomation LoadInfomation exception: " + e.getMessage());
                    e.printStackTrace();
                    JYTools.showToastAtTop(context, "加载通信详情异常");
                }
            };

            /** 网络异常 */
            @Override
            public void netException(Throwable error, String content) {
                super.netException(error, content);
                JYApplication.getInstance().hideLoadingDialog();
                LogUtil.w("LoadInfomation netException: " + error.getMessage() + "\n content" + content);
            }

            @Override
            public void netFinish() {
                super.netFinish();
                JYApplication.getInstance().hideLoadingDialog();
            }
        };
        JYNetUtils.postByAsync(request);
    }

    @Override
    public int getCount() {
        int size = 0;
        // Covers the window before the first successful reply, when records is still null.
        if (null != records) {
            size = records.size();

        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        if (null != records) {
            return records.get(position);
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each record's own id.
        return records.get(position).getId();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final CommunictionSingBean bean = records.get(pos);

        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.n_communicationhistory_sing_item, null);

        TextView n_comminfo_rq = JYViewHolder.get(convertView, R.id.n_comminfo_rq); // 日期
        TextView n_comminfo_sj = JYViewHolder.get(convertView, R.id.n_comminfo_sj); //时间段，电话本地的  10:00-10:30
        TextView n_comminfo_lx = JYViewHolder.get(convertView, R.id.n_comminfo_lx); //通信类型 ， 呼出 呼入

        ImageView n_comminfo_tb = JYViewHolder.get(convertView, R.id.n_comminfo_tb); //通信 图标，提示呼出呼入

        TextView n_comminfo_sc = JYViewHolder.get(convertView, R.id.n_comminfo_sc); //通话时长
        View n_comminfo_layout = JYViewHolder.get(convertView, R.id.n_comminfo_layout); //整个背影样式

        //日期、时间、呼叫方式、图标、通话时长
        n_comminfo_rq.setText(DateUtil.getDateStringOutMD(bean.getDateString()));
        n_comminfo_sj.setText(bean.getDetailTime());
        n_comminfo_lx.setText(bean.getCallTypeName());
        // The icon follows the direction label text: exactly 呼出 shows the outgoing icon, and any
        // other label shows the incoming one.
        n_comminfo_tb.setImageBitmap("呼出".equals(bean.getCallTypeName())? BitmapCache.getInstance().getBitmap(R.drawable.n_commtype_out,context):BitmapCache.getInstance().getBitmap(R.drawable.n_commtype_in,context));

        String time = bean.getTime();
        // A zero-second duration is shown as unanswered.
        if ("0秒".equals(time)) {
            time = "未接听";
        }
        n_comminfo_sc.setText(time);
        // The colour is chosen from the text just set, so 未接听 rows draw in red and all others in
        // the dark item colour.
        n_comminfo_sc.setTextColor("未接听".equals(n_comminfo_sc.getText().toString()) ? hs : heis);

        //时间显示哪一条，背影是透明的。否则显示灰色背影
        if (1 == bean.getItemBgType()) {
            n_comminfo_rq.setText(" ");
            n_comminfo_rq.setBackgroundResource(android.R.color.transparent);
        } else {
            // A new day's date below the first row gets a top border that separates it from the
            // previous day.
            if (pos != 0) n_comminfo_rq.setBackgroundResource(R.drawable.n_communicationhistory_content_item_top_border_bg);
        }

        // The first row has no row above it, so both its row and date backgrounds are cleared;
        // this also overrides any border set just above.
        if (pos == 0 || records.size() == 1) { // 最上面或只有一条记录的item背景设为透明
            n_comminfo_layout.setBackgroundResource(android.R.color.transparent);
            n_comminfo_rq.setBackgroundResource(android.R.color.transparent);
        } else {

            n_comminfo_layout.setBackgroundResource(R.drawable.n_communicationhistory_content_item_top_border_bg);
        }

        return convertView;
    }

}
