/*
 * Drives the main TV screen. Its five tabs swap fragments into column_container, D-pad down from a
 * tab moves focus into the column, tiles open course detail with a course id, and leaving a column
 * removes files placed in the cache directory. The orders tab is checked in three states: no
 * orders shows a hint that opens the VIP page, a paid order fills the grid, and a stopped server
 * toasts. A late answer that arrives after the tab was left must still dismiss the loading dialog.
 */
package com.welsanor.view.gelingtv;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welsanor.fragment.DevelopmentFragment;
import com.welsanor.fragment.MicroClassFragment;
import com.welsanor.fragment.OrderFragment;
import com.welsanor.fragment.SimultaneousTranscriptionFragment;
import com.welsanor.fragment.SinologyClassicsFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfantIntelligenceActivityTest extends ServerCase {

    private static Fragment shown(InfantIntelligenceActivity main) {
        // Fragment transactions commit on the main looper, so it is idled before the container is
        // read; otherwise the previous fragment could still be found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.column_container);
    }

    @Test
    public void tabsSwitchColumnsAndDownFocusesTheFirstTile() throws Exception {
        InfantIntelligenceActivity main = start(InfantIntelligenceActivity.class, new Intent());
        assertTrue(shown(main) instanceof DevelopmentFragment);
        // The loop ends back on the development column, whose ico_history_story tile is the one
        // the D-pad check below expects to gain focus.
        int[] tabs = {R.id.tab_micro_class, R.id.tab_simultaneous_transcription, R.id.tab_sinology_classics,
                R.id.tab_order, R.id.tab_development};
        Class<?>[] columns = {MicroClassFragment.class, SimultaneousTranscriptionFragment.class,
                SinologyClassicsFragment.class, OrderFragment.class, DevelopmentFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(columns[i], shown(main).getClass());
        }
        View tab = main.findViewById(R.id.tab_development);
        // onKeyDown is called directly rather than through the window, so the shadow is told which
        // view the activity reports as focused.
        shadowOf(main).setCurrentFocus(tab);
        main.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(main.findViewById(R.id.ico_history_story).isFocused());
    }

    @Test
    public void tilesOpenTheirCoursesAndLeavingAColumnClearsTheCache() throws Exception {
        InfantIntelligenceActivity main = start(InfantIntelligenceActivity.class, new Intent());
        int[] tabs = {R.id.tab_development, R.id.tab_micro_class, R.id.tab_simultaneous_transcription,
                R.id.tab_sinology_classics};
        int[] tiles = {R.id.parent_child_interaction, R.id.six_classic, R.id.three_character_classic, R.id.ico_collect};
        String[] courses = {"121", "131", "591", "597"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shown(main);
            // One marker file per column. After switching to the next tab, wrapping from index 3
            // to 0, its absence shows the cache was cleared on leaving.
            File cached = new File(main.getCacheDir(), "column" + i);
            assertTrue(cached.createNewFile());
            main.findViewById(tiles[i]).performClick();
            Intent course = shadowOf(main).getNextStartedActivity();
            assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
            assertEquals(courses[i], course.getStringExtra("courseId"));
            // Only the fourth tile, ico_collect on the sinology classics column, adds moduleId
            // "2"; the other three leave it unset.
            assertEquals(i == 3 ? "2" : null, course.getStringExtra("moduleId"));
            main.findViewById(tabs[(i + 1) % tabs.length]).performClick();
            shown(main);
            assertFalse(cached.exists());
        }
    }

    @Test
    public void ordersTabListsPaidOrdersOrShowsTheHintThatOpensVipPage() throws Exception {
        Helper.setUserId(1001);
        InfantIntelligenceActivity main = start(InfantIntelligenceActivity.class, new Intent());
        main.findViewById(R.id.tab_order).performClick();
        shown(main);
        final View hint = main.findViewById(R.id.no_data_order);
        // The order list arrives over the network, so the hint turns visible only once the answer
        // is handled on the main looper.
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        View tab = main.findViewById(R.id.tab_order);
        tab.requestFocus();
        shadowOf(main).setCurrentFocus(tab);
        // With no orders there is nothing below the tab to take focus, so the key is left
        // unconsumed and onKeyDown returns false.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        assertEquals("暂无订单，立即开通", ((TextView) main.findViewById(R.id.no_data_hint)).getText().toString());
        hint.performClick();
        assertEquals(VIPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Places a twelve-month order, then leaves and re-enters the orders tab so the column
        // loads again and fetches it.
        paidOrder(1001, 12);
        main.findViewById(R.id.tab_development).performClick();
        main.findViewById(R.id.tab_order).performClick();
        shown(main);
        final RecyclerView grid = (RecyclerView) main.findViewById(R.id.vipOrderRecyclerView);
        waitFor(() -> grid.getAdapter() != null);
        // A raw 1000 used as a measure spec has mode bits of zero, so it is an UNSPECIFIED spec of
        // size 1000; layout then places the children in a 1000 by 1000 box.
        grid.measure(1000, 1000);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("198.00 元", ((TextView) grid.getChildAt(0).findViewById(R.id.order_price)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.no_data_order).getVisibility());

        server.stop();
        main.findViewById(R.id.tab_development).performClick();
        main.findViewById(R.id.tab_order).performClick();
        shown(main);
        waitForToast("网络异常");
        // A failed fetch must not open the VIP page the way the empty-orders hint does.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void ordersThatComeAfterTheTabWasLeftAreDropped() throws Exception {
        Helper.setUserId(1001);
        InfantIntelligenceActivity main = start(InfantIntelligenceActivity.class, new Intent());
        final Dialog loading;
        synchronized (server) { // the server answers once the orders tab is gone
            main.findViewById(R.id.tab_order).performClick();
            shown(main);
            // The loading dialog is captured while the answer is held back, so it can be checked
            // after the answer reaches a fragment that is no longer shown.
            loading = ShadowDialog.getLatestDialog();
            main.findViewById(R.id.tab_development).performClick();
            assertTrue(shown(main) instanceof DevelopmentFragment);
        }
        // The late answer must still dismiss the dialog even though the orders fragment was
        // replaced; if it never does, waitFor fails after 10 seconds.
        waitFor(() -> !loading.isShowing());
    }
}
