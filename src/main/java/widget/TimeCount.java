package widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a view: shows the seconds left and keeps the view disabled, then gives back its
 * text and enables it.
 */
public class TimeCount extends CountDownTimer {
    private final TextView view;
    private CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (view.isEnabled()) text = view.getText();
        view.setEnabled(false);
        view.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        view.setText(text);
        view.setEnabled(true);
    }
}
