/*
 * Abstract callback for a call attempt: success hands over a JSON string, failure passes nothing.
 */
package com.garsalia.yyc.util;

/**
 * @function:拨打电话回调
 */
public abstract class CallNumberCallBack {
	public abstract void onSuccess(String infoJson);
	public abstract void onFail();
}
