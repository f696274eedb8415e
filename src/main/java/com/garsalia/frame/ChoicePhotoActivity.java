/*
 * Shows the images of one album bucket in a grid and returns RESULT_OK to the caller when the
 * commit button is pressed. The bucket comes from the static list that ChoicePhotoAlbumActivity
 * filled, chosen by the "position" extra, so that list must be loaded before this screen starts.
 * Selection state lives in FileStore.fileMap, which is shared with the adapter and the album
 * screen. Here its size is only read, to label the button and to check against
 * FileStore.MAX_CHOOSE. The adapter reports count changes through a callback and gets a busy flag
 * from the grid's scroll state.
 */
package com.garsalia.frame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.AlbumHelper;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.filechoose.FileItemBean;
import com.garsalia.frame.filechoose.FileStore;
import com.garsalia.yyc.R;
import com.garsalia.yyc.fragment.TitleFragment_Login;

import java.util.List;

public class ChoicePhotoActivity extends JYActivity {
	@InjectView(id = R.id.btn_commit2)
	private Button btn_commit;
	@InjectView(id = R.id.gv_photo)
	private GridView gridView;

	PhotoAdapter adapter;
	List<FileItemBean> dataList;
	AlbumHelper helper;

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3_activity_choicephoto);
		TitleFragment_Login titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		 helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		try {
			// Index into ChoicePhotoAlbumActivity.dataList, defaulting to 0. An out-of-range
			// index, including 0 on an empty list, throws inside the try, so the error toast is
			// shown and the screen finishes.
			int position = getIntent().getIntExtra("position", 0);
			if (ChoicePhotoAlbumActivity.dataList!=null) {
				
				String title =ChoicePhotoAlbumActivity.dataList.get(position).bucketName;
				if (TextUtils.isEmpty(title)) {
					titleFragment.setTitleText("选择图片");
				}else {
					titleFragment.setTitleText(title);
				}
				dataList=	ChoicePhotoAlbumActivity.dataList.get(position).imageList;
			}
		} catch (Exception e) {
			JYTools.showToastAtTop(this, "对不起,获取图片信息错误!");
			finish();
			e.printStackTrace();
		}
		// Reached after the catch block too, so a failed lookup or a null static list leaves
		// dataList null and returns here before initView uses it.
		if (dataList==null) {
			JYTools.showToastAtTop(this, "对不起,获取图片信息错误!");
			finish();
			return;
		}

		initView();
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks commit only when the shared map holds more entries than
				// FileStore.MAX_CHOOSE allows. With MAX_CHOOSE 1, two chosen gives -1 and shows
				// the message, while one chosen gives 0 and commits.
				if (FileStore.MAX_CHOOSE - FileStore.fileMap.size() < 0) {
					JYTools.showAppMsg("只能选择一张图片.");
				}else {
					// The album screen's onActivityResult sees RESULT_OK and finishes as well, so
					// both picker screens close together.
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
	private void initView() {
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 选择后的背景
		// The fast-scroll thumb is turned on only for buckets of more than 300 images.
		if (dataList.size() > 300) {
			gridView.setFastScrollEnabled(true);
		}
		adapter = new PhotoAdapter(this, dataList);
		gridView.setAdapter(adapter);
		// The initial label reflects selections already in the shared map, so two entries append
		// (2). The callback registered below keeps the label current after that.
		if (FileStore.fileMap.size() > 0) {
			btn_commit.setText("完成(" + FileStore.fileMap.size() + ")");
		} else {
			btn_commit.setText("完成");
		}
		adapter.setTextCallback(new PhotoAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				if (count > 0) {
					btn_commit.setText("完成(" + count + ")");
				} else {
					btn_commit.setText("完成");
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click changes no state here; it only redraws the visible cells.
				adapter.notifyDataSetChanged();
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// 是否在绘制缩略图
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling marks the adapter busy. Touch scrolling clears the flag, and reaching
				// idle clears it and redraws, so cells bound while busy are refreshed.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					adapter.setFlagBusy(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					adapter.setFlagBusy(false);
					adapter.notifyDataSetChanged();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					adapter.setFlagBusy(true);
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

}
