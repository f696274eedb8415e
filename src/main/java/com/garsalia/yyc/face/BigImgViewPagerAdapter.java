/*
 * Pages through full-size chat images in a ViewPager over a fixed list of prebuilt views. The
 * first and last views are added as they are. Each view between them at position p shows image p-1
 * from imgMsgList, loaded by URL, and whenever such a middle page is instantiated, the bitmaps
 * three pages away on either side are recycled.
 */
package com.garsalia.yyc.face;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garsalia.frame.JYImageLoaderConfig;
import com.garsalia.protocol.pack.SyncMsgBody;
import com.garsalia.yyc.BigImageActivity;
import com.garsalia.yyc.R;
import com.garsalia.yyc.view.DragImageView;

import java.util.List;

public class BigImgViewPagerAdapter extends PagerAdapter {
	private List<SyncMsgBody> imgMsgList;// 聊天图片信息
	private List<View> pageViews;// PageView集合
	private String sessionId;

	public BigImgViewPagerAdapter(List<View> tabPages, List<SyncMsgBody> imgMsgList, String sessionId) {
		this.imgMsgList = imgMsgList;
		this.sessionId = sessionId;
		this.pageViews = tabPages;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	/**
	 * instantiateItem returns the page view itself, so an identity comparison is enough to match a
	 * page to its key.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * Views come from the fixed list and are only detached here, so the same view instance is
	 * added again when its page returns.
	 */
	@Override
	public void destroyItem(View arg0, int position, Object arg2) {

		((ViewPager) arg0).removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(View arg0, int position) {

		if (position == pageViews.size() - 1 || position == 0) {
			((ViewPager) arg0).addView(pageViews.get(position));
			return pageViews.get(position);
		} else {
			// 回收后面3页的，左边3页的bitmap
			int backPage = position - 3;
			int prevPage = position + 3;
			recycleBitmap(backPage);
			recycleBitmap(prevPage);

			// 初始化View
			View rootView = pageViews.get(position);
			DragImageView dragimageview = (DragImageView) rootView
					.findViewById(R.id.dragview);

			// Image p-1 feeds page p because page 0 holds no image; the big image id and the
			// session id go to BigImageActivity.getImageUrl to form the URL.
			String imgUrl = BigImageActivity
					.getImageUrl(imgMsgList.get(position - 1).getBigImageId(),sessionId);

			// 初始化大图
			JYImageLoaderConfig.displayImage(imgUrl, dragimageview,
					JYImageLoaderConfig.otherImagOptions,
					JYImageLoaderConfig.setListener());

			((ViewPager) arg0).addView(rootView);
			return rootView;
		}

	}

	/**
	 * Acts only on image pages 1 to size-2, and only on a live Bitmap stored in the view's tag;
	 * clearing the image view afterwards stops it from drawing a recycled bitmap.
	 */
	private void recycleBitmap(int index) {
		if (index >= 1 && index <= pageViews.size() - 2) {
			View view = pageViews.get(index);
			DragImageView imageview = (DragImageView) view
					.findViewById(R.id.dragview);

			Bitmap bitmap = (Bitmap) imageview.getTag();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				imageview.setImageBitmap(null);
			}
		}
	}

}
