/*
 * Checks what the application sets up at start. A user id is kept in the "com_ge_ling_tv_youer"
 * preferences, reading -1 before one is set. The HTTP client has a 15 second read timeout and a
 * cache. A default crash handler writes a "crash-" file holding the exception message into the
 * files directory. It also checks that closeMain finishes every tracked activity but the first,
 * and the video cover URL pattern.
 */
package com.welsanor.view.gelingtv;

import android.app.Activity;
import android.content.Intent;

import carsh.CrashApplication;
import carsh.CrashHandler;

import com.zhy.http.okhttp.OkHttpUtils;

import config.ConfigInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CrashApplicationTest extends ServerCase {

    @Test
    public void startSetsUpPreferencesCrashHandlerAndHttpClient() throws Exception {
        CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
        assertEquals(-1, Helper.getUserId());
        Helper.setUserId(7);
        assertEquals(7, app.getSharedPreferences("com_ge_ling_tv_youer", 0).getInt("userId", 0));
        assertEquals(15000, OkHttpUtils.getOkHttpClient().readTimeoutMillis());
        assertNotNull(OkHttpUtils.getOkHttpClient().cache());

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The handler is called directly instead of by throwing, so the test thread keeps running
        // and can read the log.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("crashed here"));
        File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("crashed here"));
    }

    @Test
    public void closeMainFinishesEveryOpenScreenButTheFirst() {
        // ServerCase clears the activity list before each test, so these three are the only
        // entries and the first is the one expected to survive.
        Activity first = PaymentMethodActivityTest.payment(0);
        Activity second = start(CourseDetailActivity.class, new Intent().putExtra("courseId", "114"));
        Activity third = PaymentMethodActivityTest.payment(0);
        CrashApplication.closeMain();
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(third.isFinishing());
        assertEquals(1, CrashApplication.activities.size());
    }

    @Test
    public void videoCoverUrl() {
        assertEquals("http://media-covers.example/video_pic/1141.jpg", ConfigInfo.getVideoCover("1141"));
    }
}
