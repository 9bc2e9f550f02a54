/*
 * Launches the app's launcher activity under Robolectric with requests routed through the API
 * server as a proxy. It pumps the main looper until "Card/Loading" has been hit and one more
 * second has passed, or 15 seconds are up. It then follows any activity that screen started and
 * prints the visible view tree of whichever is on top. Text views print their text and image views
 * their drawable class and intrinsic size.
 */
package com.welsanor.view.gelingtv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: `mvn test -Dtest=AppStart` runs the app's launcher activity under Robolectric against
 * the API server stand-in, then prints the screen on top. Surefire's default pattern leaves it out
 * of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer();
        server.useAsProxy();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher class comes from the package manager, so the test follows whatever the
        // manifest declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // the answer is handled, and a GIF it names fetched, within a second of the server giving it
        long answered = 0;
        // Each pass idles the main looper and then sleeps 50 ms, giving network threads real time
        // to answer. A hit seen at 3.2 s ends the loop at about 4.2 s, and with no hit the loop
        // runs the full 15 s.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (answered == 0 && server.hits("Card/Loading") > 0) answered = System.currentTimeMillis();
            if (answered > 0 && System.currentTimeMillis() - answered > 1000) break;
        }
        // Only one hop is followed; if the second screen starts yet another, that intent is
        // ignored.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        System.out.println("On top: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // Returning on any view that is not VISIBLE also skips all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println("  text: " + ((TextView) view).getText());
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            android.graphics.drawable.Drawable image = ((ImageView) view).getDrawable();
            System.out.println("  image: " + image.getClass().getSimpleName() + " " + image.getIntrinsicWidth()
                    + "x" + image.getIntrinsicHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
