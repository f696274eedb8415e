/*
 * Runs a four-page swipeable intro whose page indicator dots track the current page, and whose
 * last page can lead on to login. onCreate reads the help flag, then init inflates the pages and
 * dots, wires the last page's button and builds the adapter, which onCreate hands to the
 * ViewPager. Page images are loaded lazily from assets: page 0 when it is first instantiated,
 * every other page when it becomes selected. The dots array, the page list and srcResIds are all
 * indexed by the same page position.
 */
package com.garsalia.yyc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.JYApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 引导界面
 * 
 */
public class GuideActivity extends JYActivity implements ViewPager.OnPageChangeListener {

	/**
	 * When true, the last page's entry button is left hidden; it comes from the launching intent.
	 */
	private boolean isNewHelp ;
	
	LayoutInflater lif = null;

	ArrayList<View> welcomeList = null;

	ImageView[] pointImg = null;

	ViewPager viewPager = null;

	ViewGroup welcomeViewGroup = null;

	ViewGroup pointViewGroup = null;

	ViewPagerAdapter vpAdapter = null;

	ImageView rightBt = null, leftBt = null;

	RelativeLayout rightImg = null;

	RelativeLayout leftImg = null;

	boolean isGO = true;

	/**
	 * Asset file names indexed by page position, so there must be at least as many entries as
	 * pages (four each here).
	 */
	String[] srcResIds = new String[] { "n_guide1.jpg", "n_guide2.jpg",
			"n_guide3.jpg", "n_guide4.jpg" };

	/**
	 * Cache filled by getBitmap, keyed by drawable resource id.
	 */
	Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before init, because init uses it to decide whether the last page's button
		// is shown.
		isNewHelp = getIntent().getBooleanExtra("isNewHelp", false);
		// All pages share one layout and differ only in the image later loaded from srcResIds by
		// position.
		int[] list = new int[] { R.layout.welcome_img_1, R.layout.welcome_img_1, R.layout.welcome_img_1, R.layout.welcome_img_1 };
		init(list, true);
		setContentView(welcomeViewGroup);
		viewPager.setOffscreenPageLimit(2);
		// 设置数据
		viewPager.setAdapter(vpAdapter);
		// 设置监听
		viewPager.setOnPageChangeListener(this);

	}

	private void init(int[] layoutID, boolean isShowPoint) {
		// 获取LayoutInflater实例
		lif = this.getLayoutInflater();
		welcomeViewGroup = (ViewGroup) lif.inflate(R.layout.activity_guide, null);
		// 设置ViewPage的资源
		welcomeList = new ArrayList<View>();

		for (int i = 0; i < layoutID.length; i++) {
			int layoutId = layoutID[i];
			View view = lif.inflate(layoutId, null);
			
			
			// Only the last page can show btn_welcome, and only outside help mode.
			if (i == layoutID.length - 1 && !isNewHelp) {
				view.findViewById(R.id.btn_welcome).setVisibility(View.VISIBLE);
			}
			
			welcomeList.add(view);

		}

		pointImg = new ImageView[welcomeList.size()];
		viewPager = (ViewPager) welcomeViewGroup.findViewById(R.id.viewPager);
		pointViewGroup = (ViewGroup) welcomeViewGroup.findViewById(R.id.pointLayout);

		if (!isShowPoint)
			pointViewGroup.setVisibility(View.GONE);

		// Sizes are raw pixels, not dp, so the dots look smaller on denser screens.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
		lp.setMargins(10, 0, 10, 0);
		for (int i = 0; i < pointImg.length; i++) {
			pointImg[i] = new ImageView(this);
			pointImg[i].setLayoutParams(lp);

			pointImg[i].setBackgroundResource(R.drawable.n_pager_selector);

			// The first dot starts selected to match the initial page 0, while the last page's
			// button opens login and finishes this screen so Back does not return to the guide.
			if (i == 0) {
				pointImg[i].setSelected(true);
			} else if (i == pointImg.length - 1) {
				View btn_welcome = welcomeList.get(i).findViewById(R.id.btn_welcome);
				btn_welcome.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}

			pointViewGroup.addView(pointImg[i]);
		}

		vpAdapter = new ViewPagerAdapter(welcomeList);

	}

	// 根据分辨率来比例缩放
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel, e.g. density 1.5 and 20dp give 30.5, truncated
		// to 30.
		return (int) (dpValue * scale + 0.5f);
	}

	// 适配器
	public class ViewPagerAdapter extends PagerAdapter {

		ArrayList<View> welcomeList = null;

		public ViewPagerAdapter(ArrayList<View> welcomeList) {
			super();
			this.welcomeList = welcomeList;
		}

		@Override
		public int getCount() {
			return welcomeList.size();
		}

		@Override
		public boolean isViewFromObject(View paramView, Object paramObject) {
			// Each page object is its own view, so identity comparison is enough.
			return paramView == paramObject;

		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = welcomeList.get(position);
			((ViewPager) container).addView(view);

			// onPageSelected is not called for the page shown first, so page 0 gets its image here
			// and the other pages get theirs when selected.
			if (position == 0) {
				ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
				dispalyFromAssets(srcResIds[0], ivGuide);
			}

			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(welcomeList.get(position));
		}

	}

	@Override
	public void onPageScrollStateChanged(int paramInt) {
	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	// 切换页面
	@Override
	public void onPageSelected(int position) {

		// Leaves exactly one dot selected, the one matching the new page.
		for (int i = 0; i < pointImg.length; i++) {
			if (position == i) {
				pointImg[i].setSelected(true);
			} else {
				pointImg[i].setSelected(false);
			}

		}
		Log.e("TAG", "CHANGE............");
		ImageView ivGuide = (ImageView) welcomeList.get(position).findViewById(R.id.iv_guide);
		dispalyFromAssets(srcResIds[position], ivGuide);
	}

	/**
	 * inSampleSize 2 halves each dimension, e.g. 1080x1920 decodes to 540x960, a quarter of the
	 * pixels, and later calls with the same id return the cached bitmap.
	 */
	public Bitmap getBitmap(int resId) {
		Bitmap bmp = null;

		if (bitmaps.containsKey(resId)) {
			bmp = bitmaps.get(resId);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;// width，hight设为原来的二分一
			bmp = BitmapFactory.decodeResource(getResources(), resId, opts);
			bitmaps.put(resId, bmp);
		}

		return bmp;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Closes this screen whenever the application-wide exit flag is set on resume.
		if (JYApplication.isExit) {
			finish();
		}
	}

	public void dispalyFromAssets(String imageName, ImageView imageView) {
		ImageLoader.getInstance().displayImage("assets://gui/" + imageName, imageView);
	}
}
