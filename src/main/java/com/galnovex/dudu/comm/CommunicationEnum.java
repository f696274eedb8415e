package com.galnovex.dudu.comm;

public class CommunicationEnum {
	/**
	 * 网络请求返回的状态机
	 *
	 */
	
	
	public static enum CommunicationCallBackState {
		/**
		 * These constants share their names with the CommunicationCallBack methods.
		 */
		onPrepare,//准备请求
		onStartExecution, //开始请求
		onExecution, //请求中
		onEndExecution, //请求完成
		onFail,
		onRequestFail,//请求失败
		onRequestSuccess,//请求成功
		onFinallyExecution,
	}
}
