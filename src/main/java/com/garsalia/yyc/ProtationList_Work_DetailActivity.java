/*
 * Shows a fixed detail screen for a second app, using the same layout and gallery setup as the
 * other detail screen plus an icon and a description that contains web addresses. The description
 * text is passed through FaceConversionUtil, which returns a SpannableString. Linkify then
 * attaches URLSpans to the web addresses, and each URLSpan is overlaid with a MyURLSpan. MyURLSpan
 * opens its address with an ACTION_VIEW intent on touch-up and draws the link blue and underlined.
 * LinkTouchMovementMethod becomes the text view's movement method whenever the text is Spannable.
 * The download view passes a fixed APK address to ApkDownLoadUtils.
 */
package com.garsalia.yyc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsalia.frame.JYActivity;
import com.garsalia.frame.annotation.InjectMultiViews;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.yyc.face.FaceConversionUtil;
import com.garsalia.yyc.fragment.TitleFragment_Login;
import com.garsalia.yyc.util.ApkDownLoadUtils;
import com.garsalia.yyc.view.ChanjetGallery;
import com.garsalia.yyc.view.LinkTouchMovementMethod;
import com.garsalia.yyc.view.TouchableSpan;

/**工作圈*/
public class ProtationList_Work_DetailActivity extends JYActivity implements View.OnClickListener{
	
	private ChanjetGallery topGallery;
	private View iv_back;
	private TextView tv_title;
	private int[] topImageIds;
	@InjectMultiViews(fields = { "downed_count", "person_name" }, ids = { R.id.downed_count,
		 R.id.person_name}, index = 1)
	 private TextView downed_count,person_name;
	@InjectView(id=R.id.person_pic)
	 private ImageView person_pic;
	private TextView app_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		TitleFragment_Login fragment = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		fragment.setTitleText("详情");
		 getIds();
		 person_name.setText("工作圈");
		 person_pic.setImageResource(R.drawable.ic_launcher_gzq);
		 downed_count.setText("聊工作，上工作圈！告别等级森严，更平等的交流，告别复杂的流程，更简单的沟通。用了工作圈，放心的把老板微信删了吧！ \n\n官网： http://www.workcircle.example\n新浪微博： @工作圈 http://weibo.com/example-account");
		 // The conversion reads getText().toString(), so it works on plain characters only. The
		 // SpannableString it returns replaces the view's text before any links are added.
		 SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(this, downed_count.getText().toString());
		 downed_count.setText(spannableString);
		 // Linkify attaches a URLSpan to each web address it finds in the current text, and the
		 // loop below reads those spans.
		 Linkify.addLinks(downed_count, Linkify.WEB_URLS);
		 CharSequence text = downed_count.getText();
		 // If the text is not Spannable, no link is restyled and the movement method is left
		 // unchanged.
		 if (text instanceof Spannable) {
			 downed_count.setMovementMethod(new LinkTouchMovementMethod());
		     int end = downed_count.length();
		     Spannable sp = (Spannable)downed_count.getText();
		     URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
		     // The builder starts from the linkified text, and each MyURLSpan is set over the same
		     // start and end as the URLSpan it was built from.
		     SpannableStringBuilder style = new SpannableStringBuilder(text);
		     for (URLSpan url : urls) {
		    	 MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
		         style.setSpan(myURLSpan, sp.getSpanStart(url),
		        		 sp.getSpanEnd(url),
		                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		     }
		     // Setting the builder as the text makes the view show the added MyURLSpans.
		     downed_count.setText(style);
		 }
		 topGallery = (ChanjetGallery) findViewById(R.id.topGallery);
		 GalleryAdapter galleryAdapter = new GalleryAdapter(this);
		 topGallery.setAdapter(galleryAdapter);
		 app_download  = (TextView) findViewById(R.id.app_download);
		 app_download.setOnClickListener(this);
	}
	public static void showActivity(Context context){
		Intent intent=new Intent(context,ProtationList_Work_DetailActivity.class);
		context.startActivity(intent);
	}
	
	 
	private void getIds() {
	     topImageIds = new int[4];
	     // All four gallery entries use the same launcher drawable.
	     java.util.Arrays.fill(topImageIds, R.drawable.ic_launcher_gzq);
	}
	class GalleryAdapter extends BaseAdapter {
		private Context context;

		public GalleryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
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
			if (convertView == null) {
				convertView = ProtationList_Work_DetailActivity.this.getLayoutInflater().inflate(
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
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.app_download:
			String url = "http://static.workcircle.example/static/download/gongzuoquan.apk";
			ApkDownLoadUtils.downloadApk(this, url, "gongzuoquan.apk");
			break;
		default:
			break;
		}
				
	}
	/**
	 * Span laid over one detected web address. It keeps the address string so that a touch can
	 * open it.
	 */
	private class MyURLSpan extends TouchableSpan {
		 private String mUrl;

		 public MyURLSpan(String url) {
		     mUrl = url;
		 }

		@Override
		public boolean onTouch(View widget, MotionEvent m) {
			// Only the release event starts the ACTION_VIEW intent, so one tap opens the address
			// once. The method returns true for every event, including down and move.
			if (m.getAction() == MotionEvent.ACTION_UP){
				Uri uri = Uri.parse(mUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			return true;
		}
		@Override
		public void updateDrawState(TextPaint ds) {
		     ds.setColor(Color.BLUE);
		     ds.setUnderlineText(true);		  //设置是否显示下划线
		     ds.setAntiAlias(true);				//设置字体是否抗锯齿
		}
	}
}
