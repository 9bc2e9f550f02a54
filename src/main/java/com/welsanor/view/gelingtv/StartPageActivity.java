/*
 * Splash screen that plays a bundled loading GIF while a background thread asks the server for a
 * dated start image, then sends the user on. cardLoading turns the JSON reply, or any failure,
 * into a message for MyHandler on the main thread. Message 0 runs showView, 1 opens the VIP
 * screen, and every other code opens the main screen and closes the splash. The thread writes the
 * date and image fields before it sends its message, and they are read only when that message is
 * handled.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import dialog.ProgressDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import utils.MyUtils;
import utils.PhoneUtils;
import utils.SendHttpPostUtil;

import widget.gif.AlxGifHelper;

public class StartPageActivity extends BaseActivity implements Runnable{
    
    /** 服务器返回的启动图地址 */
    private String imageURL;

    /** 开始时间 */
    private Date beginTime;

    /** 结束时间 */
    private Date endTime;

    private ProgressDialog progressDialog = new ProgressDialog();

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private MyHandler handler;

    private GifImageView gifView;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_page_activity);
        findById();
    }

    @Override
    protected void findById() {
        super.findById();
        // The handler is created before the thread starts, because cardLoading posts to it.
        handler = new MyHandler(this);
        gifView = (GifImageView) findViewById(R.id.gifView);
        gifView.setImageResource(R.drawable.loading1);
        new Thread(this).start();
    }

    private void startMain() {
        intent = new Intent(this, InfantIntelligenceActivity.class);
        PhoneUtils.startActivity(this,intent);
        // Finishing after the start takes the splash out of the way, so Back does not return to
        // it.
        finish();
    }

    private void startVIPOrder() {
        intent = new Intent(this,VIPActivity.class);
        // The splash is left running here, so it can still react in onActivityResult when the VIP
        // screen closes.
        PhoneUtils.startActivity(this,intent,1);
    }

    @Override
    public void finish() {
        // Clearing the queue stops a pending reply or key message from opening another screen once
        // the splash is closing.
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    private void showView() {
        // imageURL is shown only inside the server's date window; otherwise the bundled start_page
        // GIF replaces the loading animation.
        boolean belongCalendar = MyUtils.belongCalendar(new Date(), beginTime, endTime);
        if (belongCalendar) {
            AlxGifHelper.displayImage(imageURL, gifView);
        }else {
            try {
                GifDrawable gifDrawable = new GifDrawable(getResources(), R.raw.start_page);
                gifView.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VIPActivity.finish always sets result 7, so closing the VIP screen leads on to the main
        // screen.
        switch (resultCode) {
            case 7:
                handler.sendEmptyMessage(2);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Enter and D-pad centre ask for the VIP screen and consume the key.
                handler.sendEmptyMessage(1);
                return true;
            case KeyEvent.KEYCODE_BACK:
                handler.sendEmptyMessage(2);
            default:
                return false;
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep a closed splash alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<StartPageActivity> mActivity;

        MyHandler(StartPageActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StartPageActivity activity = mActivity.get();
            // an answer that comes after the splash has closed or gone opens nothing more
            if (activity == null || activity.isFinishing()) return;
            switch (msg.what) {
                case 0:
                    activity.showView();
                    break;
                case 1:
                    activity.startVIPOrder();
                    break;
                case 2:
                    activity.startMain();
                    break;
                default:
                    // Unknown codes, such as -2 and -3 from cardLoading or any other server code,
                    // are posted again as 2 and end at the main screen.
                    activity.handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void run() {
        cardLoading();
    }

    private void cardLoading() {
        try {
            Map<String, String> map = new TreeMap<>();
            map.put("proid", "40");
            String response = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Card/Loading", map);
            Message msg = handler.obtainMessage();
            JSONObject object = new JSONObject(response);
            // The server code is used as the message id directly; a reply without code or msg
            // throws and is sent as -2.
            msg.what = object.getInt("code");
            msg.obj = object.getString("msg");
            if (msg.what == 0) {
                // Dates must parse as yyyy-MM-dd; a ParseException falls to the generic catch and
                // is sent as -3, which is routed like a network failure.
                beginTime = sdf.parse(object.getString("start"));
                endTime = sdf.parse(object.getString("end"));
                imageURL = object.getString("image");
            }
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = -3;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = -2;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        progressDialog.destroy();
    }
}
