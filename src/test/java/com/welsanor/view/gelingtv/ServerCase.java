package com.welsanor.view.gelingtv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import apiserver.ApiServer;

import carsh.CrashApplication;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import utils.SendHttpPostUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric against the API server stand-in, reached through the proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        server.useAsProxy();
        CrashApplication.activities.clear();
        // a TV's remote: views take focus as on the device
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    @After
    public void stopServer() {
        server.stop();
        DangBeiPayActivity.setAnswerPaid(false);
    }

    /** A paid VIP order of the user, placed and paid on the server as the payment screen does. */
    protected static void paidOrder(int uid, int months) throws Exception {
        Map<String, String> form = new TreeMap<>();
        form.put("uid", "" + uid);
        form.put("moduleid", "4");
        form.put("month", "" + months);
        String url = "http://api.paymentserver.example/index.php/Api2/DangBeipay/";
        form.put("out_trade_no", new JSONObject(SendHttpPostUtil.postBody(url + "index", form)).getString("order"));
        DangBeiPayActivity.setAnswerPaid(true);
        SendHttpPostUtil.postBody(url + "searchOrder", form);
        DangBeiPayActivity.setAnswerPaid(false);
    }

    /** Runs the main looper, its clock moving with the real one, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
        }
        fail("timed out");
    }

    /** Runs the main looper once a request's answer is queued on it. */
    protected static void idleOnceAnswered() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; main.isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertFalse(main.isIdle());
        main.idle();
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** The activity the app asked to start from this one, built and started. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }
}
