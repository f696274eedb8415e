package com.garsalia.frame.net;

/**
 * Callbacks of one request made through {@link JYNetUtils}.
 */
public interface INetListener {
	void netSuccess(JYNetEntity entity);

	void netException(Throwable error, String content);

	void netFinish();
}
