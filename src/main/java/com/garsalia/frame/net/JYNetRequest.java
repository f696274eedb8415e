/*
 * Mutable holder of one network request's settings, exposed as public fields. Its defaults are
 * POST, asynchronous sending, login preparation, a cancellable loading dialog, failure prompts and
 * JSON replies, and each can be changed per request.
 */
package com.garsalia.frame.net;

import com.garsalia.frame.loopj.net.RequestParams;

import org.apache.http.params.HttpParams;

public class JYNetRequest {
	public static final String GET = "GET";
	public static final String POST = "POST";
	public String url = "";
	/**
	 * 发送二进制数据
	 */
	public byte[] sendBytes = null;
	/**
	 * 发送字符串数据
	 */
	public String sendString = null;
	/**
	 * 发送参数
	 */
	public RequestParams requestParams = new RequestParams();
	/**
	 * 网络请求方式，设置值为{@link #GET},{@link #POST}
	 */
	public String httpMethod = POST;
	/**
	 * 头参数
	 */
	public HttpParams headParams = null;
	/**
	 * 是否需要准备登录信息
	 */
	public boolean isNeedLogin = true;

	/**
	 * 是否异步发送网络请求，false-同步,true-异步
	 */
	public boolean isAsyncNet = true;
	/**
	 * 网络请求失败时，是否显示提示框
	 */
	public boolean isShowException = true;
	/**
	 * 网络连接时，是否显示加载框
	 */
	public boolean isShowLoading = true;

	/**
	 * 显示加载框时，是否可以取消
	 */
	public boolean useShowLoadingCancel = true;

	/**
	 * 接收数据是否Json格式
	 */
	public boolean isJsonData = true;

	public String loadTitle = "请稍等";
	public String loadContent = "正在加载中";

	/**
	 * 本次网络请求回调接口
	 */
	public INetListener listener = null;
	/**
	 * 每个请求的标识
	 */
	public String sign = "";

	/**
	 * 每个请求的请求组的标识
	 */
	public String signGroup = "";

	/**
	 * httpMethod is stored as given, without checking it against GET or POST.
	 */
	public JYNetRequest(String url, String httpMethod) {
		super();
		this.url = url;
		this.httpMethod = httpMethod;
	}

	/**
	 * Keeps every default, so url stays empty and the method stays POST until the caller assigns
	 * them.
	 */
	public JYNetRequest() {
		super();
	}

}
