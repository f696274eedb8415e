/*
 * A JYException subtype that carries only a message.
 */
package com.garsalia.frame.annotation;

public class ViewException extends JYException {

	private static final long serialVersionUID = 1L;

	public ViewException(String msg) {
		super(msg);
	}
}
