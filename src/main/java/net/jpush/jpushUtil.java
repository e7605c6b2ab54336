package net.jpush;

/**
 * Helpers of the push receiver.
 */
public class jpushUtil {

	/** True for null, "" or blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
