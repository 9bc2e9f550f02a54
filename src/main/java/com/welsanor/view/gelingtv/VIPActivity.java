/*
 * VIP purchase screen that loads a yearly price list and an optional promotional image through two
 * separate background requests. Both report to one main-thread handler by message code.
 * getVIPOrderList fills vipOrders and posts 1, which shows the first entry's price and installs
 * the focus shadow. getActivityImg posts 2, which shows the image only when today lies in its date
 * window. The GIF pay button sends the chosen entry to the payment screen, finish always reports
 * result 7, and onDestroy empties the list and drops pending messages.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.bridge.OpenEffectBridge;
import com.open.androidtvwidget.view.MainUpView;

import config.ConfigInfo;

import dialog.ProgressDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import model.VipList;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import utils.DataCleanManager;
import utils.Helper;
import utils.MyUtils;
import utils.PhoneUtils;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

import widget.FocusRLayout;

public class VIPActivity extends BaseActivity implements Runnable {

    private TextView text_price;

    private MainUpView mainUpView1;
    private OpenEffectBridge mOpenEffectBridge;
    private RelativeLayout main_lay;
    /**
     * Last view given the focus frame; it is passed as the previous view on the next setFocusView
     * call.
     */
    private View mOldFocus;
    /**
     * Set to 0 in initData and not changed in this class, so updatePrice and onClick always use
     * the first returned entry.
     */
    private int mPosition = 0;
    private ImageView activity_image;
    private GifImageView gifImageView;
    private Typeface typeface;


    /**
     * updatePrice sets 1 when orderTime came from the logged-in user's own entry and 0 when it
     * came from the server time; the value is passed to the payment screen.
     */
    private int orderTimeType = 0; // 这是什么时候的时间，是服务器时间还是订单时间

    /**
     * Filled on the price-list thread through VipList.getListVip, read on the main thread after
     * message 1, and nulled by onDestroy.
     */
    private List<VipList> vipOrders; // 订单实体类List

    private String orderTime="";

    private ProgressDialog progressDialog = new ProgressDialog();

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * beginTime, endTime and fileUrl are set only by getActivityImg, and each stays null when its
     * key is absent or JSON null.
     */
    private Date beginTime;

    private Date endTime;

    private String fileUrl;

    private String serviceTime;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_layout);
        findById();
        setListener(this);
        initData();
    }

    private void initData() {
        mPosition = 0;
        isSetPadding = false;
        typeface = Typeface.createFromAsset(getAssets(), "SourceHanSansCN-Bold.otf");
        text_price.setTypeface(typeface);
        vipOrders = new ArrayList<>();
        Helper.setOutTradeNo("");
        // Both request threads call progressDialog.destroy when they end, so the first to finish
        // closes this dialog.
        progressDialog.showDialog(this,getString(R.string.loading));
        new Thread(this).start();
        getActivityImg();
        gifImageView.requestFocus();
    }

    private void setListener(View.OnClickListener listener) {
        gifImageView.setOnClickListener(listener);
    }

    @Override
    protected void findById() {
        super.findById();
        main_lay = (RelativeLayout) findViewById(R.id.main_lay);
        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        // This stays the original bridge; switchNoDrawBridgeVersion later installs another one on
        // mainUpView1, but the focus listener keeps using this reference.
        mOpenEffectBridge = (OpenEffectBridge) mainUpView1.getEffectBridge();
        text_price = (TextView) findViewById(R.id.text_price);
        activity_image = (ImageView) findViewById(R.id.activity_image);
        gifImageView = (GifImageView) findViewById(R.id.pay_gif);
        try {
            GifDrawable gifDrawable = new GifDrawable(getResources(), R.raw.pay_gif_button);
            gifImageView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The codes come from the two request threads, or straight from the server when a request did
     * not remap them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy has emptied the list, so what a request posts after it is dropped
            if (isDestroyed()) return;
            switch (msg.what) {
                case 1:
                    updatePrice();
                    switchNoDrawBridgeVersion();
                    break;
                case -1:
                    showToast(getString(R.string.no_data));
                    break;
                case -2:
                    showToast(getString(R.string.data_exception));
                    break;
                // A price-list timeout or failure closes the screen; the image request never sends
                // -3 and uses -4 for its timeout, which is ignored.
                case -3:
                    showToast(getString(R.string.network_anomaly));
                    finish();
                    break;
                case -4:
                    break;
                case 2:
                    // A 200 image reply without starttime still posts 2 but shows nothing.
                    if (beginTime != null) {
                        boolean belongCalendar = MyUtils.belongCalendar(new Date(), beginTime, endTime);
                        if (belongCalendar) {
                            PicassoUtils.updateImage(getBaseContext(), fileUrl, activity_image, 0, 0, 0);
                        }
                    }
                    break;
                default:
                    // Any non-200 server code from either request lands here; org.json's getString
                    // returns JSON null as the text null, which is not toasted.
                    if (msg.obj != null && !"null".equals(msg.obj)) {
                        showToast("" + msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        VipList vipOrder;
        try {
            // The payment intent is built only when an entry exists at mPosition; before the list
            // loads, or after it is cleared, vipOrder stays null and the pay button does nothing.
            if (vipOrders != null && mPosition < vipOrders.size()) {
                vipOrder = vipOrders.get(mPosition);
                intent = new Intent(this, PaymentMethodActivity.class);
                intent.putExtra("moduleId", vipOrder.id);
                intent.putExtra("discount", vipOrder.discount);
                intent.putExtra("orderTimeType", orderTimeType);
            } else {
                vipOrder = null;
            }
            switch (v.getId()) {
                case R.id.back_layout:
                    finish();
                    break;
                case R.id.pay_gif:
                    if (vipOrder != null) {
                        switch (5) {
                            case 2: // 一年
                                if (MyUtils.belongCalendar(new Date(), sdf.parse(VipList.getTime(orderTime, 1, 1)))) {
                                    showToast(getString(R.string.bought_product));
                                    return;
                                }
                            default: // 一年
                                // The yearly product is sold: 12 months, the year price, and an
                                // order time that VipList.getTime derives from the orderTime
                                // chosen in updatePrice.
                                intent.putExtra("numMonth", 12);
                                intent.putExtra("orderTime", VipList.getTime(orderTime, 1, 1));
                                intent.putExtra("price", vipOrder.year_price);
                        }
                        PhoneUtils.startActivity(this,intent,2);
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        setListener(null);
        // Anything posted after this is also dropped by the isDestroyed check in the handler.
        handler.removeCallbacksAndMessages(null);
        DataCleanManager.clearAllCache(this);
        if (vipOrders != null) {
            vipOrders.clear();
        }
        vipOrders = null;
        super.onDestroy();
    }

    /**
     * 去服务器获取VIP价格
     */
    private void getVIPOrderList() {
        Message msg;
        try {
            Map<String, String> map = new TreeMap<>();
            if (Helper.getUserId()>0){
                map.put("uid",Helper.getUserId()+"");  //用户USERID
            }
            map.put("companyid", "" + ConfigInfo.COMPANY_ID);
            String response = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Vip/viplist", map);
            msg = new Message();
            JSONObject object = new JSONObject(response);
            msg.what = object.getInt("code");
            // Only a 200 reply is remapped: null from getListVip gives -2, a non-empty list gives
            // 1 and an empty one gives -1. For example, 200 with three entries posts 1 and the
            // first entry's price is shown. Other server codes reach the handler's default toast.
            if (msg.what == 200) {
                serviceTime = object.getString("time");
                if (vipOrders != null) {
                    vipOrders = VipList.getListVip(object, vipOrders);
                    if (vipOrders == null) {
                        msg.what = -2;
                    } else if (vipOrders.size() > 0) {
                        msg.what = 1;
                    } else {
                        msg.what = -1;
                    }
                }
            }
            // This is read after the remap, so a reply without msg throws JSONException and is
            // sent as -2 even when the list parsed.
            msg.obj = object.getString("msg");
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = -2;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        progressDialog.destroy();
    }

    /**
     * 针对多个子控件的焦点处理
     */
    private void setMainUpView() {
        main_lay.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // An ordinary child is raised, scaled by 1.1 with the shadow frame and remembered.
                // Focus moving to a FocusRLayout, or to nothing, takes the frame off the old view
                // and resets mOldFocus.
                if (newFocus != null && !(newFocus instanceof FocusRLayout)) {
                    newFocus.bringToFront(); // 移到最前
                    float scale = 1.1f;
                    mainUpView1.setFocusView(newFocus, mOldFocus, scale);
                    mOldFocus = newFocus;
                } else if (mOpenEffectBridge != null) {
                    mOldFocus = null;
                    mainUpView1.setUnFocusView(oldFocus);
                    mOpenEffectBridge.setVisibleWidget(true);
                }
            }
        });
    }

    /**
     * 修改价格
     */
    private void updatePrice() {
        String yuan = getString(R.string.yuan);
        // This relies on message 1, which is sent only for a non-empty list, so index 0 exists.
        VipList vipOrder = vipOrders.get(mPosition);
        String priceText;
        // A logged-in user whose entry is not marked with the expired string gets that entry's
        // order time; everyone else gets the server time.
        if (Helper.getUserId()>0  && !getString(R.string.expired).equals(vipOrder.orderTime)){
            orderTime = vipOrder.orderTime + "";
            orderTimeType = 1; // 订单时间
        }else {
            orderTime = serviceTime + "";
            orderTimeType = 0; // 服务器时间
        }
        priceText = "￥" + String.format("%.2f ", Double.valueOf(vipOrder.year_price)) + yuan;
        SpannableStringBuilder sp = new SpannableStringBuilder(priceText);
        // For a year price of 298 the text is ￥298.00, a space, then the yuan string. The span
        // runs from index 1 to one before the end, so it enlarges everything after ￥ except the
        // last character. The x55 dimension, in pixels, is passed with the dip flag set.
        sp.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.x55), true), 1, priceText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text_price.setText(sp);
    }

    /**
     * 设置焦点放大时的阴影效果
     */
    private void switchNoDrawBridgeVersion() {
        // 特殊?: 动态添加阴影.
        final float density = metric.density;
        RectF rectf;
        // Only the exact vendor string Huawei gets the smaller padding set, and each dimension is
        // multiplied by the screen density.
        if(!PhoneUtils.getVendor().equals("Huawei")){
            rectf = new RectF(getDimension(R.dimen.x29) * density,
                    getDimension(R.dimen.x32) * density,
                    getDimension(R.dimen.x30) * density,
                    getDimension(R.dimen.x30) * density);
        }else {//华为的设备
            rectf = new RectF(getDimension(R.dimen.x22) * density,
                    getDimension(R.dimen.x24) * density,
                    getDimension(R.dimen.x23) * density,
                    getDimension(R.dimen.x22) * density);
        }
        EffectNoDrawBridge effectNoDrawBridge = new EffectNoDrawBridge();
        effectNoDrawBridge.setTranDurAnimTime(200);
        mainUpView1.setEffectBridge(effectNoDrawBridge);

        mainUpView1.setUpRectResource(R.drawable.item_shadow_v1);

        mainUpView1.setDrawUpRectPadding(rectf);
        // The focus listener is added only here, after the new bridge is set, so it exists only
        // once message 1 has arrived.
        setMainUpView();
    }

    /**
     * 按下返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3){
            setResult(3);
            Helper.setVIP(true);
            finish();
        }
    }

    @Override
    public void run() {
        getVIPOrderList();
    }

    /**
     * Every exit through finish, including the -3 failure and the back key, reports 7, and
     * StartPageActivity answers 7 by opening its main screen.
     */
    @Override
    public void finish() {
        setResult(7);
        super.finish();
    }

    private void getActivityImg() {
        /**
         * 新建线程进行相应操作
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new TreeMap<>();
                    map.put("companyid", "" + ConfigInfo.COMPANY_ID);
                    map.put("channelid", "5");
                    map.put("moduleid", "4");
                    /**
                     * 使用POST方式请求服务器
                     */
                    String response = SendHttpPostUtil.postBody("http://api.example/index.php/Api2/Vip/getActivityImg", map);
                    Message msg = new Message();
                    JSONObject object = new JSONObject(response);
                    msg.what = object.getInt("code");

                    // On 200 each field is taken only when present and not JSON null, and the code
                    // becomes 2 even if none of them were present.
                    if (msg.what == 200) {
                        if (!object.isNull("starttime")) {
                            beginTime = sdf.parse(object.getString("starttime"));
                        }
                        if (!object.isNull("endtime")) {
                            endTime = sdf.parse(object.getString("endtime"));
                        }
                        if (!object.isNull("fileurl")) {
                            fileUrl = object.getString("fileurl");
                        }
                        msg.what = 2;
                    }
                    msg.obj = object.getString("msg");
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -4;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -2;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -2;
                    handler.sendMessage(msg);
                }
                progressDialog.destroy();
            }
        }).start();
    }
}
