/*
 * Base callback for the stages of a request: subclasses must implement onExecution, which receives
 * a result map, and onFail, which receives an exception, while every other hook does nothing
 * unless overridden.
 */
package com.galnovex.dudu.communication.iface;

import java.util.Map;

/**
 * CommunicationCallBack
 * 通信回调接口
 *
 */
public abstract class CommunicationCallBack {
	public CommunicationCallBack() {
	}
    /**
     *  准备，还没有执行
     */
	public void onPrepare() {

	}
    /**
     *  开始执行
     */
	public void onStartExecution() {

	}
    /**
     *  执行中
     */
	public abstract void onExecution(Map map);

    /**
     * 执行异常
     */
	public abstract void onFail(Exception e);

    /**
     *  执行结束
     * @param map
     */
	public void onEndExecution(Map map) {

	}

	/**
	* 网络请求失败
	 */
	public  void onRequestFail(String tips) {
		
	}

	/**
	*  网络请求成功
	 */
	public  void onRequestSuccess(String json) {
		
	}
	
    /**
     *  finally后执行
     */
	public void onFinallyExecution() {
	}
}
