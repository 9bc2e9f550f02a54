/*
 * Shows a payment dialog whose message is the order number, the price and the pay link on separate
 * lines. The dialog is kept in the public field so the caller can dismiss it.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.welsanor.view.gelingtv.R;

/*
 * 扫码支付弹窗: 订单号、金额和支付链接
 */
public class CustomDialog {
	public AlertDialog dialog;

	public void showCustomDialog(Context context, String codeUrl, int type, String out_trade_no, double price,
			double discount) {
		// The price always has two decimals, so 9.9 shows as 9.90.
		String message = context.getString(R.string.order_no) + context.getString(R.string.colon) + out_trade_no
				+ "\n" + context.getString(R.string.price) + context.getString(R.string.colon)
				+ String.format("%.2f", price) + "\n" + codeUrl;
		dialog = new AlertDialog.Builder(context).setMessage(message).show();
	}
}
