/*
 * Wraps AsyncHttpClient POST requests so that callers get their results through an INetListener.
 * Each entry point fills a JYNetRequest, shows the app's loading dialog if asked, and adds
 * app_version, key and, for login-bound requests, session parameters. It then posts with either a
 * JSON handler or a plain-text handler. The JSON handler reads the body's result code to choose
 * between netSuccess, a re-login prompt and an error message, while the text handler passes the
 * raw string on unless it contains an HTML tag. The six convenience methods differ only in the
 * flags and dialog texts they pass to the full postByAsync, and every handler is held in IN_FLIGHT
 * from posting until its onFinish.
 */
package com.garsalia.frame.net;

import android.text.TextUtils;
import android.util.Log;

import com.garsalia.frame.GlobalUtil;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.common.JYTools;
import com.garsalia.frame.log.JYLog;
import com.garsalia.frame.loopj.net.AsyncHttpClient;
import com.garsalia.frame.loopj.net.AsyncHttpResponseHandler;
import com.garsalia.frame.loopj.net.JsonHttpResponseHandler;
import com.garsalia.yyc.R;
import com.garsalia.yyc.bean.UserInfo;
import com.galnovex.elx.util.CommUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求类,对AsyncHttpClient 的封装
 */
public class JYNetUtils {

	private static final String TAG = "JYNetUtils";

	// 返回码
	private static final int STATUS_OK = 1, STATUS_FAILED = 0,
			STATUS_RELOGIN = -1;

	/**
	 * loopj reaches a response handler only through a weak reference once the request has run: the handlers
	 * are kept here until their onFinish, so that a garbage collection cannot drop a response.
	 */
	private static final Set<Object> IN_FLIGHT = Collections.synchronizedSet(new HashSet<Object>());

	/**
	 * Adds the handler to IN_FLIGHT and returns the same object, so it can wrap the handler inline
	 * in the client.post argument; the matching remove is in each handler's onFinish.
	 */
	private static <T> T keep(T handler) {
		IN_FLIGHT.add(handler);
		return handler;
	}

	// 网络加载默认文字
	private static final String LOADTITLE = "请稍等", LOADCONTENT = "正在加载中";

	/**
	 * 异步请求---出现异常显示给用户,有加载框,默认对JSON数据进行解析
	 * 
	 * @param url
	 * @param pairs
	 * @param listener
	 */
	public static void postByAsyncWithJson(String url,
			List<NameValuePair> pairs, JYNetListener listener) {
		// Appends app_version to the caller's own list, so the list must accept add or this
		// throws; a null list skips this, and postByAsync then sends only the parameters it adds
		// itself.
		if (pairs != null) {
			pairs.add(new BasicNameValuePair("app_version", CommUtil.getVersion(JYApplication
					.getInstance().currContext)));
		}
		// Exceptions are reported, the loading dialog is shown with the default texts, and the
		// body is parsed as JSON.
		postByAsync(url, pairs, true, true, true, LOADTITLE, LOADCONTENT,
				listener);
	}

	/**
	 * 异步请求---出现异常显示给用户,有加载框,默认对JSON数据进行解析
	 * 
	 * @param url
	 * @param pairs
	 * @param loadTitle
	 * @param loadContent
	 * @param listener
	 */
	public static void postByAsyncWithJson(String url,
			List<NameValuePair> pairs, String loadTitle, String loadContent,
			JYNetListener listener) {
		if (pairs != null) {
			pairs.add(new BasicNameValuePair("app_version", CommUtil.getVersion(JYApplication
					.getInstance().currContext)));
		}
		// Same three flags as the overload above, but with the caller's dialog title and content.
		postByAsync(url, pairs, true, true, true, loadTitle, loadContent,
				listener);
	}

	/**
	 * 异步请求---出现异常显示给用户,有加载框,不对JSON数据进行解析
	 * 
	 * @param url
	 * @param pairs
	 * @param listener
	 */
	public static void postByAsyncWithoutJson(String url,
			List<NameValuePair> pairs, JYNetListener listener) {
		if (pairs != null) {
			pairs.add(new BasicNameValuePair("app_version", CommUtil.getVersion(JYApplication
					.getInstance().currContext)));
		}
		// isJsonData is false, so the body reaches the listener as a raw string in
		// JYNetEntity.content rather than as parsed JSON.
		postByAsync(url, pairs, true, true, false, LOADTITLE, LOADCONTENT,
				listener);
	}

	/**
	 * 异步请求---出现异常不显示给用户,无加载框,默认对JSON数据进行解析
	 * 
	 * @param url
	 * @param pairs
	 * @param listener
	 */
	public static void postByAsyncBackgroundWithJson(String url,
			List<NameValuePair> pairs, JYNetListener listener) {
		if (pairs != null) {
			pairs.add(new BasicNameValuePair("app_version", CommUtil.getVersion(JYApplication
					.getInstance().currContext)));
		}
		// With isShowException false, a transport failure is not passed to netException, but
		// netFinish is still called and result-code messages from the body are still shown.
		postByAsync(url, pairs, false, false, true, LOADTITLE, LOADCONTENT,
				listener);
	}

	/**
	 * 异步请求---出现异常不显示给用户,无加载框,默认对JSON数据进行解析
	 * 
	 * @param url
	 * @param pairs
	 * @param listener
	 */
	public static void postByAsyncBackgroundShowLoadingWithJson(String url,
			List<NameValuePair> pairs, JYNetListener listener) {
		if (pairs != null) {
			pairs.add(new BasicNameValuePair("app_version", CommUtil.getVersion(JYApplication
					.getInstance().currContext)));
		}
		// Passes the same flag values as postByAsyncBackgroundWithJson: no exception reporting, no
		// loading dialog, JSON parsing.
		postByAsync(url, pairs, false, false, true, LOADTITLE, LOADCONTENT,
				listener);
	}

	/**
	 * 异步请求---出现异常不显示给用户,无加载框,不对JSON数据进行解析
	 * 
	 * @param url
	 * @param pairs
	 * @param listener
	 */
	public static void postByAsyncBackgroundWithoutJson(String url,
			List<NameValuePair> pairs, JYNetListener listener) {
		if (pairs != null) {
			pairs.add(new BasicNameValuePair("app_version", CommUtil.getVersion(JYApplication
					.getInstance().currContext)));
		}
		// All three flags are off: no dialog, no netException on failure, and the body arrives as
		// a raw string.
		postByAsync(url, pairs, false, false, false, LOADTITLE, LOADCONTENT,
				listener);
	}

	/**
	 * 异步请求
	 * 
	 * @param url　完全的请求接口
	 * @param pairs
	 * @param isShowException
	 * @param isShowLoading
	 * @param isJsonData
	 * @param loadTitle
	 * @param loadContent
	 * @param listener
	 */
	public static void postByAsync(String url, List<NameValuePair> pairs,
			boolean isShowException, boolean isShowLoading, boolean isJsonData,
			String loadTitle, String loadContent, final INetListener listener) {
		// A null or empty URL ends the call before any dialog is shown, and the listener is never
		// called.
		if (TextUtils.isEmpty(url)) {
			JYLog.e(TAG, "postByAsync url不能为Null");
			return;
		}

		JYLog.i(TAG, " postByAsync  url: " + url);
		// The request is built here and captured by the anonymous handlers below, which read its
		// flags and listener when the response arrives.
		final JYNetRequest request = new JYNetRequest(url, "POST");
		request.listener = listener;
		request.isShowException = isShowException;
		request.isShowLoading = isShowLoading;
		request.isJsonData = isJsonData;
		request.loadTitle = loadTitle;
		request.loadContent = loadContent;
		request.requestParams.put("app_version", CommUtil.getVersion(JYApplication
				.getInstance().currContext));
		if (request.isShowLoading) {
			JYApplication.getInstance().showLoadingDialog(request.loadTitle,
					request.loadContent, request.useShowLoadingCancel);
		}
		// 网络请求成功后进行操作
		if (request.listener == null) {
			// A no-op listener replaces null, so the handlers' unguarded calls to netSuccess and
			// netException cannot hit null.
			request.listener = new JYNetListener() {

				@Override
				public void netSuccess(JYNetEntity netEntity) {

				}

			};
		}
		// 把参数放入request 中
		if (pairs != null) {
			// Each pair is copied into requestParams and logged by name and value; through a
			// wrapper method this includes the app_version it appended.
			for (NameValuePair pair : pairs) {
				request.requestParams.put(pair.getName(), pair.getValue());
				JYLog.i(TAG, " postByAsync  json pairs " + pair.getName()
						+ "---" + pair.getValue());
			}
		}

		// Only when the request's isNeedLogin flag is set: with no logged-in user the method logs
		// and returns without posting, otherwise sessionId is attached.
		if (request.isNeedLogin) {
			UserInfo userInfo = JYApplication.getInstance().loginUserInfo();
			if (userInfo == null) {
				JYLog.e(TAG, "对不起,请先登录!");
				return;
			}
			JYLog.i(TAG, " postByAsync  json pairs key");
			JYLog.i(TAG, " postByAsync  json pairs sessionId");

			request.requestParams.put("sessionId", userInfo.getSessionId());

		}
		request.requestParams.put("app_version", CommUtil.getVersion(JYApplication
				.getInstance().currContext));
		// The key parameter goes on every request posted from this method, after the caller's
		// pairs.
		request.requestParams.put("key", "YOUR_API_KEY");
		AsyncHttpClient client = new AsyncHttpClient();
		JYLog.println("------request.url " + request.url);
		if (request.isJsonData) {
			// In the JSON branch the loading dialog is hidden inside each success and failure
			// callback, since this handler's onFinish only releases it.
			client.post(request.url, request.requestParams,
					keep(new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {

							// Logs the response headers, then super continues loopj's dispatch,
							// which is how the one-argument onSuccess below receives the parsed
							// body.
							parseHttpHead(headers);
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {

							parseHttpHead(headers);
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onSuccess(JSONObject response) {
							// netFinish runs first, before the dialog is hidden and before any
							// result handling, so the listener hears it even when the body is null
							// or the result code is rejected.
							if (request.listener != null) {//JSONData统一这里操作.
								request.listener.netFinish();
							}
							if (response == null && request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}
							
							// A null body shows the request_error message and stops here;
							// netSuccess is not called.
							if (response == null) {
								JYTools.showAppMsg(JYApplication.getInstance().currActivity,R.string.request_error);
								return;
							
							}
							
							
							
							if (request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}
							JYNetEntity entity = new JYNetEntity();
							entity.jsonObject = response;

							try {
								// The result field picks the outcome: 1, 2 or 3 go to netSuccess,
								// -1 calls GlobalUtil.requestLogin, and 0 or any other number
								// shows the body's msg or a fixed retry text. For example,
								// {"result":0,"msg":"x"} shows x and the listener gets no
								// netSuccess. A body without result goes to netSuccess as it is.
								if (response.has("result")) {
									int status = response.getInt("result");
									switch (status) {
									case STATUS_OK:
									case 2:
									case 3:
										request.listener.netSuccess(entity);
										break;
									case STATUS_RELOGIN:
										GlobalUtil.requestLogin();
										break;
									case STATUS_FAILED:
									default:
										if (response.has("msg")) {
											String msg = response
													.getString("msg");
											JYTools.showAppMsg(msg);
										} else {
											JYTools.showAppMsg("请求失败,请稍后重试!");
										}
										break;
									}
								} else {
									request.listener.netSuccess(entity);
								}
							} catch (Exception e) {
								// Catches a result that getInt cannot read as an integer and any
								// exception thrown inside the listener's netSuccess; both are only
								// printed.
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(JSONArray response) {
							// A top-level JSON array skips the result check and always goes to
							// netSuccess in jsonArray.
							if (request.listener != null) {//JSONData统一这里操作.
								request.listener.netFinish();
							}
							
							
							JYNetEntity entity = new JYNetEntity();
							entity.jsonArray = response;
							if (request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}

							request.listener.netSuccess(entity);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// The order is netFinish, then hiding the dialog, then netException,
							// and netException is called only when isShowException is set.
							if (request.listener != null) {
								request.listener.netFinish();
							}
							JYLog.i(TAG, " postByAsync  json onFailure 超时");
							if (request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}
							if (request.isShowException) {
								request.listener.netException(error, content);
							}
						}

						@Override
						public void onFailure(Throwable error,
								JSONObject errorResponse) {
							if (request.listener != null) {
								request.listener.netFinish();
							}
							JYLog.i(TAG
									,
									" postByAsync  json onFailure "
											+ (error != null ? error
											.getMessage() : "onFailure"));
							if (request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}
							// The error body, if any, is sent to netException as its JSON text; a
							// null body is replaced by a fixed message.
							if (request.isShowException) {
								if (errorResponse != null) {
									request.listener.netException(error,
											errorResponse.toString());
								} else {
									request.listener.netException(error,
											"onFailure errorResponse 为空");
								}
							}
						}

						@Override
						public void onFinish() {
							// Removing the handler drops the reference IN_FLIGHT held since keep.
							IN_FLIGHT.remove(this);
						}
					}));
		} else {
			client.post(request.url, request.requestParams,
					keep(new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {

							parseHttpHead(headers);
							super.onSuccess(statusCode, headers, content);
						}

						@Override
						public void onSuccess(String response) {
							// A body containing <html> gets the error_wifi_needlogin toast, and
							// the listener gets no netSuccess; an empty or null body is passed on
							// unchanged as content.
							if (!TextUtils.isEmpty(response)
									&& response.contains("<html>")) {
								JYTools.showToastAtTop(
										JYApplication.getInstance(),
										R.string.error_wifi_needlogin);
							} else {
								if (request.listener != null) {
									JYNetEntity netEntity = new JYNetEntity();
									netEntity.content = response;
									request.listener.netSuccess(netEntity);
								}
							}
						}

						@Override
						public void onFinish() {
							JYLog.i(TAG, " postByAsync onFinish");
							// In the text branch the dialog is hidden here, once, whether the
							// request succeeded or failed.
							if (request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}
							IN_FLIGHT.remove(this);
							super.onFinish();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							JYLog
									.e(TAG, error != null ? error.getMessage()
											: "onFailure");
							// This branch never calls netFinish, so a failure reaches the listener
							// only through netException, and only when isShowException is set.
							if (request.isShowException) {
								request.listener.netException(error, content);
							}
							super.onFailure(error, content);
						}
					}));
		}

	}

	/**
	 * 异步请求
	 * 
	 * @param request
	 */
	public static void postByAsync(final JYNetRequest request) {
		// isdefaultUserId defaults to true, so login-bound requests also carry userId.
		postByAsync(request, true);
	}

	/**
	 * 异步请求
	 * 
	 * @param request
	 * @param isdefaultUserId
	 */
	public static void postByAsync(final JYNetRequest request,
			boolean isdefaultUserId) {
		// A null request or an empty URL returns at once, with no dialog and no callback.
		if (request == null || TextUtils.isEmpty(request.url)) {
			JYLog.e(TAG, "postByAsync url不能为Null");
			return;
		}
		Log.e("TAG", "URl:" + request.url);
		// The caller has already set requestParams, the flags and the dialog texts on the request;
		// nothing from a pair list is added here.
		if (request.isShowLoading) {
			JYApplication.getInstance().showLoadingDialog(request.loadTitle,
					request.loadContent, request.useShowLoadingCancel);
		}

		// 网络请求成功后进行操作
		if (request.listener == null) {
			request.listener = new JYNetListener() {

				@Override
				public void netSuccess(JYNetEntity netEntity) {
				}

			};
		}

		// Login-bound requests need a logged-in user: without one the call returns, otherwise
		// sessionId is added, and userId too when isdefaultUserId is true.
		if (request.isNeedLogin) {
			UserInfo userInfo = JYApplication.getInstance().loginUserInfo();
			if (userInfo == null) {
				JYLog.e(TAG, "对不起,请先登录!");
				return;
			}

			if (isdefaultUserId == true) {
				request.requestParams.put("userId", userInfo.getUserId());
			}
			request.requestParams.put("sessionId", userInfo.getSessionId());
		}
		request.requestParams.put("app_version", CommUtil.getVersion(JYApplication
				.getInstance().currContext));
		// As in the list-based overload, app_version and key are put after the session parameters.
		request.requestParams.put("key", "YOUR_API_KEY");

		AsyncHttpClient client = new AsyncHttpClient();
		if (request.isJsonData) {
			client.post(request.url, request.requestParams,
					keep(new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {

							parseHttpHead(headers);
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {

							parseHttpHead(headers);
							super.onSuccess(statusCode, headers, response);
						}

						@Override
						public void onSuccess(JSONObject response) {
							// Same null-body and result-code handling as the list-based overload,
							// except that no callback of this handler calls netFinish.
							JYLog.i(TAG, " postByAsync  json onSuccess "
									+ response);
							JYNetEntity entity = new JYNetEntity();
							if (response == null) {
								if (request.isShowLoading) {
									JYApplication.getInstance().hideLoadingDialog();
								}
								JYTools.showAppMsg(JYApplication.getInstance().currActivity,R.string.request_error);
								return;
							}

							entity.jsonObject = response;
							if (request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}
							try {
								if (response.has("result")) {
									int status = response.getInt("result");
									switch (status) {
									case STATUS_OK:
									case 2:
									case 3:
										request.listener.netSuccess(entity);
										break;
									case STATUS_RELOGIN:
										GlobalUtil.requestLogin();
										break;
									case STATUS_FAILED:
									default:
										if (response.has("msg")) {
											String msg = response
													.getString("msg");
											JYTools.showAppMsg(msg);
										} else {
											JYTools.showAppMsg("请求失败,请稍后重试!");
										}
										break;
									}
								} else {
									request.listener.netSuccess(entity);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(JSONArray response) {
							JYLog.i(TAG, " postByAsync  jsonArray onSuccess "
									+ response);
							JYNetEntity entity = new JYNetEntity();
							entity.jsonArray = response;
							if (request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}
							request.listener.netSuccess(entity);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// The dialog is hidden before netException, and netException is called
							// only when isShowException is set.
							JYLog.i(TAG, " postByAsync  json onFailure 超时");
							if (request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}
							if (request.isShowException) {
								request.listener.netException(error, content);
							}
						}

						@Override
						public void onFailure(Throwable error,
								JSONObject errorResponse) {
							JYLog.i(TAG
									,
									" postByAsync  json onFailure "
											+ (error != null ? error
											.getMessage() : "onFailure"));
							if (request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}
							if (request.isShowException) {
								if (errorResponse != null) {
									request.listener.netException(error,
											errorResponse.toString());
								} else {
									request.listener.netException(error,
											"onFailure errorResponse 为空");
								}
							}
						}

						@Override
						public void onFinish() {
							// Only releases the handler; the dialog is hidden in whichever success
							// or failure callback ran.
							IN_FLIGHT.remove(this);
						}
					}));
		} else {
			client.post(request.url, request.requestParams,
					keep(new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {

							parseHttpHead(headers);
							super.onSuccess(statusCode, headers, content);
						}

						@Override
						public void onSuccess(String response) {
							JYLog.i(TAG, " postByAsync onSuccess " + response);
							// The same HTML check as the list-based text branch: such a body gets
							// the toast instead of reaching the listener.
							if (!TextUtils.isEmpty(response)
									&& response.contains("<html>")) {
								JYTools.showToastAtTop(
										JYApplication.getInstance(),
										R.string.error_wifi_needlogin);
							} else {
								if (request.listener != null) {
									JYNetEntity netEntity = new JYNetEntity();
									netEntity.content = response;
									request.listener.netSuccess(netEntity);
								}
							}
						}

						@Override
						public void onFinish() {
							JYLog.i(TAG, " postByAsync onFinish");
							// The dialog is hidden here for success and failure alike, since the
							// text callbacks above do not hide it.
							if (request.isShowLoading) {
								JYApplication.getInstance().hideLoadingDialog();
							}
							IN_FLIGHT.remove(this);
							super.onFinish();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							JYLog
									.e(TAG, error != null ? error.getMessage()
											: "onFailure");
							if (request.isShowException) {
								// netException receives the error and any text body; no netFinish
								// is sent in this branch.
								request.listener.netException(error, content);
							}
							super.onFailure(error, content);
						}
					}));
		}

	}

	/**
	 * Logs every response header between start and end markers; a null array logs nothing. For a
	 * non-empty Set-Cookie value it also runs the JSESSIONID and bind patterns over the value.
	 */
	public static void parseHttpHead(Header[] headers) {

		if (headers != null) {
			JYLog.println("-------------start----------------");
			for (Header head : headers) {
				JYLog.println("----Name " + head.getName() + " ----- "
						+ head.getValue());
				if ("Set-Cookie".equals(head.getName())
						&& !TextUtils.isEmpty(head.getValue())) {
					Pattern pattern = Pattern.compile("(JSESSIONID=.+?\\;)");
					Matcher matcher = pattern.matcher(head.getValue());
					matcher.find();
					Pattern bpattern = Pattern.compile("(bind.+?\\;)");
					bpattern.matcher(head.getValue()).find();
				}
			}
			JYLog.println("--------------end---------------");
		}
	}

}
