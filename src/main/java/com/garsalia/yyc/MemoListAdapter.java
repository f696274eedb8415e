/*
 * Backs the memo list with an in-memory list of VoiceMemoBean that refreshList replaces as a
 * whole. loadRecord reads every voice memo from DBManager synchronously on the caller's thread and
 * posts the result to the owner's handler as message 1. The owner then passes that list to
 * refreshList, so the data swap happens on the handler's thread. getView binds each row: a contact
 * initial or a placeholder, a pin marker, the duration and the time the memo was added.
 */
package com.garsalia.yyc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.bean.VoiceMemoBean;
import com.garsalia.yyc.db.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音备忘列表适配器 
 * 
 *
 */
public class MemoListAdapter extends BaseAdapter {
	private List<VoiceMemoBean> voiceList = new ArrayList<VoiceMemoBean>();
	private int pageSize = 50;// 设置每页记录数
	/**
	 * loadRecord resets this to 1 on every head load.
	 */
	private int pageNum = 1;// 设置当前页数
	/**
	 * Upper bound that stops non-head loads in loadRecord.
	 */
	private int pageCount = 2; // 每个类型页数
	private Context context;
	private Handler handler;

	public MemoListAdapter(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void refreshList(List<VoiceMemoBean> memoList){
		// Keeps a reference to the given list rather than copying it.
		voiceList = memoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return voiceList.size();
	}

	@Override
	public Object getItem(int position) {
		return voiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.v3_memolist_item, null);
		}
		TextView tv_icon = JYViewHolder.get(convertView, R.id.tv_icon);
		TextView tv_name = JYViewHolder.get(convertView, R.id.tv_name);
		ImageView iv_top = JYViewHolder.get(convertView, R.id.iv_top);
		TextView tv_type = JYViewHolder.get(convertView, R.id.tv_type);
		TextView tv_content = JYViewHolder.get(convertView, R.id.tv_content);
		TextView tv_time = JYViewHolder.get(convertView, R.id.tv_time);
		
		VoiceMemoBean memoBean = voiceList.get(position);
		String name = memoBean.getContactName();
		// The literal placeholder name is treated the same as an empty name.
		if(!TextUtils.isEmpty(name) && !"无联系人".equals(name)){
			tv_icon.setClickable(true);
			tv_icon.setBackgroundResource(R.drawable.book_iv_name_bg_selector);
			tv_icon.setTextSize(18);
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(name);
			// Shows the last character of the name, e.g. "Alice" shows "e". The name is known to
			// be non-empty here, so the substring is in range.
			tv_icon.setText(name.substring(name.length() - 1));
			tv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			tv_icon.setText("无\n联系人");
			tv_icon.setTextSize(13);
			tv_icon.setBackgroundResource(R.drawable.book_iv_name_bg_s);
			tv_name.setVisibility(View.GONE);
			tv_icon.setClickable(false);
		}
		// Only an isTop value of exactly 1 shows the pin marker.
		if(memoBean.getIsTop() == 1){
			iv_top.setVisibility(View.VISIBLE);
		}else{
			iv_top.setVisibility(View.GONE);
		}
		tv_type.setVisibility(View.VISIBLE);
		tv_type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.memo_icon_voice),null,null, null);
		tv_type.setText(getTimeFormat(memoBean.getRecordTime()));
		tv_content.setVisibility(View.GONE);
		tv_time.setText(memoBean.getAddTime());
		return convertView;
	}

	/**
	 * A head load always queries the database. A non-head load past pageCount sends message 2 and
	 * returns without querying; otherwise it also posts the full memo list as message 1.
	 */
	public void loadRecord(boolean isHeadLoad) {
		if (isHeadLoad) {
			pageNum = 1;
		} else if (pageNum > pageCount) {
			handler.sendEmptyMessage(2);
			return;
		}
		List<VoiceMemoBean> memoList = DBManager.getInstance().getVoiceMemo();
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = memoList;
		handler.sendMessage(msg);
	}
	
	/**
	 * Does no bounds check, so callers must pass an adapter index, not a raw list position.
	 */
	public VoiceMemoBean getRemarkBean(int position){
		return voiceList.get(position);
	}
	
	/**
	 * 转换成时间
	 * getTimeFormat
	 * @param time
	 * @return
	 */
	private String getTimeFormat(int time){
		// Examples: 125 gives "2分钟5秒", 120 gives "2分钟0秒", 60 gives "1分钟", and 45 gives "45秒".
		return time > 60 ? new StringBuilder().append(time / 60).append("分钟").append(time%60).append("秒").toString() 
				: (time == 60 ? "1分钟": new StringBuilder().append(time).append("秒").toString());
	}

}
