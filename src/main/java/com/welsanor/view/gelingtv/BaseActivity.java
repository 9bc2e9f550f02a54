package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import carsh.CrashApplication;

/**
 * The screens' base: the display metrics, the back control, toasts, and the list of open screens
 * that CrashApplication.closeMain walks.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Intent intent;
    protected boolean isSetPadding = true;
    protected DisplayMetrics metric;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        CrashApplication.activities.add(this);
    }

    /** Binds the layout's back control, where it has one, to onClick. */
    protected void findById() {
        View back = findViewById(R.id.back_layout);
        if (back != null) back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    public float getDimension(int id) {
        return getResources().getDimension(id);
    }

    @Override
    protected void onDestroy() {
        CrashApplication.activities.remove(this);
        super.onDestroy();
    }
}
