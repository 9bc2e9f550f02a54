/*
 * Plays a course video full screen in landscape on a TV, with D-pad driven panels for picking
 * another lesson and for switching resolution. onCreate builds the views, reads the intent in
 * getDetail, and then either resolves the passed video at once or, in list mode, first loads the
 * course list on a worker thread. Network results come back as messages to MyHandler on the main
 * thread: code 10 builds the list, 1001 picks the video, and 2 starts playback once getVideoUrl
 * has filled in the per-resolution URLs. A repeating message 5 counts idle time in showTime and
 * hides every panel after 8 seconds, while key and touch input reset the count.
 */
package com.welsanor.view.gelingtv;

import adapter.PlayLookAdapter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import c_interface.OnClickListener;

import com.open.androidtvwidget.leanback.recycle.LinearLayoutManagerTV;
import com.open.androidtvwidget.leanback.recycle.RecyclerViewTV;
import com.wyt.tv.greendao.bean.Video;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import config.ConfigInfo;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import utils.DataCleanManager;
import utils.Helper;
import utils.MyUtils;
import utils.PermissionUtil;
import utils.SendHttpPostUtil;

/**
 * Runnable is implemented so that startVideo can send the watch record off the main thread through
 * run().
 */
public class PlayActivity extends AppCompatActivity implements View.OnClickListener, Runnable {
    /**
     * Milliseconds since the last input, advanced 200 at a time by message 5; reaching 8000 hides
     * the panels.
     */
    public long showTime = 0;
    protected long updateTime = 0;  //记录更新时间
    public TextView course_look, switchSizeTextView; //更换课程 , 切换分辩率
    public RelativeLayout course_look_layout, definition_layout;  //更换课程列表、分辩率切换列表
    protected FrameLayout look_frameLayout; //课程列表

    /**
     * True when the intent asks for the course list; it enables the list panel, auto-advance to
     * the next lesson and picking the video from the list.
     */
    protected boolean isList;
    protected Intent intent;
    protected String courseId;
    protected String keyword;
    protected int moduleId;
    protected int num;
    protected int mPage;
    protected Video video;
    protected List<Video> videoList;
    protected PlayLookAdapter lookAdapter;
    protected LinearLayoutManagerTV layoutManager;
    protected RecyclerViewTV scaleRecyclerView;
    /**
     * Index of the playing entry within the whole videoList, adjusted in getDetail by the page
     * offset.
     */
    protected int mPosition;
    /**
     * Start offset in ms that startVideo passes to playVideo; copied from videoPosition on pause,
     * zeroed when a new lesson starts, and zeroed shortly after a left or right key is released.
     */
    private int video_position = 0;
    /**
     * Playback position captured when the resolution is switched.
     */
    private int videoPosition = 0;
    private TextView standard_definitionTextView, fluentTextView, high_definitionTextView;
    private ImageView playButton;
    /**
     * Set true in getDetail; the switchSize button opens the resolution panel only while it is
     * true.
     */
    private boolean isMultiBitRate = true;
    /**
     * Lets initView retry exactly once.
     */
    private boolean initRetried = false;
    private MyHandler handler;
    private int videoErrorNum = 0;
    private RelativeLayout mViewHolder = null;
    private VideoView mVideoView;
    /**
     * is_play makes finish report result 4 instead of 2; downMenu marks that a panel was opened
     * from the menu or down key.
     */
    protected boolean is_play, downMenu = false, availableResolution = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * A RuntimeException reruns the whole sequence once, setContentView included, so views are
     * looked up again from a fresh layout; a second one closes the player.
     */
    private void initView() {
        try {
            setContentView(R.layout.activity_play);
            findById();
            setListener(this);
            initData();
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (!initRetried) {
                initRetried = true;
                initView();
            } else {
                showToast(getString(R.string.video_exception));
                finish();
            }
        }
    }
    /*事件*/
    protected void setListener(View.OnClickListener listener) {
        playButton.setOnClickListener(listener);
        course_look.setOnClickListener(listener);
        fluentTextView.setOnClickListener(listener);
        switchSizeTextView.setOnClickListener(listener);
        high_definitionTextView.setOnClickListener(listener);
        standard_definitionTextView.setOnClickListener(listener);
    }
    /*初始化控件*/

    protected void findById() {
        course_look = (TextView) findViewById(R.id.course_look);
        playButton = (ImageView) findViewById(R.id.btn_play);
        course_look_layout = (RelativeLayout) findViewById(R.id.course_look_layout);
        definition_layout = (RelativeLayout) findViewById(R.id.definition_layout);
        scaleRecyclerView = (RecyclerViewTV) findViewById(R.id.course_lookList);
        look_frameLayout = (FrameLayout) findViewById(R.id.look_frameLayout);
        mViewHolder = (RelativeLayout) findViewById(R.id.view_holder);
        switchSizeTextView = (TextView) findViewById(R.id.switchSize);
        standard_definitionTextView = (TextView) findViewById(R.id.standard_definition);
        fluentTextView = (TextView) findViewById(R.id.fluent);
        high_definitionTextView = (TextView) findViewById(R.id.high_definition);
        high_definitionTextView.setFocusable(true);
    }

    /*初始化数据*/
    protected void initData() {
        // The handler is created here on the main thread, so every message, including those sent
        // from worker threads, is handled there.
        handler = new MyHandler(this);
        videoErrorNum = 0;
        videoPosition = 0;
        availableResolution = false;
        //设置窗口特征
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#282828"));
        }
        //6.0特殊权限
        if (Build.VERSION.SDK_INT >= 23) PermissionUtil.verifyStoragePermissions(PlayActivity.this);

        DataCleanManager.clearAllCache(PlayActivity.this);  //清除缓存
        // initVideoView needs mViewHolder from findById, and getDetail must run before video and
        // isList are checked below.
        initVideoView();
        getDetail();
        // The video passed in the intent takes priority; the list entry at mPosition is used only
        // when no video was passed, picked by message 1001 once the list is in.
        if (!isList) {
            if (video != null) getVideoUrl(video.fileurl);
            else handler.sendEmptyMessage(2);
        } else {
            if (video != null) {
                getVideoUrl(video.fileurl);
            }
        }
    }

    /*接受数据*/
    protected void getDetail() {
        isMultiBitRate = true;
        updateTime = System.currentTimeMillis();
        courseId = getIntent().getStringExtra("courseId");
        num = getIntent().getIntExtra("num", 0);
        mPage = getIntent().getIntExtra("mPage", 0);
        moduleId = getIntent().getIntExtra("moduleId", -1);
        keyword = getIntent().getStringExtra("keyword");
        video = (Video) getIntent().getSerializableExtra("video");
        mPosition = getIntent().getIntExtra("_position", -1);
        isList = getIntent().getBooleanExtra("isList", false);
        if (isList) {
            // Turns a page-relative index into one for the whole list, which is fetched as page 0
            // with 500 items; for example mPage 3, num 10 and _position 4 give 4 + 2 × 10 = 24. A
            // page of 0 leaves the index as passed.
            if (mPage > 0) mPosition += (mPage - 1) * num;
            videoList = new ArrayList<>();
            getVideoList();
        }
    }

    /**
     * Called from message 10 once videoList has entries; until then layoutManager stays null,
     * which the down key and the course_look click check before opening the list.
     */
    private void initRecyclerView() {
        layoutManager = new LinearLayoutManagerTV(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        scaleRecyclerView.setLayoutManager(layoutManager);
        scaleRecyclerView.setSelectedItemAtCentered(true);
        scaleRecyclerView.setFocusable(false);
        lookAdapter = new PlayLookAdapter(this, videoList);
        lookAdapter.setOnClickListener(listener);
        scaleRecyclerView.setAdapter(lookAdapter);
    }

    /**
     * Asks the video API for the playable URLs of the file named by pathName and reports through
     * the handler: 2 on success, -5 for a server error code, -2 for unparseable JSON and -3 for a
     * network failure. pathName must not be null.
     */
    protected void getVideoUrl(final String pathName) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://video-api.example/Api/Baseapi/getVideoUrl");
        Map<String, String> map = new TreeMap<>();
        map.put("jgcode", "YOUR_JGCODE");
        map.put("uid" , Helper.getUserId()+"");
        // 取文件名（不含扩展名）
        int slashIndex = pathName.lastIndexOf("/");
        int dotIndex = pathName.lastIndexOf(".");
        if (dotIndex <= slashIndex) dotIndex = pathName.length();
        String vkname = pathName.substring(slashIndex + 1, dotIndex);
        map.put("vkname",vkname);
        // putParams is given the current time as a string along with the parameters.
        MyUtils.putParams(map,postFormBuilder,System.currentTimeMillis()+"");
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Message msg = handler.obtainMessage();
                msg.what = -3; //网络异常
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(String response, int id) {
                // obtainMessage starts with what 0, so code 1 without a result field falls to the
                // handler's default case, which only shows the server message.
                Message msg = handler.obtainMessage();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(!jsonObject.isNull("message")){
                        msg.obj = jsonObject.getString("message");
                    }
                    if(code == 1){
                        if(!jsonObject.isNull("result")){
                            JSONObject jsonElement = jsonObject.getJSONObject("result");
                            if(!jsonElement.isNull("url")){
                                JSONObject urls = jsonElement.getJSONObject("url");
                                // The URLs land on the shared video object that startVideo and
                                // availableResolution read later: index for normal playback, and
                                // bqurl, gqurl and cqurl for fluent, standard and high definition.
                                if(video != null){
                                    video.fileurl = urls.getString("index");
                                    video.fileurl500 = urls.getString("bqurl");
                                    video.fileurl1000 = urls.getString("gqurl");
                                    video.fileurl2000 = urls.getString("cqurl");
                                }
                            }

                            msg.what = 2;
                        }
                    }else {
                        msg.what = -5; //错误信息;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = -2; //数据异常
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Starts a thread that records the view through run, restarts the 200 ms idle tick, then plays
     * video.fileurl from video_position. removeMessages keeps a repeated call from running two
     * ticks at once.
     */
    private void startVideo() {
        new Thread(this).start();
        handler.removeMessages(5);
        handler.sendEmptyMessageDelayed(5, 200);
        playVideo(video.fileurl, video_position);
    }

    /**
     * The seek is issued before start so playback begins at the saved offset; 0 plays from the
     * beginning.
     */
    private void playVideo(String url, int position) {
        mVideoView.setVideoPath(url);
        mVideoView.seekTo(position);
        mVideoView.start();
    }

    /*提示*/
    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true, so every lesson chosen from the list or reached by auto-advance is played.
     */
    protected boolean isFree(Video videoItem){
        return true;
    }

    /*课程选择重新播放*/
    protected void reStartActivity(Video videoItem) {
        video_position = 0;
        videoPosition = 0;
        getVideoUrl(videoItem.fileurl);
    }

    /*自动播放下一节*/
    public void videoCompletion() {
        if (isList) {
            if (videoList != null && mPosition < videoList.size() - 1) {
                videoList.get(mPosition).isSelected = false;
                mPosition++;
                videoList.get(mPosition).isSelected = true;
                lookAdapter.notifyDataSetChanged();
                video = videoList.get(mPosition);
                if (video != null) {
                    showToast(getString(R.string.next_section));
                    if(isFree(video)) reStartActivity(video);
                } else {
                    showToast(getString(R.string.last_section));
                }
            }
        }
    }

    protected void initVideoView(){
        // The view is created in code and added to view_holder, centred and filling it; it is kept
        // unfocusable so D-pad focus stays on the panel controls.
        mVideoView = new VideoView(this);
        mVideoView.setFocusable(false);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoCompletion();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mViewHolder.addView(mVideoView, params);
    }


    /**
     * Time of the last back press that showed the exit toast.
     */
    protected long exitTime;

    /**
     * A first press shows a toast and stores the time; a second press within 3000 ms finishes. It
     * returns true on every path, so the back key is consumed.
     */
    private boolean backFinish() {
        if ((System.currentTimeMillis() - exitTime) > 3000) {
            Toast.makeText(this, getString(R.string.exit_play), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - exitTime < 3000) {
            finish();
        }
        return true;
    }

    /**
     * Posted 50 ms after a left or right key is released, and cancelled if another left or right
     * press arrives first.
     */
    Runnable resetVideoPosition = new Runnable() {
        public void run() {
            try {
                video_position = 0;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (video_position > 0)
                        handler.postDelayed(resetVideoPosition, 50);
                    return true;
            }
        } else {
            showTime = 0;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    handler.removeCallbacks(resetVideoPosition);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    handler.removeCallbacks(resetVideoPosition);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up opens the resolution panel only when no panel is showing; with one open
                    // the event is left unconsumed.
                    if (course_look_layout.getVisibility() == View.VISIBLE || look_frameLayout.getVisibility() == View.VISIBLE || definition_layout.getVisibility() == View.VISIBLE) {
                        return false;
                    } else {
                        definition_layout.setVisibility(View.VISIBLE);
                        // When no menu was opened, focus goes to course_look and the resolution
                        // rows get their up and down links.
                        if (!downMenu) {
                            showTime = 0;
                            if (course_look != null) {
                                course_look.requestFocus();
                                updateSwitchSizeState();
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (definition_layout.getVisibility() == View.VISIBLE) {
                        // With the resolution panel up and focus on course_look, down moves focus
                        // to switchSize.
                        if (getCurrentFocus() != null && getCurrentFocus().getId() == R.id.course_look) {
                            setVisible(true);
                            if (switchSizeTextView != null) switchSizeTextView.requestFocus();
                            return true;
                        }
                    } else if (isList && !downMenu && layoutManager != null) {
                        look_frameLayout.setVisibility(View.VISIBLE);
                        moveToPosition(layoutManager, scaleRecyclerView, mPosition);
                        View view = layoutManager.findViewByPosition(mPosition);
                        if (view != null) view.requestFocus();
                        downMenu = true;
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // 设置菜单键效果.
                    menuKey();
                    return true;
                case KeyEvent.KEYCODE_BACK: //有选择列表先隐藏
                    if (look_frameLayout.getVisibility() == View.VISIBLE || definition_layout.getVisibility() == View.VISIBLE) {
                        downMenu = false;
                        initGoneView();
                        return true;
                    } else {
                        initGoneView();
                        return backFinish(); //两次按返回键退出
                    }
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Enter on a panel control or a list item clicks it; anywhere else it toggles
                    // pause.
                    if (getCurrentFocus() != null) {
                        int id = getCurrentFocus().getId();
                        if (id == R.id.play_item_name || id == R.id.high_definition || id == R.id.standard_definition || id == R.id.fluent || id == R.id.course_look || id == R.id.switchSize) {
                            getCurrentFocus().performClick();
                            return true;
                        }
                    }
                    updateVideo();
                    break;
            }
        }
        return false;
    }

    /**
     * Brings position to the top of the list: if it is visible, scrolls by its child's top offset,
     * so first visible 5, last 12 and position 8 use child 3; otherwise scrollToPosition is used.
     */
    private void moveToPosition(LinearLayoutManager manager, RecyclerViewTV recyclerView, int position) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Toggles play and pause, showing the play icon only while paused.
     */
    private void updateVideo() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            mVideoView.start();
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Links the three rows so up and down move between high, standard and fluent.
     */
    private void updateSwitchSizeState() {
        standard_definitionTextView.setNextFocusUpId(R.id.high_definition);
        standard_definitionTextView.setNextFocusDownId(R.id.fluent);
        high_definitionTextView.setNextFocusDownId(R.id.standard_definition);
        fluentTextView.setNextFocusUpId(R.id.standard_definition);
    }

    /*menu键*/
    protected void menuKey() {
        // In list mode the first press hides everything and shows the course and resolution menu
        // with focus on course_look; a press while downMenu is set hides all panels. Outside list
        // mode the first press only sets downMenu.
        if (!downMenu) {
            showTime = 0;
            if (isList) {
                initGoneView();
                if (course_look_layout.getVisibility() != View.VISIBLE) {
                    course_look_layout.setVisibility(View.VISIBLE);
                    course_look.requestFocus();
                    course_look.setNextFocusDownId(R.id.switchSize);
                    switchSizeTextView.setNextFocusUpId(R.id.course_look);
                    course_look.setFocusable(true);
                    switchSizeTextView.setFocusable(true);
                }
            }
            downMenu = true;
        } else {
            initGoneView();
        }
    }

    /**
     * Maps the control to a URL: high to fileurl2000, standard to fileurl1000 and anything else,
     * here fluent, to fileurl500; then restarts from the current position and closes the panels.
     */
    private void availableResolution(int id) {
        String url;
        if (id == R.id.high_definition) url = video.fileurl2000;
        else if (id == R.id.standard_definition) url = video.fileurl1000;
        else url = video.fileurl500;
        videoPosition = mVideoView.getCurrentPosition();
        playVideo(url, videoPosition);
        initGoneView();
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive from the listeners set in setListener and from performClick in
        // dispatchKeyEvent.
        switch (v.getId()) {
            case R.id.course_look:  //更换课程
                scaleRecyclerView.scrollToPosition(mPosition);
                course_look_layout.setVisibility(View.GONE);  //切换大小布局
                definition_layout.setVisibility(View.GONE);
                // The list has no layout manager until it is in, and none at all for a single video.
                if (look_frameLayout.getVisibility() == View.GONE && layoutManager != null) {
                    look_frameLayout.setVisibility(View.VISIBLE);
                    moveToPosition(layoutManager, scaleRecyclerView, mPosition);
                    View view = layoutManager.findViewByPosition(mPosition);
                    if (view != null) {
                        view.requestFocus();
                    } else {
                        view = scaleRecyclerView.getChildAt(0);
                        if (view != null) view.requestFocus();
                    }
                } else { //隐藏右边课程列表
                    look_frameLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.switchSize: //高清切换
                if (isMultiBitRate) {
                    course_look_layout.setVisibility(View.GONE);
                    definition_layout.setVisibility(View.VISIBLE);
                    updateSwitchSizeState();
                } else {
                    showToast("该视频不支持多码率");
                }
                break;
            case R.id.high_definition:
            case R.id.standard_definition:
            case R.id.fluent:
                availableResolution(v.getId());
                break;
            case R.id.btn_play:
                updateVideo();
                break;
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Item clicks from the lesson list. A pick is refused with a toast if it is the playing item,
     * or if no more than ConfigInfo.UPDATE_VIDEO ms have passed since getDetail set updateTime.
     */
    public OnClickListener listener = new OnClickListener() {
        @Override
        public void OnClick(View view, int position) {
            switch (view.getId()) {
                case R.id.play_item_name:
                    if (videoList != null && videoList.size() > position) {
                        if (mPosition == position) {
                            showToast(getString(R.string.playing));
                        } else if ((System.currentTimeMillis() - updateTime) > ConfigInfo.UPDATE_VIDEO) {
                            video = videoList.get(position);
                            if(isFree(video)){
                                // The selection flags move before the restart so the adapter
                                // highlights the new lesson at once.
                                videoList.get(mPosition).isSelected = false;
                                mPosition = position;
                                videoList.get(mPosition).isSelected = true;
                                lookAdapter.notifyDataSetChanged();
                                reStartActivity(video);
                            }
                        } else {
                            showToast(getString(R.string.is_playing));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        switch (5) {
            case 2:
                MiStatInterface.recordPageStart(this, "BaseActivity");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the last resolution-switch position as the start offset for the next startVideo.
        video_position = videoPosition;
        switch (5) {
            case 2:
                MiStatInterface.recordPageEnd();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 closes this screen, 3 reloads the list into the same videoList, and 4 closes it
        // with is_play set so finish passes 4 on.
        if (resultCode == 2) {
            finish();
        } else if (resultCode == 3) {
            is_play = true;
            videoList.clear();
            getVideoList();
        } else if (resultCode == 4) {
            is_play = true;
            finish();
        }
    }

    @Override
    public void finish() {
        // Drops the list and every pending handler message and callback, which stops the idle tick
        // and any queued start, then reports 4 if is_play was set, else 2.
        videoPosition = 0;
        if (videoList != null) {
            videoList.clear();
            videoList = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (is_play) setResult(4);
        else setResult(2);
        super.finish();
    }

    /**
     * Holds the activity weakly so queued messages do not keep a closed activity alive; messages
     * arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<PlayActivity> mActivity;

        MyHandler(PlayActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayActivity activity = mActivity.get();
            if (activity == null) return;
            switch (msg.what) {
                // Code 1 comes from a successful watch record and needs no action.
                case 1:
                    break;
                case 2:
                    activity.startVideo();
                    break;
                case 5:
                    // Each tick adds 200 ms; 40 ticks without input reach 8000 and hide the
                    // panels, then the tick reposts itself.
                    activity.showTime += 200;
                    if (activity.showTime >= 8000) { //8s消息
                        activity.showTime = 0;
                        activity.initGoneView();
                    }
                    activity.handler.sendEmptyMessageDelayed(5, 200);
                    break;
                case 9:
                    activity.showToast("" + msg.obj);
                    activity.finish();
                    break;
                case 10:
                    activity.initRecyclerView();
                    // When the intent carried a video it is already being resolved from initData,
                    // so 1001 is sent only when there is none.
                    if (activity.video == null) activity.handler.sendEmptyMessage(1001);
                    break;
                // The video selection of initData, made again once the list is in; when the list is
                // empty or too short it falls back to the intent's video.
                case 1001:
                    activity.showToast(activity.getString(R.string.loading_data));
                    if (!activity.isList) {
                        if (activity.video != null) activity.getVideoUrl(activity.video.fileurl);
                        else activity.handler.sendEmptyMessage(2);
                    } else {
                        if (activity.videoList == null || activity.mPosition < 0 || activity.mPosition >= activity.videoList.size()) {
                            if (activity.video != null)
                                activity.getVideoUrl(activity.video.fileurl);
                            else {
                                activity.showToast(activity.getString(R.string.video_exception));
                                activity.finish();
                            }
                        } else {
                            activity.video = activity.videoList.get(activity.mPosition);
                            activity.getVideoUrl(activity.video.fileurl);
                        }
                    }
                    break;
                case -5:
                    // Only the no-video message ends the screen; other server errors are dropped.
                    if(msg.obj != null && activity.getString(R.string.no_video).equals(msg.obj.toString())){
                        activity.showToast(""+msg.obj);
                        activity.finish();
                    }
                    break;
                case -3:
                    activity.showToast(activity.getString(R.string.network_anomaly));
                    break;
                case -2:
                    activity.showToast(activity.getString(R.string.data_exception));
                    break;
                case -1:
                    activity.showToast(activity.getString(R.string.no_data));
                    break;
                default:
                    // Catches server codes that getVideoList passes through unchanged and code 3
                    // from addVideoRecord, which has no obj and so shows nothing; the text "null"
                    // is suppressed as well.
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        activity.showToast("" + msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * Hides the play icon and all three panels and clears downMenu and the idle count.
     */
    private void initGoneView() {
        showTime = 0;
        downMenu = false;
        playButton.setVisibility(View.GONE);
        look_frameLayout.setVisibility(View.GONE);
        course_look_layout.setVisibility(View.GONE);
        definition_layout.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showTime = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs on the thread started in startVideo, so the blocking post stays off the main thread. It
     * posts only for a user id of 0 or more and a non-null video; reply code 200 becomes message
     * 1, other codes 3, and failures -3 or -2.
     */
    protected void addVideoRecord(){
        try {
            if(Helper.getUserId() >= 0 && video != null){
                Map<String, String> map = new TreeMap<>();
                map.put("videoid", video.id);
                map.put("uid", Helper.getUserId()+"");
                String response = SendHttpPostUtil.postBody("http://tv-api.example/index.php/Api2/Video/addVideoRecord", map);
                Message msg = new Message();
                JSONObject jsonObject = new JSONObject(response);
                msg.what = jsonObject.getInt("code");
                if(msg.what == 200) msg.what = 1;
                else  msg.what = 3;
                handler.sendMessage(msg);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        } catch (Exception e){
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
    }

    /**
     * Fetches up to 500 lessons of the course in one request on a new thread, then reports through
     * the handler.
     */
    protected void getVideoList() {
        new Thread(new Runnable() { //开启线程通过Post方法获取网络数据
            @Override
            public void run() {
                try {
                    Map<String, String> map = new TreeMap<>();
                    map.put("companyid", "" + ConfigInfo.COMPANY_ID);
                    map.put("courseid", courseId + "");
                    map.put("page", 0 + "");
                    map.put("nums", 500 + "");
                    if (Helper.getUserId() > 0) map.put("uid", Helper.getUserId() + "");
                    // The keyword filter is sent only when it is set and differs from the "all"
                    // label.
                    if ((keyword != null) && !keyword.equals(getResources().getString(R.string.all))) {
                        map.put("keyword", keyword);
                    }
                    String response = SendHttpPostUtil.postBody("http://tv-api.example/index.php/Api2/Video/videoList", map);
                    Message msg = handler.obtainMessage();
                    JSONObject object = new JSONObject(response);
                    // Non-200 codes reach the handler unchanged together with the server's msg
                    // text, which the default case shows.
                    msg.what = object.getInt("code");
                    msg.obj = object.getString("msg");
                    if(msg.what == 200) {
                        videoList = Video.getListCourse(response,videoList,mPosition);
                        // A non-empty list becomes message 10, which builds the list; an empty one
                        // becomes -1.
                        if(videoList.size() > 0) msg.what = 10;
                        else msg.what = -1;
                    }
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-3); //网络异常
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-2); //数据异常
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-3); //网络异常
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-3); //网络异常
                }
            }
        }).start();
    }

    @Override
    public void run() {
        addVideoRecord();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
