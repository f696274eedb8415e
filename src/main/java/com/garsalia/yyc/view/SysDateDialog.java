/*
 * Builds one AlertDialog that holds a DatePicker and a 24-hour TimePicker preset to the current
 * hour and minute, and reads both pickers back as a single Date. The positive button is created
 * without a handler, and the caller's View.OnClickListener is put straight on the button, either
 * when the dialog is shown or at once if it already is. So the order of setPositiveButtonListener
 * and showDateDialog does not matter. Only the negative button and dismissDateDialog close the
 * dialog.
 */
package com.garsalia.yyc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.garsalia.yyc.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 使用系统DatePicker/TimePicker的日期时间选择对话框
 */
public class SysDateDialog implements JYDateDialog {

	/**
	 * Created once in the constructor and reused for every show, so the picker values stay between
	 * shows.
	 */
	private AlertDialog dialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * Kept here because the positive button can be null until the dialog has been shown;
	 * showDateDialog attaches it then.
	 */
	private View.OnClickListener positiveListener;

	public SysDateDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.date_dialog_layout, null);
		datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		timePicker = (TimePicker) view.findViewById(R.id.timePicker);
		// Only the time is preset to now; the DatePicker keeps the value it starts with.
		timePicker.setIs24HourView(true);
		Calendar calendar = Calendar.getInstance();
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.selectTime)
				.setView(view)
				// 点击事件在show之后设置，由调用者决定何时关闭对话框
				.setPositiveButton(R.string.btn_positive, null)
				.setNegativeButton(R.string.btn_negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}).create();
	}

	@Override
	public void showDateDialog() {
		dialog.show();
		// Setting the button's own click listener replaces the dialog's handler, so a positive
		// click does not close the dialog; the listener must call dismissDateDialog.
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (button != null) {
			button.setOnClickListener(positiveListener);
		}
	}

	@Override
	public void dismissDateDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public Date getSelectedDate() {
		// Clearing focus first lets a value still being typed into a picker's text field count
		// before the getters are read.
		datePicker.clearFocus();
		timePicker.clearFocus();
		Calendar calendar = Calendar.getInstance();
		// DatePicker months are zero-based like Calendar's, so they pass straight through; for
		// example 5 March gives month 2.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		// Seconds and milliseconds are zeroed, so two picks of the same minute give equal Dates.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	@Override
	public void setPositiveButtonListener(View.OnClickListener listener) {
		this.positiveListener = listener;
		// If the dialog is not showing yet this is null, and showDateDialog attaches the stored
		// listener later.
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (button != null) {
			button.setOnClickListener(listener);
		}
	}
}
