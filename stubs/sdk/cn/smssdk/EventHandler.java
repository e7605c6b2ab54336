// Stand-in for the Mob SMS verification SDK (cn.smssdk): the callback the app registers with SMSSDK.
package cn.smssdk;

/**
 * Receives the outcome of SMSSDK's requests, on a thread of the SDK (not the main thread).
 */
public class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data   on success the request's result, on error a Throwable whose message is
	 *               JSON with "status" and "detail"
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
