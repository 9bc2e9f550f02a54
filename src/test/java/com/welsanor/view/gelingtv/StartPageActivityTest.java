/*
 * Exercises the splash screen against the test server from ServerCase. The tests check which GIF
 * it shows depending on card "40" in server.data, when it moves straight on to
 * InfantIntelligenceActivity, and how the OK and Back keys send it through VIPActivity or to the
 * main screen. Each test edits server.data or stops the server before calling start, so the
 * splash's first request sees the change.
 */
package com.welsanor.view.gelingtv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartPageActivityTest extends ServerCase {

    /**
     * Casts the drawable to BitmapDrawable, so call it only once the wait has seen that type, or
     * it throws ClassCastException. The width tells the two GIFs apart: 64 for the server's, 320
     * for the built-in one.
     */
    private static int shownWidth(Activity splash) {
        BitmapDrawable gif = (BitmapDrawable) ((ImageView) splash.findViewById(R.id.gifView)).getDrawable();
        return gif.getBitmap().getWidth();
    }

    @Test
    public void insideTheCardDatesTheServersGifShows() throws Exception {
        final StartPageActivity splash = start(StartPageActivity.class, new Intent());
        // The width check is needed as well as the type check, because the built-in image is also
        // a BitmapDrawable, only 320 wide.
        waitFor(() -> ((ImageView) splash.findViewById(R.id.gifView)).getDrawable() instanceof BitmapDrawable
                && shownWidth(splash) == 64);
        // Inside the card's dates the splash stays open and starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void outsideTheCardDatesTheBuiltInGifShows() throws Exception {
        // An end of 2021-01-01 lies before today, so the window has closed and the built-in image
        // must show.
        server.data.getJSONObject("cards").getJSONObject("40").put("end", "2021-01-01");
        final StartPageActivity splash = start(StartPageActivity.class, new Intent());
        waitFor(() -> ((ImageView) splash.findViewById(R.id.gifView)).getDrawable() instanceof BitmapDrawable);
        assertEquals(320, shownWidth(splash));
    }

    @Test
    public void anotherCodeOrNoServerOpensTheMainScreen() throws Exception {
        // Without card "40" the splash finishes on its own and opens the main screen.
        server.data.getJSONObject("cards").remove("40");
        final StartPageActivity splash = start(StartPageActivity.class, new Intent());
        waitFor(splash::isFinishing);
        assertEquals(InfantIntelligenceActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With no server the request fails, and the outcome must be the same as for a missing
        // card.
        server.stop();
        final StartPageActivity offline = start(StartPageActivity.class, new Intent());
        waitFor(offline::isFinishing);
        assertEquals(InfantIntelligenceActivity.class.getName(),
                shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void okOpensVipPageAndItsReturnOrBackOpensTheMainScreen() throws Exception {
        StartPageActivity splash = start(StartPageActivity.class, new Intent());
        splash.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Runs the work posted to the main looper, so the key's effect is visible before the
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent vip = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(VIPActivity.class.getName(), vip.getComponent().getClassName());

        // Returning from VIPActivity, here with result code 7 and no data, closes the splash and
        // opens the main screen.
        shadowOf(splash).receiveResult(vip, 7, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(InfantIntelligenceActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        StartPageActivity again = start(StartPageActivity.class, new Intent());
        // A fresh splash for the Back path, since the first one has finished.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(InfantIntelligenceActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnswerAfterBackOpensTheMainScreenNoSecondTime() throws Exception {
        server.data.getJSONObject("cards").remove("40");
        StartPageActivity splash;
        synchronized (server) { // the server answers once the splash has closed
            splash = start(StartPageActivity.class, new Intent());
            splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Back alone opens the main screen while the reply is still held back.
            assertEquals(InfantIntelligenceActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
        // The lock is released, so the delayed reply now arrives and its callback runs.
        idleOnceAnswered();
        // Robolectric's getNextStartedActivity removes what it returns, so null here means the
        // late reply started nothing new.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
