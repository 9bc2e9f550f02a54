package com.welsanor.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * The columns' base: a name, the initial focus, toasts.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getFragmentName();

    /** Gives focus to the column's first control. */
    public void requestInitFocus() {
    }

    public void requestInitLastFocus() {
    }

    public void showToast(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }
}
