/*
 * Binds a list of communication history records to timeline rows in a ListView. Each record's data
 * type picks the row form: type 1 is a date header showing only the formatted add time, and any
 * other type is a call row. A call row shows the time, the participant names, an icon and label
 * taken from the activity type, an in/out icon, and dashed connector lines whose visibility
 * depends on the data type. The list is kept by reference, so the caller owns it and must call
 * notifyDataSetChanged after changing it. Tapping a call row's arrow passes the record and the
 * tapped view to the supplied callback.
 */
package com.galnovex.elx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.galnovex.elx.beans.CommunictionHistory;
import com.galnovex.elx.imp.ExecuteCallback;
import com.galnovex.elx.util.BitmapCache;
import com.galnovex.elx.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

//通信记录ListView的数据适配器
public class CommunicationHistoryAdapter extends BaseAdapter {
    /**
     * Shared with the caller, not copied; it must be non-null, because getCount, getItem,
     * getItemId and getView all read it directly.
     */
    List<CommunictionHistory> records;
    Context                   context;
    ExecuteCallback           callback;

    SimpleDateFormat          sdf         = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat          datesdf     = new SimpleDateFormat("HH:mm");
    int                       n_item_huise_color        =0;
    int                       n_item_meet_yuyue_color        =0;
    boolean isDbHistory;

    public CommunicationHistoryAdapter(List<CommunictionHistory> _records, Context _context, ExecuteCallback _callback, boolean _isDbHistory) {
        this.records = _records;
        this.context = _context;
        this.callback = _callback;
        this.isDbHistory = _isDbHistory;

        // Both colours are resolved once from the application's resources rather than from the
        // passed context, so they stay fixed for the adapter's lifetime.
        n_item_huise_color = JYApplication.getInstance().getResources().getColor(R.color.n_item_huise_color);
        n_item_meet_yuyue_color = JYApplication.getInstance().getResources().getColor(R.color.n_item_meet_yuyue_color);
    }

    void loadGroupAddressBook() {

    }

    @Override
    public int getCount() {
        int size = records.size();
        return size;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids come straight from each record's own id, not from its position.
        return records.get(position).getId();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        final CommunictionHistory bean = records.get(pos);

        // Rows are recycled, so each branch below must set every visibility it relies on: the date
        // branch hides the content block, and the call branch hides the single-date label.
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.n_communicationhistory_item, null);

        final TextView comm_listitem_date = JYViewHolder.get(convertView, R.id.comm_listitem_date);//日期
        final View comm_listitem_top_line = JYViewHolder.get(convertView, R.id.comm_listitem_top_line);//上面的虚线
        final ImageView comm_listitem_center_point = JYViewHolder.get(convertView, R.id.comm_listitem_center_point);//中心点
        final View comm_listitem_bottom_line = JYViewHolder.get(convertView, R.id.comm_listitem_bottom_line);//下面的虚线

        final View comm_listitem_call_content = JYViewHolder.get(convertView, R.id.comm_listitem_call_content);//内容
        final TextView comm_listitem_phones = JYViewHolder.get(convertView, R.id.comm_listitem_phones);//通话人
        final TextView comm_listitem_call_type = JYViewHolder.get(convertView, R.id.comm_listitem_call_type);//通话类型 两方通话、会议等

        final TextView comm_listitem_singdate = JYViewHolder.get(convertView, R.id.comm_listitem_singdate);//显示日期的
        final View comm_listitem_content = JYViewHolder.get(convertView, R.id.comm_listitem_content);//显示详情的

        final ImageView comm_listitem_to_right = JYViewHolder.get(convertView, R.id.comm_listitem_to_right); // 点击后回调callback
        final ImageView comm_listitem_inout_type = JYViewHolder.get(convertView, R.id.comm_listitem_inout_type); // 呼入，呼出 图标

        // Only the value 1 selects the header form; any other value, including 0, is drawn as a
        // call row.
        int datatype = bean.getDataType(); //记录的类型 1 日期  2 第一个  3 最后一个  4 中间的 ，用来设置每个item的背影颜色，还有中心线的颜色
        String phones;
        // This default label stays when the activity type matches no case in the switch below, for
        // example 8 or 0.
        String commTypeText = "电话会议";

        // 日期 具体说明
        if (1 == datatype) {
            comm_listitem_singdate.setText(DateUtil.getDateString(bean.getAddTime()));
            comm_listitem_singdate.setVisibility(View.VISIBLE);
            comm_listitem_content.setVisibility(View.GONE);
        } else {
            int commtype = bean.getActivityType(); //记录的类型 1 两方 2 多方 3 预约 4、5 语音通知 6、7 预约语音通知 9、10 语音调研

            comm_listitem_singdate.setVisibility(View.GONE);
            comm_listitem_content.setVisibility(View.VISIBLE);

            comm_listitem_date.setText(datesdf.format(bean.getAddTime()));
            phones = bean.getPhonesName();
            comm_listitem_phones.setText(phones);

            // Each case sets the centre icon and the label and makes the in/out icon visible;
            // types 4 and 5, 6 and 7, and 9 and 10 share handling, and 6/7 reuse the voice icon of
            // 4/5 with a different label.
            switch (commtype) {
            case 1:
                comm_listitem_center_point.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_comm_type_sing, context));
                commTypeText = "两方通话";
                comm_listitem_inout_type.setVisibility(View.VISIBLE);
                break;
            case 2:
                comm_listitem_center_point.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_comm_type_meet, context));
                commTypeText = "多方通话";
                comm_listitem_inout_type.setVisibility(View.VISIBLE);
                break;
            case 3:
                comm_listitem_center_point.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_comm_type_yuyue, context));
                commTypeText = "预约通话";
                comm_listitem_inout_type.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
                comm_listitem_center_point.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_comm_type_voice, context));
                commTypeText = "语音通知";
                comm_listitem_inout_type.setVisibility(View.VISIBLE);
                break;
            case 6:
            case 7:
                comm_listitem_center_point.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_comm_type_voice, context));
                commTypeText = "预约语音通知";
                comm_listitem_inout_type.setVisibility(View.VISIBLE);
                break;
            case 9:
            case 10:
                comm_listitem_center_point.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.n_icon_comm_type_ivr, context));
                commTypeText = "语音调研";
                comm_listitem_inout_type.setVisibility(View.VISIBLE);
                break;
            }

            // Appends the participant count in full-width brackets; for a two-party call with a
            // count of 2 the text becomes 两方通话（2人）.
            comm_listitem_call_type.setText(commTypeText + "（" + bean.getPhonesSumCount() + "人）");

            // Data type 2 hides only the top connector, 3 only the bottom one, and 4 both; every
            // other call-row type shows both lines in the line colour.
            comm_listitem_top_line.setBackgroundResource(datatype == 2 || datatype == 4 ? android.R.color.transparent : (R.color.comm_line_color));
            comm_listitem_bottom_line.setBackgroundResource(datatype == 3 || datatype == 4 ? android.R.color.transparent : (R.color.comm_line_color));
            // Only the exact string "1" selects the outgoing icon; any other value, null included,
            // shows the incoming icon.
            comm_listitem_inout_type.setImageBitmap("1".equals(bean.getCallType()) ? BitmapCache.getInstance().getBitmap(R.drawable.n_icon_out, context)
                    : BitmapCache.getInstance().getBitmap(R.drawable.n_icon_in, context));
            // Types 3 and 4 get a plain white background; all other call rows use the drawable
            // background.
            if (datatype == 3 || datatype == 4) {
                comm_listitem_call_content.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                comm_listitem_call_content.setBackgroundResource(R.drawable.n_communicationhistory_content_item_bg);
            }
            // A new listener is made on every bind so that it captures this position's record; a
            // listener kept from a recycled row would report the previous record.
            View.OnClickListener clicklistener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    callback.onClick(bean,view);
                }
            };
            comm_listitem_to_right.setOnClickListener(clicklistener);
            comm_listitem_to_right.setClickable(true);
        }

        return convertView;
    }

}
