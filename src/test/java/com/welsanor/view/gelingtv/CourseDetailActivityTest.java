/*
 * Checks the course detail screen against course data from the server. Course "114" yields three
 * lessons whose VIP badges follow the is_free flag, and clicking a lesson starts the player in
 * list mode with that lesson's position and video. A course with no videos and an unreachable
 * server each produce their own toast.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wyt.tv.greendao.bean.Video;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseDetailActivityTest extends ServerCase {

    /**
     * Waits for the adapter that the async load sets, then forces an exact 800 by 800 measure and
     * layout so the list creates child rows that getChildAt can return.
     */
    static RecyclerView laidOut(CourseDetailActivity detail, int id) throws Exception {
        final RecyclerView list = (RecyclerView) detail.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        return list;
    }

    @Test
    public void listsTheLessonsAndALessonOpensThePlayerInListMode() throws Exception {
        CourseDetailActivity detail = start(CourseDetailActivity.class, new Intent().putExtra("courseId", "114"));
        RecyclerView list = laidOut(detail, R.id.course_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("认识形状", ((TextView) list.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
        // VIP badge: hidden for is_free 0, shown for is_free 1 while not paid
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.isVip).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.isVip).getVisibility());

        list.getChildAt(1).findViewById(R.id.item_layout).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("114", play.getStringExtra("courseId"));
        assertTrue(play.getBooleanExtra("isList", false));
        // The position passed to the player is the index of the clicked row.
        assertEquals(1, play.getIntExtra("_position", -1));
        assertEquals("1142", ((Video) play.getSerializableExtra("video")).id);
    }

    @Test
    public void aCourseWithNoVideosOrNoServerToasts() throws Exception {
        start(CourseDetailActivity.class, new Intent().putExtra("courseId", "999"));
        waitForToast("暂无数据");
        // With the server stopped, the second load fails at the connection, and the screen reports
        // a network error instead of empty data.
        server.stop();
        start(CourseDetailActivity.class, new Intent().putExtra("courseId", "114"));
        waitForToast("网络异常");
    }
}
