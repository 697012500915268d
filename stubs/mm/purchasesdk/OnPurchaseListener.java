/*
 * Part of the stand-in for the billing SDK mm.purchasesdk (see Purchase): the callbacks that the
 * stand-in makes, with its own result codes.
 */
package mm.purchasesdk;

public interface OnPurchaseListener {
	void onInitFinish(int code);

	void onBillingFinish(int code);
}
