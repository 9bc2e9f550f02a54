/*
 * Shows a loading dialog styled progress_dialog whose only content is a text view with the
 * message, and dismisses it on destroy.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welsanor.view.gelingtv.R;

/*
 * 加载中弹窗; destroy may be called from any thread
 */
public class ProgressDialog {
	private Dialog dialog;

	/**
	 * Each call builds a new Dialog and keeps only the latest one, so destroy dismisses only that
	 * one.
	 */
	public void showDialog(Context context, String message) {
		dialog = new Dialog(context, R.style.progress_dialog);
		TextView text = new TextView(context);
		text.setText(message);
		dialog.setContentView(text);
		dialog.show();
	}

	public void destroy() {
		// Does nothing if showDialog has never been called.
		if (dialog != null)
			dialog.dismiss();
	}
}
