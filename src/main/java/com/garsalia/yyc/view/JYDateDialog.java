package com.garsalia.yyc.view;

import android.view.View;

import java.util.Date;

/**
 * 日历选择对话框基础接口
 */
public interface JYDateDialog{
	/**
	 * 显示日历选择对话框
	 */
	public void showDateDialog();
	
	/**
	 * 关闭日历选择对话框
	 */
	public void dismissDateDialog();
	
	/**
	 * 获取选择的日期
	 * @return
	 */
	public Date getSelectedDate();
	
	/**
	 * 设置确定按钮的点击事件
	 * @param listener
	 */
	public void setPositiveButtonListener(View.OnClickListener listener);
	
}
