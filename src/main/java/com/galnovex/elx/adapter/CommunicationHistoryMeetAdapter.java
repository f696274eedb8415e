/*
 * Shows the per-participant breakdown of one conference or billed session. Each constructor sets
 * exactly one of currHistory or currPeriodBill and starts an asynchronous POST whose parameters
 * depend on which one is set. The reply's caller, total time and record list are turned into
 * records, with a synthetic header item (item background type 1) inserted before the first record
 * of each calendar day. getView draws each header as a date with the total time. Other rows show
 * the participant name (marked as host when it is the caller), the time span, and either the
 * duration or the cost, depending on the source.
 */
package com.galnovex.elx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.net.JYNetEntity;
import com.garsalia.frame.net.JYNetListener;
import com.garsalia.frame.net.JYNetRequest;
import com.garsalia.frame.net.JYNetUtils;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.beans.CommunictionSingBean;
import com.galnovex.elx.beans.PeriodBill;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.CommUtil;
import com.galnovex.elx.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//通信会议明细 适配器
public class CommunicationHistoryMeetAdapter extends BaseAdapter implements BaseApapter {
    /**
     * Null until the first successful reply builds it in netSuccess; getItem, getItemId and
     * getView assume it is set.
     */
    List<CommunictionSingBean> records;
    int                      hs          = -1;
    int                      heis        = 1;
    /**
     * Taken from the reply and compared with each record's callee in getView to mark the host.
     */
    String caller = null;
    SimpleDateFormat         sdf         = new SimpleDateFormat("yyyy-MM-dd");

    Context                  context;
    ExecuteCallback          callback;
    CommunictionHistory      currHistory;
    PeriodBill               currPeriodBill;

    /**
     * Detail view for a history entry; currPeriodBill stays null, so the third column shows call
     * duration.
     */
    public CommunicationHistoryMeetAdapter(Context _context, CommunictionHistory _currHistory, ExecuteCallback _callback) {
        this.context = _context;
        this.callback = _callback;
        this.currHistory = _currHistory;

        hs = context.getResources().getColor(R.color.red);
        heis = context.getResources().getColor(R.color.n_item_heise_color);

        LoadInfomation();
    }


    /**
     * Detail view for a period bill; currHistory stays null, so the third column shows cost.
     */
    public CommunicationHistoryMeetAdapter(Context _context, PeriodBill _currHistory, ExecuteCallback _callback) {
        this.context = _context;
        this.callback = _callback;
        this.currPeriodBill = _currHistory;

        hs = context.getResources().getColor(R.color.red);
        heis = context.getResources().getColor(R.color.n_item_heise_color);

        LoadInfomation();
    }

    //加载会议的信息
    void LoadInfomation() {
        JYNetRequest request = new JYNetRequest("http://api.example/api/client?cmd=selDetailRecordList", "POST");
        request.isJsonData = true;
        request.isShowLoading = true;
        request.loadTitle = null;
        request.loadContent = "加载中，请稍后...";

        request.requestParams.put("key", "YOUR_API_KEY");

        // Activity type 3 is identified by the history's own id, sent as conferenceId; every other
        // type is identified by its session id.
        if (currHistory != null) {
            if (3 == currHistory.getActivityType()) {
                request.requestParams.put("conferenceId", String.valueOf(currHistory.getId()));
            } else {
                request.requestParams.put("session_id", currHistory.getSessionId());
            }
        }

        // Bill mode always queries by the bill's session id.
        if (currPeriodBill != null) {
            request.requestParams.put("session_id", currPeriodBill.getSession_id());
        }


        request.requestParams.put("key", "YOUR_API_KEY");
        request.listener = new JYNetListener() {

            @Override
            public void netSuccess(JYNetEntity netEntity) {
                // 请求结束，隐藏对话框
                JYApplication.getInstance().hideLoadingDialog();
                try {
                    LogUtil.i("LoadInfomation netSuccess content: " + netEntity.content);
                    // Only a result of "1" is treated as success; otherwise the server's msg is
                    // shown and any earlier records stay in place.
                    if ("1".equals(netEntity.jsonObject.getString("result"))) {

                        caller = netEntity.jsonObject.getString("caller");
                        records = new ArrayList<CommunictionSingBean>();
                        // The total time is a single value for the whole reply, so every header
                        // carries the same total.
                        String sumTime = netEntity.jsonObject.getString("sumTime");
                        List<CommunictionSingBean> datas = JSONArray.parseArray(netEntity.jsonObject.getString("dataList"), CommunictionSingBean.class);

                        // Keys are yyyy-MM-dd strings; a day already in the map gets no further
                        // header.
                        Map<String, Integer> dateMaps = new HashMap<String, Integer>();
                        // Example: records on days A, A, B become header A, record, record, header
                        // B, record. For the order A, B, A, the last record follows B's header,
                        // because A is already in the map.
                        for (CommunictionSingBean bean : datas) {
                            //每个日期的第一条通信前插入一条日期项
                            String datestr = sdf.format(bean.getBeginDate());
                            if (!dateMaps.containsKey(datestr)) {
                                dateMaps.put(datestr, 1);

                                // Header items are built here rather than sent by the server;
                                // getView recognises them by item background type 1.
                                CommunictionSingBean datebean = new CommunictionSingBean();
                                datebean.setItemBgType(1);
                                if(datestr == null){
                                    datestr = "未接听";
                                }
                                datebean.setDateString(datestr);
                                datebean.setSumTime(sumTime);
                                records.add(datebean);
                            } else {
                                dateMaps.put(datestr, dateMaps.get(datestr) + 1);

                            }
                            // Each real record is added after its header, when one was inserted,
                            // so server order is kept.
                            records.add(bean);
                        }

                        notifyDataSetChanged();
                    } else {
                        JYTools.showToastAtTop(context, netEntity.jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    LogUtil.w("LoadInfomation netSuccess exception: " + e.getMessage());
                    e.printStackTrace();
                    // Any exception while reading the reply, such as a missing field, shows a
                    // generic load-error toast.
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
        // Zero rows until the first successful reply sets records.
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return records.get(position).getId();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        final CommunictionSingBean bean = records.get(pos);

        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.n_communicationhistory_meet_item, null);

        TextView comm_listitem_name = JYViewHolder.get(convertView, R.id.comm_listitem_name); //  姓名  （主持人）
        TextView comm_listitem_sj = JYViewHolder.get(convertView, R.id.comm_listitem_sj); //  时间  10:30-10:31
        TextView comm_listitem_sc = JYViewHolder.get(convertView, R.id.comm_listitem_sc); //通话时长
        View comm_listitem_content = JYViewHolder.get(convertView, R.id.comm_listitem_content); //背影和循环的相关处理

        TextView comm_listitem_singdate = JYViewHolder.get(convertView, R.id.comm_listitem_singdate); //日期
        View comm_listitem_datelayout = JYViewHolder.get(convertView, R.id.comm_listitem_datelayout); //日期包裹的layout

        TextView comm_listitem_sumtime = JYViewHolder.get(convertView, R.id.comm_listitem_sumtime); //通话总时长


        // Header items hide the participant block and show the date and total time; the else
        // branch hides the date block again, which recycled rows need.
        if (bean.getItemBgType() == 1) {
            comm_listitem_content.setVisibility(View.GONE);
            comm_listitem_singdate.setText(bean.getDateString());
            comm_listitem_datelayout.setVisibility(View.VISIBLE);
            comm_listitem_sumtime.setText("总时长:"+bean.getSumTime());
        } else {
            comm_listitem_datelayout.setVisibility(View.GONE);
            comm_listitem_content.setVisibility(View.VISIBLE);
            String zctext = "";
            // The host is marked by an exact match between the callee and the reply's caller.
            if(bean.getCallee().equals(caller)){
                zctext = " (主持人)";
            }
            comm_listitem_name.setText(CommUtil.getUserNames(context, bean.getCallee()) + zctext);
            comm_listitem_sj.setText(bean.getTimePeriod());
            // The colour is chosen from the text just set: a time span of exactly 未接听 draws in
            // red, and all others in the dark item colour.
            comm_listitem_sj.setTextColor("未接听".equals(comm_listitem_sj.getText().toString()) ? hs : heis);

            // Exactly one of these two branches runs, because each constructor sets only one
            // source: duration for history entries, cost for bills.
            if (currHistory != null) {
                comm_listitem_sc.setText(bean.getTime());
            }
            
            if (currPeriodBill != null) {
                comm_listitem_sc.setText(bean.getCost());
            }
        }

        // Only the last row gets a plain white background; all others, headers included, use the
        // bordered drawable.
        if (pos != records.size() - 1) { //最下面是白色背影，隐藏边框
            comm_listitem_content.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
        } else {
            comm_listitem_content.setBackgroundResource(R.color.white);
        }

        return convertView;
    }

}
