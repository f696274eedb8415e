/*
 * Base callback whose click and callback hooks are all no-ops; subclasses override only those they
 * need.
 */
package com.galnovex.elx.imp;

import android.view.View;

public abstract class ExecuteCallback {

	/**
	 * 点击事件回调(View)
	 */	
	public void onClick(View v) {

	}
	
	/**
	 * 点击事件回调(Object[])
	 */	
	public void onClick(Object... objs) {

	}

	/**
	 * 执行回调方法
	 */
	public void callback(Object... objs) {

	}
}
