/*
 * Static Android helpers for dialogs, toasts, simple view animations, date and duration text, a
 * clear icon for EditText fields, and avatar bitmaps. The dialog and toast helpers build their
 * widgets on the context they are given. showAppMsg and the CharSequence showToastAtTop both lead
 * into showToastAtBottom, which passes the text to ToastWindowActivity through an Intent extra.
 * The clear-icon support attaches three listeners to one EditText, and they share its right
 * compound drawable. The date helpers format the current or an offset time with SimpleDateFormat,
 * while weekday and month-length values come from arithmetic in GetTheWeekDay and
 * getOtherMonthDays.
 */
package com.garsalia.frame.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsalia.frame.JYApplication;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.Contacts;
import com.garsalia.yyc.db.DBManager;
import com.galnovex.elx.activity.ToastWindowActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class JYTools {

	/**
	 * Shared scratch Calendar; each method that uses it first assigns a fresh instance, so no
	 * value carries over from one call to the next.
	 */
	private static Calendar calendar = null;

	/**
	 * 文本框输入长度限制
	 * @param context
	 * @param content
	 * @param Max
	 */
	public static void setMaxLength(final Context context, final EditText content, final int Max) {
		content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int selectionStart;
			private int selectionEnd;

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Holds the full text after the change, so afterTextChanged can compare its length
				// against Max.
				temp = s;
			}

			public void afterTextChanged(Editable s) {
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// Removes the character just before the cursor and puts the cursor back. With Max
				// 5, typing a sixth character at the end gives selectionStart 6, so range 5..6 is
				// deleted, the cursor goes to 5 and the limit toast is shown.
				if (temp.length() > Max) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					content.setText(s);
					content.setSelection(tempSelection);
					showToast(context, "最多只能输入" + Max + "位数！");
				}
			}
		});
	}

	/**
	 * 判断是否是在当前程序
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isTopApp(Context context) {
		// getRunningTasks(1) asks only for the most recent task. The result is true when either
		// its top or its base activity belongs to this package, and a null or empty list gives
		// false.
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			RunningTaskInfo info = runningTaskInfos.get(0);
			return (info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName));
		} else {
			return false;
		}
	}

	/**
	 * 拨打电话
	 */
	public static void callPhone(final Context context, final String phoneNO) {
		// Asks for confirmation first. ACTION_CALL is started only from the positive button, and
		// the negative button's null listener just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("当前需要拨打电话：" + phoneNO);
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNO));
				context.startActivity(callIntent);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	public static int getScreenW(Context context) {
		// context must be an Activity, since it is cast to reach its WindowManager; the width is
		// in pixels of the default display.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenH(Context context) {
		// Same Activity precondition as getScreenW; the height is in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	// 弹出网络设置确认框
	public static void changeNetWork(final Context context) {
		TextView msg = new TextView(context);
		msg.setText("当前没有可以使用的网络，请设置网络！");

		new AlertDialog.Builder(context).setTitle("网络设置").setView(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming opens the system wireless settings screen; cancelling only dismisses
				// the dialog.
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				context.startActivity(intent);
			}
		}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * 消息提示框
	 */
	public static void showDialog(final Context context, String title, String msg) {
		Dialog alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", null).create();
		alertDialog.show();
	}

	/**
	 * 消息提示框
	 */
	public static void showAlertDialog(final Context context, String msg) {
		Dialog alertDialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).create();
		alertDialog.show();
	}

	/**
	 * 带图标的Toast消息提示
	 */
	public static void showToast(final Context context, int imageID, String content) {
		// An imageID of 0 means no icon, so the plain text toast is used instead.
		if (imageID == 0) {
			showToast(context, content);
		} else {
			Toast localToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
			// Reuses the toast's default layout, cast to LinearLayout, and inserts the icon at
			// index 0 so it sits before the message. If getView returns null, the toast shows text
			// only.
			LinearLayout localLinearLayout = (LinearLayout) localToast.getView();
			if (localLinearLayout != null) {
				ImageView localImageView = new ImageView(context.getApplicationContext());
				localImageView.setImageResource(imageID);
				localLinearLayout.addView(localImageView, 0);
			}
			localToast.show();
		}
	}

	/**
	 * Toast消息提示
	 */
	public static void showToast(final Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast消息提示
	 */
	public static void showToast(final Context context, int id) {
		Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 在屏幕顶部显示自定义Toast消息提示
	 */
	public static void showToastAtTop(final Context context, int id) {
		boolean createdLooper = false;
		// A Toast needs a Looper on the calling thread. When there is none, as on a background
		// thread, one is prepared here, and the call then blocks in Looper.loop until the toast
		// view is detached.
		if (Looper.myLooper() == null) {
			createdLooper = true;
			Looper.prepare();
		}

		String content = context.getResources().getString(id);
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		// Centred horizontally and 150 px down from the top edge.
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 150);
		// The inflated layout replaces the default view, so the text must be set on its
		// TextViewInfo child to be seen.
		toast.setView(toastRoot);
		TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
		tv.setText(content);
		toast.show();

		// Looper.loop() does not return until that looper quits, so it is quit once the toast
		// view leaves the window.
		if (createdLooper) {
			toastRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				public void onViewAttachedToWindow(View v) {
				}

				public void onViewDetachedFromWindow(View v) {
					Looper.myLooper().quit();
				}
			});
			Looper.loop();
		}
	}

	/**
	 * 通过ToastWindowActivity显示消息提示
	 */
	public static void showToastAtBottom(final Context context, int id) {
		String content = context.getResources().getString(id);
		showToastAtBottom(context, content);
	}

	public static void showToastAtBottom(final Context context, String msg) {
		// FLAG_ACTIVITY_NEW_TASK lets this start the activity from a non-Activity context; the
		// message travels in the "text" extra.
		Intent it = new Intent(context, ToastWindowActivity.class);
		it.putExtra("text", msg);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
		// Only an Activity has overridePendingTransition, so other contexts skip this step.
		if (context instanceof Activity) { // 无动画
			((Activity) context).overridePendingTransition(-1, -1);
		}
	}

	public static void showToastAtTop(final Context context, CharSequence content) {
		// Routes to showToastAtBottom, converting content to a String; null stays null and becomes
		// a null extra.
		JYTools.showToastAtBottom(context, content != null ? content.toString() : null);
	}

	/**
	 * Show an application message like a floating notification on top of the
	 * current application.
	 * 
	 * @param context
	 * @param resId
	 */
	public static void showAppMsg(Activity context, int resId) {
		// Resolves the text through the given activity, then shows it on the current activity held
		// by JYApplication.
		showAppMsg(context.getResources().getText(resId));
	}

	/**
	 * Show an application message like a floating notification on top of the
	 * current application.
	 * 
	 * @param text
	 */
	public static void showAppMsg(CharSequence text) {
		JYTools.showToastAtTop(JYApplication.getInstance().currActivity, text);
	}

	/**
	 * Show an application message like a floating notification on top of the
	 * current application. The duration is ignored.
	 * 
	 * @param text
	 * @param duration
	 */
	public static void showAppMsg(CharSequence text, int duration) {
		JYTools.showToastAtTop(JYApplication.getInstance().currActivity, text);
	}

	/**
	 * 控制图片平移
	 * 
	 * @param startX
	 * @param endX
	 * @param startY
	 * @param endY
	 * @param time
	 */
	public static TranslateAnimation SetImageSlide(float startX, float endX, float startY, float endY, int time) {

		// Deltas are in pixels relative to the view and time is in milliseconds. setFillAfter
		// keeps the view at the end position once the animation finishes.
		TranslateAnimation ta = new TranslateAnimation(startX, endX, startY, endY);
		ta.setDuration(time);
		ta.setFillAfter(true);
		return ta;
	}

	/**
	 * 控制图片透明度
	 * 
	 * @param startAlpha
	 * @param endAlpha
	 * @param time
	 */
	public static AlphaAnimation SetAlphaAnimation(float startAlpha, float endAlpha, int time) {
		// Alpha runs from 0 (transparent) to 1 (opaque); fill-after keeps the final alpha.
		AlphaAnimation aa = new AlphaAnimation(startAlpha, endAlpha);
		aa.setDuration(time);
		aa.setFillAfter(true);
		return aa;
	}

	/**
	 * 控制图片缩放
	 * 
	 * @param startX
	 * @param endX
	 * @param startY
	 * @param endY
	 * @param pivotXType
	 * @param pivotXValue
	 * @param pivotYType
	 * @param pivotYValue
	 * @param time
	 */
	public static ScaleAnimation SetScaleAnimation(float startX, float endX, float startY, float endY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, int time) {
		// Maps the caller's pivot codes to Animation constants: 0 becomes 2 (RELATIVE_TO_PARENT),
		// 1 becomes 1 (RELATIVE_TO_SELF), and any other value stays 2, so Animation.ABSOLUTE is
		// never chosen.
		int xType = 2;
		int yType = 2;
		if (pivotXType == 0) {
			xType = 2;
		} else if (pivotXType == 1) {
			xType = 1;
		}
		if (pivotYType == 0) {
			yType = 2;
		} else if (pivotYType == 1) {
			yType = 1;
		}
		ScaleAnimation sa = new ScaleAnimation(startX, endX, startY, endY, xType, pivotXValue, yType, pivotYValue);
		sa.setDuration(time);
		sa.setFillAfter(true);
		return sa;
	}

	/**
	 * 控制图片旋转
	 * 
	 * @param fromDegrees
	 * @param toDegrees
	 * @param pivotXType
	 * @param pivotXValue
	 * @param pivotYType
	 * @param pivotYValue
	 * @param time
	 */
	public static RotateAnimation SetRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, int time) {
		// Pivot codes map the same way as in SetScaleAnimation.
		int xType = 2;
		int yType = 2;
		if (pivotXType == 0) {
			xType = 2;
		} else if (pivotXType == 1) {
			xType = 1;
		}
		if (pivotYType == 0) {
			yType = 2;
		} else if (pivotYType == 1) {
			yType = 1;
		}
		RotateAnimation ra = new RotateAnimation(fromDegrees, toDegrees, xType, pivotXValue, yType, pivotYValue);
		// A linear interpolator keeps the rotation speed constant, with no ease-in or ease-out.
		ra.setInterpolator(new LinearInterpolator());
		ra.setDuration(time);
		ra.setFillAfter(true);
		return ra;
	}

	public static String getTimeFormat(int duration) {
		// Above 60, the seconds split into minutes and a remainder, so 125 gives "2分钟5秒" and 120
		// gives "2分钟0秒". Exactly 60 gives "1分钟", and anything below, including zero and negatives,
		// stays in seconds.
		if (duration > 60) {
			return duration / 60 + "分钟" + duration % 60 + "秒";
		} else if (duration == 60) {
			return "1分钟";
		} else {
			return duration + "秒";
		}
	}

	/**
	 * Indexed 0..6 from Sunday, the range GetTheWeekDay returns.
	 */
	private static final String[] strWeekName = { "日", "一", "二", "三", "四", "五",
			"六" };

	private static int getOtherMonthDays(int year, int month) { // 获取指定月的天数
		// month is 1-based and must be 1..12, or the array index throws.
		int[] day_of_month = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 }; // 各月份天数
		// Gregorian leap rule: year 2000 gives February 29 days, while 1900 gives 28 because it is
		// divisible by 100 but not by 400.
		if (2 == month && year % 4 == 0 && // 闰年二月加一天
				(year % 100 != 0 || year % 400 == 0)) {
			day_of_month[1]++;
		}
		return day_of_month[month - 1];
	}

	// 蔡勒公式计算星期，0为星期日
	private static int GetTheWeekDay(int year, int iCurrMon, int iCurrDay) {
		// Counts months from March as month 1. January and February become months 11 and 12 of the
		// previous year, so month 1 turns into 11 and the year drops by one.
		int monthc = iCurrMon - 2;
		if (monthc <= 0) {
			monthc += 12;
			year -= 1;
		}
		int changeMon = monthc;
		int changeYear1 = year / 100;
		int changeYear2 = year % 100;
		// Adds day, month term, year-in-century terms and the century quarter, then subtracts
		// twice the century. The sum can be negative, and Java's % keeps the dividend's sign.
		int week_num = ((changeMon * 13 - 1) / 5
				+ iCurrDay
				+ changeYear2
				+ (changeYear2 / 4)
				+ (changeYear1 / 4)
				- 2 * changeYear1) % 7;
		// Moves a negative remainder into 0..6, so it can index strWeekName.
		if (week_num < 0) {
			week_num += 7;
		}
		return week_num;
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static final String getCurrentDate() {
		calendar = Calendar.getInstance(TimeZone.getDefault());
		// Calendar.MONTH is zero-based, hence the +1; the fields are not zero-padded.
		return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static final String getCurrentDateText() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		// Unlike getCurrentTime, this pattern zero-pads every field.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(calendar.getTime());
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static final String getCurrentTime() {
		calendar = Calendar.getInstance(TimeZone.getDefault());
		// The fields are not zero-padded, so 9 hours, 15 minutes and 5 seconds reads "9:15:5".
		return calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
	}

	/**
	 * 获取当前月份
	 * 
	 * @return
	 */
	public static final String getCurrentMONTHnum() {
		calendar = Calendar.getInstance(TimeZone.getDefault());
		return (calendar.get(Calendar.MONTH) + 1) + "月";
	}

	/**
	 * 获取其他日期的星期
	 * 
	 * @param y
	 * @param m
	 * @param d
	 * @return
	 */
	public static final String getOtherWeekNum(int y, int m, int d) {
		return "星期" + strWeekName[GetTheWeekDay(y, m, d)];
	}

	/**
	 * 获取当前星期
	 * 
	 * @return
	 */
	public static final String getCurrentWeekNum() {
		calendar = Calendar.getInstance(TimeZone.getDefault());
		int y = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, while GetTheWeekDay expects months counted from 1.
		int m = calendar.get(Calendar.MONTH) + 1;
		int d = calendar.get(Calendar.DATE);
		return "星期" + strWeekName[GetTheWeekDay(y, m, d)];
	}

	/**
	 * 获取当月天数
	 * 
	 * @return
	 */
	public static final int getCurrentMonthAllDays() {
		calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTime(new Date());
		int iCurrYear = calendar.get(Calendar.YEAR);
		int iCurrMonth = calendar.get(Calendar.MONTH) + 1;
		return getOtherMonthDays(iCurrYear, iCurrMonth);
	}

	/**
	 * 获取指定月的天数
	 * 
	 * @return
	 */
	public static final int getOtherMonthAllDays(int iCurrYear, int iCurrMonth) {
		return getOtherMonthDays(iCurrYear, iCurrMonth);
	}

	/**
	 * 获取时间
	 * 
	 * @param days
	 *            距当前日期天数
	 * @return
	 */
	public static final String getDateWithDays(int days) {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		// A negative days value moves backwards, and month and year boundaries roll over.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		Date date = calendar.getTime();
		// Digits and colons are not pattern letters, so the time part is always the literal
		// "00:00:00", whatever the clock says.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		String format = dateFormat.format(date);
		return format;
	}

	/**
	 * 获取指定时间30秒之前的时间
	 * 
	 * @param sendTime
	 *            yyyy-MM-dd HH:mm:ss格式的时间
	 * @return 解析失败时返回空字符串
	 */
	public static final String getSecondWithTime(String sendTime) {
		String s = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date time = null;
		try {
			// A parse failure is only printed; time stays null and the method returns "".
			time = dateFormat.parse(sendTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (time == null) {
			s = "";
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			// Calendar rolls minutes, hours and days as needed, so 10:00:20 becomes 09:59:50 and
			// 00:00:10 becomes 23:59:40 of the previous day.
			calendar.add(Calendar.SECOND, -30);
			Date date = calendar.getTime();
			s = dateFormat.format(date);
		}
		return s;
	}

	/**
	 * 该月第一天的日期
	 * 
	 * @param months
	 *            月差
	 * @return
	 */
	public static final String getFirstDayOfMonth(int months) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");

		Calendar lastDate = Calendar.getInstance();
		if (months != 0) {
			// Calendar clamps the day when the target month is shorter, and setting DATE to 1
			// afterwards yields the first day either way.
			lastDate.add(Calendar.MONTH, months);// 加上月差
		}
		lastDate.set(Calendar.DATE, 1);// 设为该月第一天
		return sdf.format(lastDate.getTime());
	}

	/**
	 * 获取当天最后时刻
	 * 
	 * @return
	 */
	public static final String getCurrDayLasthour() {
		// The time part is literal text in the pattern, so only the date comes from the clock.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		Date date = new Date();
		return sdf.format(date);
	}

	/**
	 * 该月最后一天的日期
	 * 
	 * @param months
	 *            月差
	 * @return
	 */
	public static final String getLastDayOfMonth(int months) {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		if (months != 0) {
			cal.add(Calendar.MONTH, months);// 加上月差
		}
		// The maximum is read after the month shift, so it gives that month's real length, such as
		// 29 for February in a leap year.
		int value = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, value);

		Date time = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		return sdf.format(time);
	}

	/**
	 * 日期在当前时间之后
	 * 
	 * @param date
	 * @return
	 */
	public static final boolean isDateAfter(Date date) {
		Calendar mCalendar = Calendar.getInstance();
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTime(date);
		// True only when date is strictly later than the moment of the call.
		return tempCalendar.after(mCalendar);
	}

	public static boolean isDateOverTime(String date1, String date2, long mills) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date start;
		try {
			// Both strings must match yyyy-MM-dd HH:mm:ss; any parse error is printed and the
			// result is false.
			start = sdf.parse(date1);
			Date end = sdf.parse(date2);
			// 时间差，单位是ms
			long cha = end.getTime() - start.getTime();
			// The order of the two dates does not matter, and the gap must strictly exceed mills,
			// so one minute apart with mills 60000 gives false.
			if (Math.abs(cha) > mills) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void addCleanIcon(final Context context, final EditText editText) {
		// The watcher and the focus listener together keep the clear icon visible only while the
		// field has text and focus; the shared touch listener clears the text when the icon is
		// tapped.
		final Drawable mIconSearchClear = context.getResources().getDrawable(R.drawable.btn_right_clear_selector);
		editText.addTextChangedListener(new MyTextWatcher(editText, mIconSearchClear));
		editText.setOnTouchListener(txtSearch_OnTouch);
		// 只有获得焦点且有内容时显示清除图标
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				TextView editText = (TextView) v;
				CharSequence s = editText.getText();
				// Index 2 is the right drawable; left, top and bottom are passed back unchanged.
				Drawable[] drawables = editText.getCompoundDrawables();
				if (!hasFocus) {
					editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
				} else {
					if (TextUtils.isEmpty(s)) {
						editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
					} else {
						editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], mIconSearchClear, drawables[3]);
					}
				}
			}
		});
	}

	/**
	 * Toggles the right-hand clear icon as the text changes. isnull records whether the icon is
	 * currently hidden, so the drawables are reset only on a change between empty and non-empty.
	 */
	public static class MyTextWatcher implements TextWatcher {
		private EditText editText;
		private Drawable mIconSearchClear;
		private boolean isnull = true;

		public MyTextWatcher(EditText edt, Drawable mIconSearchClear) {
			this.editText = edt;
			this.mIconSearchClear = mIconSearchClear;
		}

		@Override
		public void afterTextChanged(Editable s) {
			Drawable[] drawables = editText.getCompoundDrawables();

			if (TextUtils.isEmpty(s)) {
				if (!isnull) {
					editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
					isnull = true;
				}
			} else {
				if (isnull) {
					editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], mIconSearchClear, drawables[3]);
					isnull = false;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	/**
	 * One listener instance serves every field set up through addCleanIcon.
	 */
	public static View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			EditText editText = (EditText) v;
			if (editText.isInTouchMode()) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();
					// 点击位置在右侧清除图标区域内
					int width = v.getWidth() - 100;
					if (curX > width) {
						if (!TextUtils.isEmpty(editText.getText())) {
							editText.setText("");
							// The release is still passed to the EditText so it finishes the
							// touch. Input type TYPE_NULL is set during that call so no keyboard
							// opens, and the original type is restored right after.
							int cacheInputType = editText.getInputType();
							editText.setInputType(InputType.TYPE_NULL);// 暂时禁用键盘
							editText.onTouchEvent(event); // 调用系统处理
							editText.setInputType(cacheInputType);
							// Only a cleared field consumes the event; otherwise false lets the
							// EditText handle the touch as usual.
							result = true;
						}
					}
					break;
				default:
					break;
				}
			}
			return result;
		}

	};

	public static Bitmap displayIcon(Context mContext, String senderId) {
		// A cache hit returns at once; on a miss the contact's stored icon bytes are decoded if
		// present.
		Bitmap userIcon = JYApplication.ICON_CACHE.getBitmapFromMemCache(senderId);
		if (userIcon == null) {
			Contacts receiverBean = DBManager.getInstance().selectForDetail(senderId);
			if (receiverBean != null) {
				byte[] receiverIconData = receiverBean.getIconData();
				if (receiverIconData != null) {
					userIcon = PictureParseUtil.getInstance().Bytes2Bitmap(receiverIconData);
				}
			}
			if (userIcon == null) {
				// 没有存头像，显示系统默认头像
				userIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_df_headimg);
			}
			// The rounded bitmap, with radius 15, is what goes into the cache, so later calls for
			// the same senderId skip both the database and the rounding.
			userIcon = PictureUtil.getRoundedCornerBitmap(userIcon, 15.0F);
			JYApplication.ICON_CACHE.addBitmapToMemoryCache(senderId, userIcon);
		}
		return userIcon;
	}
}
