/*
 * Shows one album's images as a grid of tiles and toggles each image in the shared
 * FileStore.fileMap on a tap. getView rebinds a recycled tile in a fixed order: it tags the image
 * view with the item's image path, then either shows the default icon while flagBusy is set or
 * asks the BitmapCache to load the thumbnail, and the callback draws only a bitmap whose path
 * still matches that tag. The selected flag is read back from fileMap on every bind, so the map is
 * what decides whether the checkmark shows. After each change the listener, if one is set, gets
 * the map's new size.
 */
package com.garsalia.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsalia.frame.common.BitmapCache;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;

import java.util.List;

/**
 * The images of one album. A tap selects or deselects an image in {@link FileStore#fileMap}
 * and reports the new count through {@link TextCallback}.
 */
public class PhotoAdapter extends BaseAdapter {
	private Activity act;
	private List<FileItemBean> dataList;
	private BitmapCache cache;
	private TextCallback textcallback = null;
	/** 滑动中不加载缩略图 */
	private boolean flagBusy = false;

	public interface TextCallback {
		public void onListen(int count);
	}

	/**
	 * Tiles are reused, so a load can finish after the view was rebound to another item; params[0]
	 * is read as a path and compared to the current tag, and a late result is dropped.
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

	public PhotoAdapter(Activity act, List<FileItemBean> list) {
		this.act = act;
		this.dataList = list;
		this.cache = new BitmapCache();
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	/**
	 * Only tiles bound after this call are affected; tiles already on screen keep what they show
	 * until getView runs for them again.
	 */
	public void setFlagBusy(boolean busy) {
		this.flagBusy = busy;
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
			convertView = act.getLayoutInflater().inflate(R.layout.v3_photo_item, parent, false);
		}
		final ImageView iv = JYViewHolder.get(convertView, R.id.image);
		final ImageView selected = JYViewHolder.get(convertView, R.id.isselected);
		final FileItemBean item = dataList.get(position);

		// The tag has to be set before displayBmp, because the callback matches finished loads
		// against it.
		iv.setTag(item.getImagePath());
		if (flagBusy) {
			iv.setImageResource(R.drawable.icon_default);
		} else {
			cache.displayBmp(iv, item.getThumbnailPath(), item.getImagePath(), callback);
		}
		// Re-read from fileMap on each bind, so a recycled tile never keeps the previous item's
		// checkmark.
		item.setSelected(FileStore.fileMap.containsKey(item.getImagePath()));
		selected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

		// A new listener replaces the old one on every bind and captures this position's item and
		// the tile's checkmark view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = item.getImagePath();
				if (FileStore.fileMap.containsKey(path)) {
					FileStore.fileMap.remove(path);
					item.setSelected(false);
				} else {
					// The limit applies only to adding: once fileMap holds MAX_CHOOSE entries,
					// tapping a new image shows a toast and returns before the listener is told,
					// while tapping a chosen image still removes it.
					if (FileStore.fileMap.size() >= FileStore.MAX_CHOOSE) {
						JYTools.showToastAtTop(act, "最多只能选择" + FileStore.MAX_CHOOSE + "张图片.");
						return;
					}
					item.setSelected(true);
					FileStore.fileMap.put(path, item);
				}
				selected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
				if (textcallback != null) {
					textcallback.onListen(FileStore.fileMap.size());
				}
			}
		});
		return convertView;
	}
}
