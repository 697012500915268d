/*
 * Keeps one Handler on the main looper, created by initPay, for posting work to the UI thread.
 */
package sz.net.ldbx;

import android.os.Handler;
import android.os.Looper;

public class YayoPay {
	public static Handler yayoPay_Handler;

	public static void initPay() {
		yayoPay_Handler = new Handler(Looper.getMainLooper());
	}
}
