// Stand-in for the Umeng social SDK (com.umeng.socialize.exception.SocializeException): a failed sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String msg) {
		super(msg);
	}
}
