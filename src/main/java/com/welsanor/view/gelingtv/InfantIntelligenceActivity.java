/*
 * The main screen: a row of five tabs above column_container, which shows one column fragment at a
 * time. The first column is shown at start. A tab click finds the clicked id's index in TABS and
 * calls showColumn. showColumn builds a new fragment and replaces the one shown. onKeyDown passes
 * D-pad Down from a focused tab into the shown column.
 */
package com.welsanor.view.gelingtv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.welsanor.fragment.BaseFragment;
import com.welsanor.fragment.DevelopmentFragment;
import com.welsanor.fragment.MicroClassFragment;
import com.welsanor.fragment.OrderFragment;
import com.welsanor.fragment.SimultaneousTranscriptionFragment;
import com.welsanor.fragment.SinologyClassicsFragment;

import config.ConfigInfo;

/**
 * 主界面: a row of column tabs over the shown column
 */
public class InfantIntelligenceActivity extends BaseActivity {
    /**
     * The order matters, because a tab's index here is the case of showColumn that builds its
     * column.
     */
    private static final int[] TABS = {R.id.tab_development, R.id.tab_micro_class,
            R.id.tab_simultaneous_transcription, R.id.tab_sinology_classics, R.id.tab_order};
    /**
     * Always the column last passed to the fragment manager, and the one onKeyDown asks to take
     * focus.
     */
    private BaseFragment column;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infant_intelligence_activity);
        findById();
        showColumn(0);
    }

    @Override
    protected void findById() {
        super.findById();
        // Every id in TABS must exist in the layout, or findViewById returns null and this line
        // throws.
        for (int tab : TABS) findViewById(tab).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == v.getId()) showColumn(i);
        }
    }

    private void showColumn(int index) {
        switch (index) {
            case 0:
                column = DevelopmentFragment.newInstance(0, ConfigInfo.DEVELOPMENT_ID);
                break;
            case 1:
                column = MicroClassFragment.newInstance(1, ConfigInfo.MICRO_CLASS_ID);
                break;
            case 2:
                column = SimultaneousTranscriptionFragment.newInstance(2, ConfigInfo.SIMULTANEOUS_TRANSCRIPTION_ID);
                break;
            case 3:
                column = SinologyClassicsFragment.newInstance(3);
                break;
            default:
                // Index 4, the orders tab, and any other index build the orders column.
                column = OrderFragment.newInstance(this, 4);
                break;
        }
        // replace drops the previous column. A fresh fragment is built on each click, even for the
        // tab already shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.column_container, column).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View focus = getCurrentFocus();
        View tabs = findViewById(R.id.tabs);
        // The check is that the focused view's direct parent is the tabs row, which means a tab
        // itself holds focus.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && focus != null && focus.getParent() == tabs) {
            // The column is asked to take focus first, and Down is consumed only if focus has left
            // the tab row as a result.
            column.requestInitFocus();
            // a column that took no focus (the orders tab) lets Down move on as usual
            if (!tabs.hasFocus()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
