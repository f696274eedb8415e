/*
 * Shows a fixed detail screen for one app. onCreate sets the title fragment's text, writes a
 * constant name and description into the injected text views, and feeds a gallery from an array of
 * four identical drawable ids. getIds must run before the gallery adapter is attached, because the
 * adapter reads topImageIds for its count and for each item. Tapping the download view passes a
 * fixed APK address and file name to ApkDownLoadUtils.
 */
package com.garsalia.yyc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.util.ApkDownLoadUtils;
import com.garsalia.yyc.view.ChanjetGallery;

/**客勤通*/
public class ProtationListDetailActivity extends JYActivity implements View.OnClickListener{
	
	private ChanjetGallery topGallery;
	/**
	 * Drawable ids shown by the gallery. getIds fills it and GalleryAdapter reads it, so it stays
	 * null until onCreate calls getIds.
	 */
	private int[] topImageIds;
	/**
	 * The annotation pairs each listed field name with the view id at the same position. onCreate
	 * calls setText on both fields without looking them up, so they must already be injected by
	 * then.
	 */
	@InjectMultiViews(fields = { "downed_count", "person_name" }, ids = { R.id.downed_count,
		 R.id.person_name}, index = 1)
	 private TextView downed_count,person_name;
	private TextView app_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		fragment.setTitleText("详情");
		 // This must come before setAdapter below, because the adapter's getCount reads
		 // topImageIds.length.
		 getIds();
		 topGallery = (ChanjetGallery) findViewById(R.id.topGallery);
		 GalleryAdapter galleryAdapter = new GalleryAdapter(this);
		 topGallery.setAdapter(galleryAdapter);
		 person_name.setText("客勤通");
		 downed_count.setText("客勤通是一款面向企业销售、服务、巡检等外勤人员的移动管理工具，通过外勤人员日常工作管理及数据采集等功能，将外勤业务进行过程化与精细化管理，帮助企业提高外勤管理效率、客户服务能力以及市场反应速度。");
		 app_download  = (TextView) findViewById(R.id.app_download);
		 app_download.setOnClickListener(this);
	}
	/**
	 * Starts this screen from any Context with no extras, since all of its content is fixed.
	 */
	public static void showActivity(Context context){
		Intent intent=new Intent(context,ProtationListDetailActivity.class);
		context.startActivity(intent);
	}
	
	 
	private void getIds() {
	     topImageIds = new int[4];
	     java.util.Arrays.fill(topImageIds, R.drawable.ic_launcher_kqt);
	}
	class GalleryAdapter extends BaseAdapter {
		private Context context;

		public GalleryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// This is 4, the size set in getIds.
			return topImageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return topImageIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("mark", "加载数据");
			// A recycled row from the gallery is reused, and the item layout is inflated only when
			// none is supplied.
			if (convertView == null) {
				convertView = ProtationListDetailActivity.this.getLayoutInflater().inflate(
						R.layout.image_detail_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
			image.setBackgroundDrawable(getResources()
					.getDrawable(topImageIds[position]));
			return convertView;
		}
	}
	@Override
	public void onClick(View v) {
		// Only app_download registers this listener, so any other id falls through to the no-op
		// default.
		switch (v.getId()) {
		case R.id.app_download:
			String url = "http://apk.vendor.example:8009/keqintong.apk";
			ApkDownLoadUtils.downloadApk(this, url, "keqintong.apk");
			break;
		default:
			break;
		}
				
	}
}
