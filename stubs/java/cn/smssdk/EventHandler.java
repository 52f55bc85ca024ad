// Stand-in for MobTech SMS verification (cn.smssdk): the callback SMSSDK reports to.
package cn.smssdk;

public class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE, or RESULT_ERROR with a Throwable as data
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
