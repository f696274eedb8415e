/*
 * Search bar that inflates its own layout and routes input to a SearchCallback. A text watcher
 * swaps the left and right icons by whether the box is empty and reports every edit. The
 * keyboard's send or Enter key and a tap on the right icon also report the text and hide the
 * keyboard. Nothing is reported until setSearchCallback supplies a callback.
 */
package com.galnovex.elx.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsalia.frame.common.JYTools;
import com.garsalia.yyc.R;
import com.galnovex.elx.imp.SearchCallback;
import com.galnovex.elx.util.CommUtil;

public class SearchView extends RelativeLayout
{

	View mainview = null;
	Context _context = null;
	EditText search_edittext = null;
	ImageView n_search_left_icon = null;
	ImageView n_search_right_icon = null;
	SearchCallback callback;

	public SearchView(Context context)
	{
		super(context);
		// Inflated with a null root, so the layout params are set by hand before addView: full
		// width, height wrapping content. The other two constructors repeat these steps.
		mainview = LayoutInflater.from(context).inflate(R.layout.n_search_layout, null);
		android.widget.RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mainview.setLayoutParams(relLayoutParams);
		this._context = context;
		addView(mainview);
		initView();
	}

	public SearchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mainview = LayoutInflater.from(context).inflate(R.layout.n_search_layout, null);
		android.widget.RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mainview.setLayoutParams(relLayoutParams);
		this._context = context;
		addView(mainview);
		initView();
	}

	public SearchView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mainview = LayoutInflater.from(context).inflate(R.layout.n_search_layout, null);
		android.widget.RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mainview.setLayoutParams(relLayoutParams);
		this._context = context;
		addView(mainview);
		initView();
	}

	/**
	 * Runs from each constructor and needs mainview already inflated.
	 */
	public void initView()
	{
		search_edittext = (EditText) mainview.findViewById(R.id.search_edittext);
		n_search_left_icon = (ImageView) mainview.findViewById(R.id.n_search_left_icon);
		n_search_right_icon = (ImageView) mainview.findViewById(R.id.n_search_right_icon);
		JYTools.addCleanIcon(getContext(),search_edittext);
		search_edittext.addTextChangedListener(new EditChangedListener());
		search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Matches the IME send action or a hardware Enter key-down; event is null for IME
				// actions, hence the check.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN))
				{
					if (callback != null)
					{
						// 搜索并隐藏软键盘
						callback.onSearch(getValue());
						CommUtil.hideInputSoft(_context);
					}
				}
				// Returning false leaves the event unconsumed, so the default editor handling
				// still runs.
				return false;
			}
		});
		n_search_right_icon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (callback != null)
				{
					callback.onSearch(getValue());
					CommUtil.hideInputSoft(_context);
				}
			}
		});
	}

	class EditChangedListener implements TextWatcher
	{

		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int charMaxNum = 10;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

			temp = s;
		}

		/**
		 * Fires on each keystroke and also when the box is cleared, so the callback receives an
		 * empty string after clearing.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			if (s.toString().length() != 0)
			{
				// Non-empty text hides the left icon and shows the right one that starts a search.
				n_search_left_icon.setVisibility(View.GONE);
				n_search_right_icon.setVisibility(View.VISIBLE);
				if (callback != null)
				{
					callback.onSearch(getValue());
				}
			} else
			{
				n_search_right_icon.setVisibility(View.GONE);
				n_search_left_icon.setVisibility(View.VISIBLE);
				if (callback != null)
				{
					callback.onSearch(getValue());
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	}

	public void setSearchCallback(SearchCallback _callback)
	{
		callback = _callback;
	}

	/**
	 * Hides the whole bar; show restores it.
	 */
	public void hiden()
	{
		this.setVisibility(View.GONE);
	}

	public void show()
	{
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the box's current text as a String; empty when nothing is typed.
	 */
	public String getValue()
	{
		return search_edittext.getText().toString();
	}

	/**
	 * Sets the hint of the inner edit text, not of this layout.
	 */
	public void setHint(String text)
	{
		search_edittext.setHint(text);
	}
	
}
