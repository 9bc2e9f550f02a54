/*
 * Covers the video player opened from a course's lesson list. It turns a video's file URL into an
 * HLS playlist address, starts playback, and reports what is watched to the server as "user:video"
 * records. When a lesson ends it moves on to the next. Remote keys open and close the resolution
 * panel, the lesson list and the course panel, OK toggles pause, panels hide after about eight
 * idle seconds, and back must be pressed twice to exit. Lesson picks are refused while the last
 * change is recent. An unknown video, or a list with no video, closes the player with a toast.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.wyt.tv.greendao.bean.Video;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import utils.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayActivityTest extends ServerCase {

    /** The player as a course's lesson list opens it, once the lesson plays and its list is in. */
    private PlayActivity play(String fileurl) throws Exception {
        // Watch records are keyed by this user id, so the server's records read "1001:" followed
        // by the video id.
        Helper.setUserId(1001);
        Video video = new Video();
        video.id = "1141";
        video.name = "认识颜色";
        video.fileurl = fileurl;
        Intent intent = new Intent().putExtra("courseId", "114").putExtra("isList", true)
                .putExtra("_position", 0).putExtra("video", video);
        return start(PlayActivity.class, intent);
    }

    private PlayActivity playing() throws Exception {
        final PlayActivity player = play("http://media.example/video/v1141.mp4");
        // Ready means the server holds the record for video 1141 and the lesson list adapter is
        // set; the key tests need both.
        waitFor(() -> server.records().contains("1001:1141") && player.lookAdapter != null);
        return player;
    }

    private static ShadowVideoView videoView(PlayActivity player) {
        ViewGroup holder = (ViewGroup) player.findViewById(R.id.view_holder);
        // The player's VideoView is taken as the first child of view_holder.
        return shadowOf((VideoView) holder.getChildAt(0));
    }

    private static void press(PlayActivity player, int keyCode) {
        // The key goes straight to dispatchKeyEvent, so focus moves only if the activity moves it
        // itself, unlike remote below.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A key as the remote delivers it: through the window's input, which moves focus when no one consumes it. */
    private static void remote(PlayActivity player, int keyCode) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            player.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(action, keyCode));
        }
        // 300 ms of looper time lets focus changes and other posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void playsTheLessonRecordsItAndMovesOnWhenItEnds() throws Exception {
        final PlayActivity player = playing();
        final ShadowVideoView video = videoView(player);
        // File URL ".../video/v1141.mp4" becomes ".../hls/v1141/v1141.m3u8": the base name without
        // its extension names both the folder and the playlist.
        assertEquals("http://media.example/hls/v1141/v1141.m3u8", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(3, player.videoList.size());
        assertTrue(player.videoList.get(0).isSelected);

        // The shadow plays nothing, so the end of a lesson is simulated by calling the completion
        // listener directly.
        video.getOnCompletionListener().onCompletion(null);
        waitForToast("即将播放下一节");
        // Lesson 0 ended, so position 1 is selected and lesson 0 deselected; the next address
        // follows the same pattern with 1142.
        assertEquals(1, player.mPosition);
        assertTrue(player.videoList.get(1).isSelected);
        assertFalse(player.videoList.get(0).isSelected);
        waitFor(() -> server.records().contains("1001:1142")
                && "http://media.example/hls/v1142/v1142.m3u8".equals(video.getVideoPath()));
    }

    @Test
    public void okPausesAndResumesTheVideo() throws Exception {
        PlayActivity player = playing();
        View playButton = player.findViewById(R.id.btn_play);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowVideoView.PAUSE, videoView(player).getCurrentVideoState());
        assertEquals(View.VISIBLE, playButton.getVisibility());
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowVideoView.START, videoView(player).getCurrentVideoState());
        assertEquals(View.GONE, playButton.getVisibility());
    }

    @Test
    public void aResolutionChoicePlaysThatRateAndClosesThePanel() throws Exception {
        PlayActivity player = playing();
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        player.findViewById(R.id.high_definition).performClick();
        // The high-definition choice adds "_2000" to the playlist name, turning v1141.m3u8 into
        // v1141_2000.m3u8, and restarts playback.
        assertEquals("http://media.example/hls/v1141/v1141_2000.m3u8", videoView(player).getVideoPath());
        assertEquals(ShadowVideoView.START, videoView(player).getCurrentVideoState());
        assertEquals(View.GONE, player.definition_layout.getVisibility());
    }

    @Test
    public void remoteOpensAndClosesPanelsAndBackTwiceExits() throws Exception {
        PlayActivity player = playing();
        // UP opens the resolution panel with course_look focused; DOWN then moves focus to the
        // size switch inside it.
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, player.definition_layout.getVisibility());
        assertTrue(player.course_look.isFocused());
        shadowOf(player).setCurrentFocus(player.course_look);
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(player.switchSizeTextView.isFocused());

        // Back first closes whichever panel is open and leaves the player running; MENU then
        // toggles the course panel on and off.
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, player.definition_layout.getVisibility());
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, player.look_frameLayout.getVisibility());
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, player.look_frameLayout.getVisibility());
        assertFalse(player.isFinishing());

        press(player, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, player.course_look_layout.getVisibility());
        press(player, KeyEvent.KEYCODE_MENU);
        assertEquals(View.GONE, player.course_look_layout.getVisibility());

        // With nothing open, the first back only toasts a hint and the second finishes the player.
        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出播放", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
    }

    @Test
    public void panelsHideAfterEightSecondsWithoutAKeyAlsoOnTheNextLesson() throws Exception {
        final PlayActivity player = playing();
        // The lesson is changed first so that the hide timing is checked on the second lesson as
        // well.
        videoView(player).getOnCompletionListener().onCompletion(null);
        waitFor(() -> "http://media.example/hls/v1142/v1142.m3u8".equals(videoView(player).getVideoPath()));
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        // 7 s after the key the panel is still up; 1.2 s more, 8.2 s in all, hides it, so the hide
        // delay lies between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(View.VISIBLE, player.definition_layout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.GONE, player.definition_layout.getVisibility());
    }

    @Test
    public void pickingALessonFromTheList() throws Exception {
        PlayActivity player = playing();
        // Two DOWN keys through the window input move focus from the player into the lesson list,
        // landing on a lesson name.
        remote(player, KeyEvent.KEYCODE_DPAD_DOWN);
        remote(player, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.play_item_name, player.getWindow().getDecorView().findFocus().getId());
        RecyclerView list = player.scaleRecyclerView;
        // Clicking the lesson already playing, row 0, only toasts; clicking another right after it
        // started is refused with a wait toast and the position stays 0.
        list.getChildAt(0).performClick();
        assertEquals("正在播放", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        list.getChildAt(2).performClick();
        assertEquals("正在加载，请稍候", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, player.mPosition);

        // Moving updateTime back by 6001 ms makes the last change look old enough, so the same
        // click now switches to lesson 2, video 1143.
        player.updateTime -= 6001;
        list.getChildAt(2).performClick();
        assertEquals(2, player.mPosition);
        assertTrue(player.videoList.get(2).isSelected);
        waitFor(() -> server.records().contains("1001:1143"));
    }

    @Test
    public void anUnknownVideoClosesThePlayer() throws Exception {
        // For this file URL the player toasts that the video does not exist and finishes.
        final PlayActivity player = play("http://media.example/video/missing.mp4");
        waitFor(player::isFinishing);
        assertEquals("视频不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSingleVideoWithoutAnExtensionPlaysAndHasNoListToOpen() throws Exception {
        Video video = new Video();
        video.id = "1141";
        video.fileurl = "http://media.example/video/v1141";
        // Opened with only a video and no courseId or isList; the extensionless URL maps to the
        // same playlist, and course_look opens no lesson list.
        final PlayActivity player = start(PlayActivity.class, new Intent().putExtra("video", video));
        waitFor(() -> "http://media.example/hls/v1141/v1141.m3u8".equals(videoView(player).getVideoPath()));
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        player.course_look.performClick();
        assertEquals(View.GONE, player.look_frameLayout.getVisibility());
    }

    @Test
    public void aListOpenedWithoutAVideoPlaysTheLessonAtItsPositionOrCloses() throws Exception {
        // Without a video extra the player loads course 114's list and plays the lesson at
        // _position, here 1 giving v1142; with no _position it finishes with an error toast.
        Intent list = new Intent().putExtra("courseId", "114").putExtra("isList", true);
        final PlayActivity player = start(PlayActivity.class, new Intent(list).putExtra("_position", 1));
        waitFor(() -> "http://media.example/hls/v1142/v1142.m3u8".equals(videoView(player).getVideoPath()));
        assertFalse(player.isFinishing());

        final PlayActivity none = start(PlayActivity.class, list);
        waitFor(none::isFinishing);
        assertEquals("视频异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
