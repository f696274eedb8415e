/*
 * Unchecked exception with the four standard constructors, so throwing it needs no throws clause.
 */
package com.garsalia.frame.annotation;

public class JYException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JYException() {

	}

	public JYException(String msg) {
		super(msg);
	}

	public JYException(Throwable ex) {
		super(ex);
	}

	public JYException(String msg, Throwable ex) {
		super(msg, ex);
	}
}
