/*
 * Lists image albums. Each row shows the bucket's name, its count field and the first image of
 * imageList as a cover loaded through BitmapCache. Finished loads are matched to rows by the image
 * path stored in the view's tag.
 */
package com.garsalia.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.common.BitmapCache;
import com.garsalia.frame.common.ImageBucket;
import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;

import java.util.List;

/**
 * The albums: cover (first image), name and image count.
 */
public class PhotoAlbumAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;
	private BitmapCache cache;

	/**
	 * The view may have been rebound by the time the bitmap arrives, so the path in params[0] must
	 * still equal the tag.
	 */
	private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	public PhotoAlbumAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
		this.cache = new BitmapCache();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.v3_photoalbum_item, parent, false);
		}
		ImageView iv = JYViewHolder.get(convertView, R.id.image);
		TextView name = JYViewHolder.get(convertView, R.id.name);
		TextView count = JYViewHolder.get(convertView, R.id.count);
		ImageBucket bucket = dataList.get(position);
		name.setText(bucket.bucketName);
		// Shows the bucket's counter rather than imageList.size(); in AlbumHelper both grow
		// together, one per image.
		count.setText(String.valueOf(bucket.count));
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			FileItemBean cover = bucket.imageList.get(0);
			iv.setTag(cover.getImagePath());
			cache.displayBmp(iv, cover.getThumbnailPath(), cover.getImagePath(), callback);
		} else {
			// A null tag makes a load still pending for this recycled row fail the equals check in
			// the callback, so the default icon stays.
			iv.setTag(null);
			iv.setImageResource(R.drawable.icon_default);
		}
		return convertView;
	}
}
