/*
 * Dial pad that inflates keyboard_layout into itself and types into a number field from a grid of
 * twelve keys. Grid keys append through input, the delete button trims or clears, and each
 * TextWatcher added by setTextWatcher sees every one of these edits. showKeyboard, hideKeyboard
 * and isKeyboardShown all act on the grid's visibility alone.
 */
package com.garsalia.frame.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsalia.yyc.R;

/**
 * 拨号键盘: the typed number above a 3x4 key grid (1-9, *, 0, #). The delete key removes the last
 * character and clears all on a long press. Hiding the keyboard hides only the key grid; touching
 * the number shows it again.
 */
public class JYKeyboardView extends LinearLayout {
	/**
	 * The adapter position indexes this array directly, so reordering it moves keys in the grid
	 * and changes what each cell types.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };

	private EditText edt_phone;
	private View btn_delete;
	private GridView gv_keyboard;

	public JYKeyboardView(Context context) {
		super(context);
		init(context);
	}

	public JYKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// attachToRoot true puts the layout's children inside this view, and the lookups below
		// rely on those ids being in that layout.
		LayoutInflater.from(context).inflate(R.layout.keyboard_layout, this, true);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		btn_delete = findViewById(R.id.btn_delete);
		gv_keyboard = (GridView) findViewById(R.id.gv_keyboard);

		// Keys type into the field, never the soft keyboard.
		edt_phone.setInputType(InputType.TYPE_NULL);
		// Returning true consumes every touch, so the field never handles touches itself; only the
		// finger lifting brings the grid back.
		edt_phone.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showKeyboard();
				}
				return true;
			}
		});
		btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Editable text = edt_phone.getText();
				// On an empty field nothing is deleted, which avoids a negative start index.
				if (text.length() > 0) {
					text.delete(text.length() - 1, text.length());
				}
			}
		});
		// Returning true from a long press stops the ordinary click from also removing a character
		// afterwards.
		btn_delete.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				edt_phone.getText().clear();
				return true;
			}
		});
		gv_keyboard.setAdapter(new KeyAdapter());
	}

	private void input(String key) {
		// Text is always appended at the end, whatever the cursor position.
		edt_phone.getText().append(key);
	}

	public void setTextWatcher(TextWatcher watcher) {
		// Adds rather than replaces: each call registers one more watcher.
		edt_phone.addTextChangedListener(watcher);
	}

	public void showKeyboard() {
		gv_keyboard.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		// GONE, not INVISIBLE, so the grid also gives up its space in the layout.
		gv_keyboard.setVisibility(View.GONE);
	}

	public boolean isKeyboardShown() {
		return gv_keyboard.getVisibility() == View.VISIBLE;
	}

	/**
	 * @return the typed number
	 */
	public String getText() {
		return edt_phone.getText().toString();
	}

	private class KeyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return KEYS.length;
		}

		@Override
		public Object getItem(int position) {
			return KEYS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.keyboard_item_layout, parent, false);
			}
			TextView btn_number = JYViewHolder.get(convertView, R.id.btn_number);
			// A final copy captured by the listener; a new listener is set on every bind, so a
			// recycled cell never types its previous key.
			final String key = KEYS[position];
			btn_number.setText(key);
			btn_number.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					input(key);
				}
			});
			return convertView;
		}
	}
}
