// Stand-in for the Alipay payment service, which can't be had here: it takes a payment request and
// answers unpaid. Only a test's own call (payNext) makes the next payment answer paid.
package billing;

public class Alipay {

	private static boolean payNext;

	/** Asks to pay amount for the trade; true only when it was paid. */
	public static synchronized boolean pay(String tradeNo, String subject, String amount) {
		boolean paid = payNext;
		payNext = false;
		return paid;
	}

	/** For tests: the next payment is paid. */
	public static synchronized void payNext() {
		payNext = true;
	}
}
