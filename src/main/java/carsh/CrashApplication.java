/*
 * Sets up process-wide services when the app starts: preferences storage, a crash handler, a
 * shared OkHttp client and a statistics SDK that records and logs HTTP calls. The static
 * activities list is shared with other code. closeMain finishes and removes every activity in that
 * list except the one at index 0.
 */
package carsh;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.xiaomi.mistatistic.sdk.URLStatsRecorder;
import com.xiaomi.mistatistic.sdk.controller.HttpEventFilter;
import com.xiaomi.mistatistic.sdk.data.HttpEvent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.json.JSONException;

import utils.SharedPreferencesMgr;

public class CrashApplication extends Application {
    public static List<AppCompatActivity> activities = new ArrayList<AppCompatActivity>();
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesMgr.init(this,"com_ge_ling_tv_youer");
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        initOkHttpUtils();
        initXiaoMi();
    }

    private void initOkHttpUtils() {
        // Both timeouts are 15 seconds. Responses are cached in the app cache directory up to 5 MB
        // (5*1024*1024 = 5,242,880 bytes).
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .cache(new Cache(getCacheDir(), 5*1024*1024))
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }
    private void initXiaoMi() {
        MiStatInterface.initialize(getApplicationContext(), "YOUR_MI_STAT_APP_ID", "YOUR_MI_STAT_APP_KEY", "ge_ling_tv_xiao_mi");
        // 控制上传方式，0表示时间间隔
        MiStatInterface.setUploadPolicy(3, 0);
        // 启用日志
        MiStatInterface.enableLog();
        // 启用异常捕获
        MiStatInterface.enableExceptionCatcher(true);
        // 启用HTTP自动统计，记录HTTP请求信息
        URLStatsRecorder.enableAutoRecord();
        // 给HTTP记录设置过滤器：
        URLStatsRecorder.setEventFilter(new HttpEventFilter() {
            @Override
            public HttpEvent onEvent(HttpEvent event) {
                // The filter only logs each event and returns it unchanged, so every recorded
                // request is kept. A JSON failure is printed and does not drop the event.
                try {
                    Log.d("MI_STAT", event.getUrl()+" result ="+event.toJSON().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return event;
            }
        });
    }

    public static void closeMain(){
        int i=0;
        if(activities!=null)
        {
            // Starts at the last index. With an empty list i becomes -1 and the loop does not run.
            i=activities.size()-1;
        }
        // The loop stops at 1, so the first activity stays open; for a list of three, indices 2
        // and 1 are finished. Removing items while walking downward is sound because lower indices
        // do not shift.
        for( ;i>0;i--)
        {
            AppCompatActivity activity=activities.get(i);
            if(activity!=null)
            {

                activity.finish();
                activities.remove(activity);
            }

        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
