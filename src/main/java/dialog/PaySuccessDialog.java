/*
 * Shows a full-screen, cancelable overlay after a payment; tapping it dismisses the overlay and
 * opens UpdatePhoneDialog with type 2, its add-phone layout.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welsanor.view.gelingtv.R;

/*
 * 支付成功弹窗
 */
public class PaySuccessDialog {
	public Dialog dialog;
	private LinearLayout parent_layout;

	public void showDialog(final Context context, DisplayMetrics metric) {
		dialog = new Dialog(context, R.style.out_dialog);
		dialog.setContentView(R.layout.pay_success_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background_50);
		parent_layout = (LinearLayout) dialog.findViewById(R.id.parent_layout);
		// The cast requires parent_layout's parameters to be FrameLayout ones; any other parent
		// type in pay_success_dialog would throw ClassCastException here.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parent_layout.getLayoutParams();
		// Sizing to the passed metrics makes the tappable area cover the display, so a tap
		// anywhere reaches the listener below.
		params.width = metric.widthPixels;
		params.height = metric.heightPixels;
		parent_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				destroy();
				new UpdatePhoneDialog().showUpdatePhoneDialog(context, 2);
			}
		});
		dialog.show();
	}

	/**
	 * Does nothing if showDialog has never run, since dialog is only assigned there.
	 */
	public void destroy() {
		if (dialog != null)
			dialog.dismiss();
	}

}
