/*
 * Shows the readable, non-hidden contents of one directory, taken from the fragment arguments, for
 * the hosting FileChooserActivity, which must be the fragment's activity. onActivityCreated reads
 * the folder through getFileList, keeps folders and the files the activity's extension filter
 * accepts, sorts each group by name ignoring case, and hands the joined list to the adapter. A row
 * click passes the File back to the activity unchanged. Row tint is read from the shared FileStore
 * map each time a row is bound, so a change to that map appears only after notifyList.
 */
package com.garsalia.frame.filechoose;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.view.JYViewHolder;
import com.garsalia.yyc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists one directory for {@link FileChooserActivity}: folders first, then the files that pass
 * the activity's extension filter. Chosen files (in {@link FileStore#fileMap}) are highlighted.
 */
public class FileListFragment extends ListFragment {
	private FileListAdapter mAdapter;
	private String mPath;

	/**
	 * The path travels in the arguments bundle, which the system keeps when it re-creates the
	 * fragment.
	 */
	public static FileListFragment newInstance(String path) {
		FileListFragment fragment = new FileListFragment();
		Bundle args = new Bundle();
		args.putString(FileChooserActivity.PATH, path);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new FileListAdapter(getActivity());
		// Without arguments the base path is used; a bundle that lacks PATH gives null, which
		// getFileList turns into an empty list.
		mPath = getArguments() != null ? getArguments().getString(FileChooserActivity.PATH)
				: FileChooserActivity.EXTERNAL_BASE_PATH;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText("此文件夹为空");
		setListAdapter(mAdapter);
		// The directory is read synchronously on the UI thread; the adapter is attached just
		// before, so its change notification reaches the list.
		mAdapter.setListItems(getFileList(mPath));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Folders and files alike are handed on, so the activity's onFileSelected gets every kind
		// of row.
		File file = mAdapter.getItem(position);
		((FileChooserActivity) getActivity()).onFileSelected(file);
	}

	/** 刷新选中状态 */
	public void notifyList() {
		// Guards a call that comes before onCreate has built the adapter.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private List<File> getFileList(String path) {
		List<String> filters = ((FileChooserActivity) getActivity()).getFilterExtension();
		List<File> dirs = new ArrayList<File>();
		List<File> files = new ArrayList<File>();
		// A null path, a path that is not a directory, or an I/O error makes listFiles return
		// null, and the result is then an empty list.
		File[] all = path == null ? null : new File(path).listFiles();
		if (all != null) {
			for (File f : all) {
				// Hidden and unreadable entries are dropped before the type check, folders
				// included; folders never go through the extension filter.
				if (f.isHidden() || !f.canRead()) {
					continue;
				}
				if (f.isDirectory()) {
					dirs.add(f);
				} else if (accept(f, filters)) {
					files.add(f);
				}
			}
		}
		Comparator<File> byName = new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		};
		// Example: entries "b.txt", "A.pdf" and folder "docs" come out as docs, A.pdf, b.txt,
		// because the sorted folders are put ahead of the sorted files.
		Collections.sort(dirs, byName);
		Collections.sort(files, byName);
		dirs.addAll(files);
		return dirs;
	}

	/** Filter entries are upper case, with or without the dot; no filter accepts every file. */
	private boolean accept(File file, List<String> filters) {
		if (filters == null || filters.isEmpty()) {
			return true;
		}
		// Example: "scan.Pdf" gives ".Pdf", then "PDF", which matches a filter of "PDF" or ".PDF"
		// but not "pdf", since only the file side is upper-cased.
		String ext = FileUtils.getExtension(file.getName());
		if (ext.length() == 0) {
			return false;
		}
		// Past the empty check the extension starts with its dot, so substring(1) drops exactly
		// that dot.
		ext = ext.substring(1).toUpperCase();
		for (String filter : filters) {
			String f = filter.startsWith(".") ? filter.substring(1) : filter;
			if (ext.equals(f)) {
				return true;
			}
		}
		return false;
	}

	private static class FileListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private static final int SELECTED_COLOR = Color.parseColor("#3300b38a");
		private List<File> mData = new ArrayList<File>();

		FileListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The given list is kept by reference, not copied; changes made to it later show up on the
		 * next redraw.
		 */
		void setListItems(List<File> data) {
			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public File getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are not stable when the folder's contents
			// change.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows keep their views, so each field below is reset on every bind, the
				// background included.
				convertView = mInflater.inflate(R.layout.file_item, parent, false);
			}
			ImageView icon = JYViewHolder.get(convertView, R.id.file_icon);
			TextView name = JYViewHolder.get(convertView, R.id.file_name);
			File file = getItem(position);
			name.setText(file.getName());
			icon.setImageResource(file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
			// The lookup key is the absolute path, which is the key FileItemBean(File) stores for
			// a chosen file.
			FileItemBean item = FileStore.fileMap.get(file.getAbsolutePath());
			// An entry that is present but deselected is drawn like a file that was never chosen.
			boolean selected = item != null && item.isSelected();
			// A chosen file is tinted with the app green.
			convertView.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
			return convertView;
		}
	}
}
