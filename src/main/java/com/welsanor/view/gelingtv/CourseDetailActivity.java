/*
 * Loads a course's lessons and lists them, and a chosen lesson opens PlayActivity. onCreate reads
 * courseId from the intent and then starts run on a new thread. run posts the request, parses the
 * reply and sends exactly one Message to handler. On the main thread, handler then either installs
 * the adapter or shows a toast for the outcome code. videoList is written by the worker thread,
 * and the main thread reads it only after that message has arrived.
 */
package com.welsanor.view.gelingtv;

import adapter.CourseLookAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import c_interface.OnClickListener;

import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.wyt.tv.greendao.bean.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import config.ConfigInfo;
import utils.Helper;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

/**
 * 课程详情: the course's lessons; a lesson opens the player in list mode
 */
public class CourseDetailActivity extends BaseActivity implements Runnable {
    private String courseId;
    private List<Video> videoList;
    private RecyclerViewTV recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_detail_activity);
        findById();
        // courseId must be read before the thread starts, because run sends it.
        courseId = getIntent().getStringExtra("courseId");
        new Thread(this).start();
    }

    @Override
    protected void findById() {
        super.findById();
        recyclerView = (RecyclerViewTV) findViewById(R.id.course_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerTV(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_layout) finish();
    }

    /**
     * The handler is created while the activity is constructed, so it is bound to the main looper
     * and its code can touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1, -1, -2 and -3 are set by run. Any other value is the server's own code
            // passed through; for example, code 401 with msg "expired" shows the toast "expired".
            switch (msg.what) {
                case 1:
                    CourseLookAdapter adapter = new CourseLookAdapter(CourseDetailActivity.this, videoList);
                    adapter.setOnClickListener(listener);
                    recyclerView.setAdapter(adapter);
                    break;
                case -1:
                    showToast(getString(R.string.no_data));
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    break;
                default:
                    // msg.obj holds the server's msg text. A literal "null" text or a missing text
                    // shows no toast.
                    if (msg.obj != null && !"null".equals(msg.obj)) showToast("" + msg.obj);
                    break;
            }
        }
    };

    private OnClickListener listener = new OnClickListener() {
        @Override
        public void OnClick(View view, int position) {
            // PlayActivity receives the course id, list mode, the chosen position and the Video
            // itself, which is Serializable.
            intent = new Intent(CourseDetailActivity.this, PlayActivity.class);
            intent.putExtra("courseId", courseId);
            intent.putExtra("isList", true);
            intent.putExtra("_position", position);
            intent.putExtra("video", videoList.get(position));
            PhoneUtils.startActivity(CourseDetailActivity.this, intent);
        }
    };

    @Override
    public void run() {
        Message msg = new Message();
        try {
            // A TreeMap sends the fields sorted by key: companyid, courseid, nums, page, uid.
            Map<String, String> map = new TreeMap<>();
            map.put("companyid", ConfigInfo.COMPANY_ID + "");
            // A missing courseId extra is sent as the text "null".
            map.put("courseid", courseId + "");
            map.put("page", "0");
            // The first page of 500 items is requested, so the whole course is fetched in one
            // call.
            map.put("nums", "500");
            // The uid is sent only for a stored user; Helper.getUserId gives -1 when there is
            // none.
            if (Helper.getUserId() > 0) map.put("uid", Helper.getUserId() + "");
            String response = SendHttpPostUtil.postBody(ConfigInfo.VIDEO_LIST2, map);
            JSONObject object = new JSONObject(response);
            // The server's code and msg are stored first, so a reply that is not 200 falls through
            // to the handler's default case.
            msg.what = object.getInt("code");
            msg.obj = object.getString("msg");
            if (msg.what == 200) {
                // Passing -1 as the position marks no lesson as selected.
                videoList = Video.getListCourse(response, new ArrayList<Video>(), -1);
                // A 200 reply with an empty data array becomes -1, which shows the no-data toast.
                msg.what = videoList.size() > 0 ? 1 : -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // This catch has to come before the Exception catch, because JSONException is a
            // subclass of Exception. A reply that is not JSON, or that lacks code, msg or a video
            // field, ends here.
            msg.what = -2;
        } catch (Exception e) {
            e.printStackTrace();
            // Connection failures, timeouts and HTTP errors from postBody end here.
            msg.what = -3;
        }
        // Exactly one message is sent on every path.
        handler.sendMessage(msg);
    }
}
