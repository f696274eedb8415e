/*
 * Feeds a ListView of conversations from a list of ConversineBean, one row per bean showing an
 * icon, sender name, friendly send time, message text and an unread badge. refresh swaps in a
 * whole new list, and getView reads it by position. The icon is chosen from the conversation type
 * and ID, falling back to a BitmapCache owned by this adapter.
 */
package com.garsalia.yyc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.BitmapCache;
import com.garsalia.frame.common.JYTextHelper;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.ConversineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话界面适配器
 * @ClassName: ConversationAdapter
 */
public class ConversationAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Starts empty so counts and lookups work when the constructor receives null; both the
	 * constructor and refresh keep the given reference rather than copying it.
	 */
	private List<ConversineBean> conversineBeans = new ArrayList<ConversineBean>();
	BitmapCache cache;

	public ConversationAdapter(Context context, List<ConversineBean> conversineBeans)
	{
		this.context = context;
		if (conversineBeans != null)
			this.conversineBeans = conversineBeans;

		cache = new BitmapCache();
	}

	/**
	 * Clears the entry from the application-wide ICON_CACHE, not from this adapter's own cache
	 * field.
	 */
	public void removeCache(String masterID)
	{
		JYApplication.ICON_CACHE.removeImageCache(masterID);
	}

	/**
	 * A null list is ignored and no redraw is triggered, so the previous rows stay on screen.
	 */
	public void refresh(List<ConversineBean> conversineBeans)
	{
		if (conversineBeans != null)
		{
			this.conversineBeans = conversineBeans;
			notifyDataSetChanged();
		}
	}

	public ConversineBean getCurrSelected(int position)
	{
		return conversineBeans.get(position);
	}

	/**
	 * Returns the list the adapter reads from, not a copy.
	 */
	public List<ConversineBean> getAllContacts()
	{
		return conversineBeans;
	}

	@Override
	public int getCount()
	{
		return conversineBeans.size();
	}

	@Override
	public Object getItem(int position)
	{
		return conversineBeans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.lv_conversation_item_layout, null);
		}
		ImageView iv_icon = (ImageView) JYViewHolder.get(convertView, R.id.iv_icon);
		TextView tv_name = (TextView) JYViewHolder.get(convertView, R.id.tv_name);
		TextView tv_time = (TextView) JYViewHolder.get(convertView, R.id.tv_time);
		TextView tv_msg = (TextView) JYViewHolder.get(convertView, R.id.tv_msg);
		TextView tv_tip = (TextView) JYViewHolder.get(convertView, R.id.tv_tip);

		ConversineBean data = conversineBeans.get(position);

		//conversation type = 2 or other
		if (data.getConversineType() == 2)
		{
			// Rows are recycled, so every branch sets the icon background itself: type 2 gets the
			// group colour and a cache load with the flag true, and every other type resets it to
			// transparent.
			iv_icon.setBackgroundColor(context.getResources().getColor(R.color.v4_group_bg));
			cache.displayBmp(iv_icon, data.getConversationId(), true);
		}
		else
		{
			iv_icon.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			// An ID of exactly "20000" and IDs starting with "vs" use fixed bundled drawables; any
			// other ID, including an empty or null one, goes to the cache with the flag false.
			Bitmap userIcon;
			//conversion id = 20000
			if ("20000".equals(data.getConversationId()))
			{
				userIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_announcement);
				iv_icon.setImageBitmap(userIcon);
			}//conversion id !="" and starts with vs
			else if (!TextUtils.isEmpty(data.getConversationId()) && data.getConversationId().startsWith("vs"))
			{
				userIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_visitor);
				iv_icon.setImageBitmap(userIcon);
			}
			else
				cache.displayBmp(iv_icon, data.getConversationId(), false);
		}
		tv_name.setText(data.getSendName());
		tv_time.setText(JYTextHelper.friendly_time(data.getSendTime()));
		tv_msg.setText(data.getContent());
		tv_tip.setVisibility(View.VISIBLE);
		// Recycled rows keep their old badge state, so both branches set visibility: a count of 3
		// shows "3", while 0 or a negative count hides the badge.
		if (data.getUnreadCount() > 0)
		{
			tv_tip.setVisibility(View.VISIBLE);
			tv_tip.setText(data.getUnreadCount() + "");
		}
		else
		{
			tv_tip.setVisibility(View.GONE);
		}

		return convertView;
	}
}
