/*
 * Lists the device's image buckets as an album grid, the first of two picker screens. A worker
 * thread clears any earlier selection in FileStore.fileMap, fills the static dataList and then
 * messages the handler, so the grid is built on the main thread. Tapping an album opens
 * ChoicePhotoActivity with its index into that same static list. A RESULT_OK from that screen is
 * passed straight back to this screen's caller.
 */
package com.garsalia.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.AlbumHelper;
import com.garsalia.frame.common.ImageBucket;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.yyc.R;
import com.garsalia.yyc.fragment.TitleFragment_Login;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ChoicePhotoAlbumActivity extends JYActivity {
	@InjectView(id = R.id.gv_album)
	private GridView gv_album;

	PhotoAlbumAdapter adapter;
	AlbumHelper helper;
	/**
	 * Static so that ChoicePhotoActivity can read a bucket by index; the loader thread replaces it
	 * by reassignment.
	 */
	public static List<ImageBucket> dataList = new ArrayList<ImageBucket>();


	public static final String EXTRA_MAX_CHOOSE = "max_choose";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_choicephotoalbum);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("相册");
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		getJYApplication().showLoadingDialog("", "正在加载相册...");
		// The limit is stored globally. The caller's max_choose extra, or 1 when it is absent, is
		// what ChoicePhotoActivity checks on commit.
		FileStore.MAX_CHOOSE = getIntent().getIntExtra(EXTRA_MAX_CHOOSE, 1);
		new Thread(new Runnable() {
			public void run() {
				FileStore.fileMap.clear();
				dataList = helper.getImagesBucketList(true);
				// Code 1 is the only one handleMessage acts on. The message brings control back to
				// the thread that created the handler, because initData touches views.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initData();
				// The loading dialog opened in onCreate is closed here, once the grid has its
				// adapter.
				getJYApplication().hideLoadingDialog();
				break;
			}
		}
	};


	private void initData() {
		adapter = new PhotoAlbumAdapter(this, dataList);
		gv_album.setAdapter(adapter);
		gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChoicePhotoAlbumActivity.this, ChoicePhotoActivity.class);
				intent.putExtra("position", position);
				startActivityForResult(intent, CODE_REQUEST);
			}
		});
	}

	private static final int CODE_REQUEST = 101;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a completed pick propagates. A back press on the photo screen yields
		// RESULT_CANCELED and leaves this album list open.
		if (requestCode == CODE_REQUEST && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
