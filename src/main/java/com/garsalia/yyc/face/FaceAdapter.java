/*
 * Fills one page of the face picker grid from a list of ChatEmoji and reuses recycled item views
 * through a ViewHolder kept in each view's tag. The drawable id decides how a cell is drawn: the
 * delete-key drawable shows that icon, 0 marks an empty padding slot, and any other id is drawn as
 * a face image.
 */
package com.garsalia.yyc.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.ChatEmoji;

import java.util.List;

/**
 * 表情填充器（一页表情）
 */
public class FaceAdapter extends BaseAdapter {

	private List<ChatEmoji> data;
	private LayoutInflater inflater;

	public FaceAdapter(Context context, List<ChatEmoji> list) {
		this.inflater = LayoutInflater.from(context);
		this.data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids only stay meaningful while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatEmoji emoji = data.get(position);
		ViewHolder holder;
		// A new item view is inflated and its ImageView looked up once; a recycled view gets the
		// same holder back from its tag, so findViewById is not repeated on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v4_gridview_item_face, null);
			holder = new ViewHolder();
			holder.iv_face = (ImageView) convertView.findViewById(R.id.item_iv_face);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The delete key and blank slots both clear the item background. Only real faces get their
		// ChatEmoji set as the image view's tag.
		if (emoji.getId() == R.drawable.face_del_icon) {
			convertView.setBackgroundDrawable(null);
			holder.iv_face.setImageResource(emoji.getId());
		} else if (emoji.getId() == 0) {
			// 空位
			convertView.setBackgroundDrawable(null);
			holder.iv_face.setImageDrawable(null);
		} else {
			holder.iv_face.setTag(emoji);
			holder.iv_face.setImageResource(emoji.getId());
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_face;
	}
}
