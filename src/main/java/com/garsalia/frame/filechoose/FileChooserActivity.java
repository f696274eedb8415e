/*
 * Lets the user browse external storage and pick files, up to a maximum count and optionally
 * limited to given extensions. onCreate shows a FileListFragment for the storage root. Each folder
 * passed to onFileSelected replaces it with a new fragment pushed on the back stack under the
 * folder path, and onBackStackChanged reads that name back to keep mPath and the title in step.
 * Picked files are toggled in the shared static FileStore.fileMap, then the visible fragment is
 * told to redraw. A storage-removal receiver, registered only while resumed, clears the selection
 * and cancels.
 */
package com.garsalia.frame.filechoose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.garsalia.yyc.R;
import com.garsalia.yyc.fragment.TitleFragment_Login;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Main Activity that handles the FileListFragment
 */
public class FileChooserActivity extends FragmentActivity implements
		FragmentManager.OnBackStackChangedListener {
	public static final int RESULTCODE = 110;
	/**
	 * Intent and saved-state key for the selection limit; a missing value defaults to 1.
	 */
	public static final String EXTRA_MAX_CHOOSE = "max_choose";
	public static final String EXTRA_FILTER_EXTENSION = "filter_extension";
	public static final String PATH = "path";
	/**
	 * Directory currently shown; it is reset from the back stack in onBackStackChanged and also
	 * set to a picked file's path in onFileSelected.
	 */
	private String mPath;
	private ArrayList<String> mFilterExtension;
	private FragmentManager mFragmentManager;
	/**
	 * Evaluated once when the class loads, so a storage path change while the process lives is not
	 * picked up.
	 */
	public static final String EXTERNAL_BASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	private FileListFragment listFragment;
	private FileListFragment baseFragment;
	private int maxChooseCount;
	public static final String EXTRA_RESULT = "extra_result";
	private TitleFragment_Login titleFragment;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_chooser);
		// Selections live in the static FileStore.fileMap, so they are wiped on a fresh start
		// and kept when recreated from saved state.
		if (savedInstanceState == null) {
			FileStore.fileMap.clear();
		}
		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		titleFragment.setTitleText("选择文件");
		titleFragment.showSubmitBtn(submitClickListener);
		mFragmentManager = getSupportFragmentManager();
		mFragmentManager.addOnBackStackChangedListener(this);
		// On first start, settings come from the launching intent; on recreation they come from
		// the bundle written in onSaveInstanceState, and the fragment manager restores the
		// fragments itself, so addFragment is not called again.
		if (savedInstanceState == null) {
			maxChooseCount = getIntent().getIntExtra(EXTRA_MAX_CHOOSE, 1);
			mFilterExtension = getIntent().getStringArrayListExtra(
					EXTRA_FILTER_EXTENSION);
			// Upper-casing runs only on first start, because the saved list is already converted;
			// for example, "pdf" becomes "PDF".
			toUpperCase();
			mPath = EXTERNAL_BASE_PATH;
			addFragment(mPath);
		} else {
			mPath = savedInstanceState.getString(PATH);
			mFilterExtension = savedInstanceState
					.getStringArrayList(EXTRA_FILTER_EXTENSION);
			maxChooseCount = savedInstanceState.getInt(EXTRA_MAX_CHOOSE, 1);
		}
		setTitle(mPath);
	}

	/**
	 * Builds a new upper-cased list and points mFilterExtension at it; a null or empty filter is
	 * left untouched.
	 */
	private void toUpperCase() {
		if (mFilterExtension == null || mFilterExtension.isEmpty()) {
			return;
		}
		ArrayList<String> tmp = new ArrayList<String>();
		for (int i = 0; i < mFilterExtension.size(); i++) {
			tmp.add(mFilterExtension.get(i).toUpperCase());
		}
		mFilterExtension.clear();
		mFilterExtension = tmp;
	}

	/**
	 * 获取过滤的后缀名
	 */
	public List<String> getFilterExtension() {
		return mFilterExtension;
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// No data Intent is attached; the chosen files remain in FileStore.fileMap.
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the receiver is active only while the
		// activity is in the foreground.
		unregisterStorageListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerStorageListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(PATH, mPath);
		outState.putStringArrayList(EXTRA_FILTER_EXTENSION, mFilterExtension);
		outState.putInt(EXTRA_MAX_CHOOSE, maxChooseCount);
	}

	@Override
	public void onBackStackChanged() {
		// With an empty back stack the root fragment is showing; otherwise the top entry's name is
		// the folder path that replaceFragment gave addToBackStack.
		mPath = EXTERNAL_BASE_PATH;
		int count = mFragmentManager.getBackStackEntryCount();
		if (count > 0) {
			FragmentManager.BackStackEntry fragment = mFragmentManager.getBackStackEntryAt(count - 1);
			mPath = fragment.getName();
		}
		this.setTitle(mPath);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleFragment.setTitleText(title);
	}

	private void addFragment(String path) {
		baseFragment = FileListFragment.newInstance(mPath);
		mFragmentManager.beginTransaction()
				.add(R.id.explorer_fragment, baseFragment).commit();
	}

	private void replaceFragment(String path) {
		// Naming the back stack entry after the path is what lets onBackStackChanged recover the
		// current folder on Back.
		listFragment = FileListFragment.newInstance(path);
		mFragmentManager.beginTransaction()
				.replace(R.id.explorer_fragment, listFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.addToBackStack(path).commit();
	}

	/**
	 * A null file means the selection is abandoned, so the shared map is cleared before
	 * cancelling.
	 */
	private void finishWithResult(File file) {
		if (file != null) {
			Uri uri = Uri.fromFile(file);
			setResult(RESULT_OK, new Intent().setData(uri));
			finish();
		} else {
			FileStore.fileMap.clear();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	protected void onFileSelected(File file) {
		if (file != null) {
			mPath = file.getAbsolutePath();
			if (file.isDirectory()) {
				// user selected a directory. replace the placeholder with
				// FileListFragment
				replaceFragment(mPath);
			} else {
				// toggle the file's selection unless the limit is reached
				if (maxChooseCount - FileStore.fileMap.size() > 0
						|| FileStore.fileMap.get(mPath) != null) {
					// Allowed while free slots remain or when the file is already in the map, so a
					// picked file can still be toggled off at the limit; with maxChooseCount 2 and
					// two files picked, 2 - 2 = 0, so a third file gets the toast, but tapping one
					// of the two goes through.
					checkFile(file);
				} else {
					Toast.makeText(this,
							"此次操作最多支持选择" + maxChooseCount + "个文件.",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// A null file only shows an error toast; the selection and path are unchanged.
			Toast.makeText(this, "选择文件出错!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Registers a BroadcastReceiver to be run when the external storage is no
	 * longer available
	 */
	private void registerStorageListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		registerReceiver(mStorageListener, filter);
	}

	private void unregisterStorageListener() {
		unregisterReceiver(mStorageListener);
	}

	/**
	 * A broadcast receiver listening to events of any external storage devices
	 * being removed
	 */
	private BroadcastReceiver mStorageListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "检测不到内存卡.", Toast.LENGTH_LONG).show();
			// Removed storage invalidates every picked path, so the selection is dropped and the
			// activity cancels.
			finishWithResult(null);
		}
	};

	/**
	 * A missing entry, or one whose isSelected is false, is replaced by a fresh FileItemBean; any
	 * other entry is removed, so repeated taps toggle.
	 */
	private void checkFile(File file) {
		FileItemBean item = FileStore.fileMap.get(file.getAbsolutePath());
		if (item == null || !item.isSelected()) {
			FileStore.fileMap.put(file.getAbsolutePath(), new FileItemBean(
					file));
		} else {
			FileStore.fileMap.remove(file.getAbsolutePath());
		}
		// Both the root and the folder fragment are looked up from the container again, because
		// the cached fields are not saved and are null after recreation.
		int count = mFragmentManager.getBackStackEntryCount();
		if (count > 0) {
			listFragment = (FileListFragment) mFragmentManager
					.findFragmentById(R.id.explorer_fragment);
			listFragment.notifyList();
		} else {
			baseFragment = (FileListFragment) mFragmentManager
					.findFragmentById(R.id.explorer_fragment);
			baseFragment.notifyList();
		}
	}
}
