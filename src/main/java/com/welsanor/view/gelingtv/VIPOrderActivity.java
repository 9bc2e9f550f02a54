/*
 * Shows the VIP plan screen on a TV: a background thread fetches the plan list and a second one
 * fetches an optional promotion image, and both post their results as numbered messages to a
 * handler on the UI thread. When the list arrives, the handler fills in the yearly or monthly
 * price and only then installs the focus-highlight effect. D-pad right switches between yearly and
 * monthly pricing, and the purchase button opens PaymentMethodActivity with the chosen plan's id,
 * discount, period and price. The fields payType, orderTime and orderTimeType are shared by the
 * price display, the key handler and the click handler. onCreate must run findById before
 * setListener and initData, because both use the views it looks up.
 */
package com.welsanor.view.gelingtv;

import android.content.Intent;
import android.graphics.RectF;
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

import utils.DataCleanManager;
import utils.Helper;
import utils.MyUtils;
import utils.PhoneUtils;
import utils.PicassoUtils;
import utils.SendHttpPostUtil;

import widget.FocusRLayout;

/**
 * 项目名称：gelingtv
 * 类描述：   VIP订购
 */
public class VIPOrderActivity extends BaseActivity implements  Runnable{

    private RelativeLayout main_lay;
    private MainUpView mainUpView1;
    private View mOldFocus; // 旧的焦点View
    private OpenEffectBridge mOpenEffectBridge;
    private RelativeLayout selected_button; //购买
    private ImageView selected_bg; //选中背景
    private TextView text_price; //产品价格
    private TextView price_hint; //低价格
    private RelativeLayout price_layout; //低价格布局
    private ImageView activity_image; //活动图片
    /**
     * Index into vipOrders that onClick reads; nothing in this class changes it from 0, so only
     * the first plan is ever bought.
     */
    private int mPosition = 0; //当前在第几组
    private TextView hint;
    /**
     * Date string that is handed to VipList.getTime when building the payment intent; it is set by
     * updatePrice and by the right-key handler, so it is "" until the list has loaded.
     */
    private String orderTime = ""; //有效时间
    private String serviceTime; //服务器时间
    private int orderTimeType = 0; //0:表示没订购 1:表示已订购
    private List<VipList> vipOrders; //订单集合
    /**
     * The field starts at 1, but initData sets it to 2, so the screen opens on the yearly price.
     */
    private int payType = 1; //1:月支付  2：年支付
    private ProgressDialog progressDialog = new ProgressDialog();

    private Date beginTime;
    private Date endTime;
    private String fileUrl;
    /**
     * Shared by the image thread, which parses the promotion dates, and by onClick, which parses
     * the derived order dates; all of them are plain yyyy-MM-dd dates.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_order_layout);
        findById();
        setListener(this);
        initData();
    }

    private void initData(){
        // Yearly is the default, matching the year2 background that findById loads.
        payType = 2;
        mPosition = 0;
        isSetPadding = false;
        vipOrders = new ArrayList<>();
        // Clears any trade number left over from an earlier payment before a new one can start.
        Helper.setOutTradeNo("");
        // The dialog is closed by whichever request thread finishes first, so it never waits for
        // both.
        progressDialog.showDialog(this, getString(R.string.loading));
        // This runs run() and then getVIPOrderList off the UI thread; the image request below runs
        // in parallel on its own thread.
        new Thread(this).start();
        getActivityImg();
    }

    private void setListener(View.OnClickListener listener){
        selected_button.setOnClickListener(listener);
    }

    @Override
    protected void findById() {
        super.findById();
        main_lay = (RelativeLayout) findViewById(R.id.main_lay);
        mainUpView1 = (MainUpView) findViewById(R.id.mainUpView1);
        mOpenEffectBridge = (OpenEffectBridge) mainUpView1.getEffectBridge();
        selected_button = (RelativeLayout) findViewById(R.id.selected_button);
        selected_bg = (ImageView) findViewById(R.id.selected_bg);
        selected_bg.setImageBitmap(PhoneUtils.readBitMap(this,R.drawable.year2));
        text_price = (TextView) findViewById(R.id.text_price);
        price_layout = (RelativeLayout) findViewById(R.id.price_layout_1);
        price_hint = (TextView) findViewById(R.id.price_hint);
        activity_image = (ImageView) findViewById(R.id.activity_image);
        hint = (TextView) findViewById(R.id.hint);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        VipList vipOrder = null;
        //获取VIP信息
        if(vipOrders != null && mPosition < vipOrders.size() ){
            vipOrder = vipOrders.get(mPosition);
            intent = new Intent(this,PaymentMethodActivity.class);
            intent.putExtra("moduleId", vipOrder.id);
            intent.putExtra("discount", vipOrder.discount);
            intent.putExtra("orderTimeType",orderTimeType);
        }
        try {
            switch (v.getId()) {
                case R.id.back_layout: //返回
                    finish();
                    break;
                case R.id.selected_button: //购买
                    if(vipOrder != null){
                        // Yearly purchase: 12 months, with the price taken from year_price. The
                        // channelDomainId switch always hits default, so the already-bought check
                        // inside it is skipped.
                        if(payType == 2){
                            int channelDomainId = 5;
                            switch (channelDomainId){
                                case 2:
                                    if(MyUtils.belongCalendar(new Date(),sdf.parse(VipList.getTime(orderTime, 1, 1)))){
                                        showToast(getString(R.string.bought_product));
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            intent.putExtra("numMonth",12);
                            // VipList.getTime derives the order date from orderTime; the two
                            // numeric arguments differ from the monthly branch below (1,1 here,
                            // 0,1 there).
                            intent.putExtra("orderTime",VipList.getTime(orderTime, 1, 1));
                            intent.putExtra("price",vipOrder.year_price);
                        }else{
                            int channelDomainId = 5;
                            switch (channelDomainId){
                                case 1:
                                    if(MyUtils.belongCalendar(new Date(),sdf.parse(VipList.getTime(orderTime, 3, 1)))){
                                        showToast(getString(R.string.bought_product));
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            intent.putExtra("numMonth",1);
                            intent.putExtra("orderTime",VipList.getTime(orderTime, 0, 1));
                            intent.putExtra("price",vipOrder.moth_price);
                        }
                        PhoneUtils.startActivity(this, intent, 2);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        setListener(null);
        // Drops queued messages so no view is updated after destroy. The request threads may still
        // post later; the handler drops those.
        handler.removeCallbacksAndMessages(null);
        // Clears the app cache every time this screen is destroyed.
        DataCleanManager.clearAllCache(this);
        if(vipOrders != null){
            vipOrders.clear();
        }
        // Nulling the list, not just clearing it, is what getVIPOrderList and onKeyDown test to
        // tell that the page has closed.
        vipOrders  =   null ;
        super.onDestroy();
    }

    /**
     * Message codes: 1 is a loaded list, 2 is promotion data, -1 an empty list, -2 bad data, -3 a
     * network failure (toast and close), -4 an image timeout (ignored). Any other code is the
     * server's own status, and its message text is toasted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onDestroy has emptied the list, so what a request posts after it is dropped
            if (isDestroyed()) return;
            switch (msg.what) {
                case 1: //数据列表填充到界面
                    updatePrice();
                    switchNoDrawBridgeVersion();
                    break;
                case -4: //超时
                    break;
                case -3: //超时
                    showToast(getString(R.string.network_anomaly));
                    finish();
                    break;
                case -2: //数据的异常
                    showToast(getString(R.string.data_exception));
                    break;
                case -1: //失败
                    showToast(getString(R.string.no_data));
                    break;
                case 2:
                    // The image is shown only when a start date was parsed and the current time is
                    // within the start/end range; with no start date nothing is drawn.
                    if(beginTime != null){
                        boolean isActivity =  MyUtils.belongCalendar(new Date(), beginTime, endTime);
                        if(isActivity){
                            PicassoUtils.updateImage(getBaseContext(), fileUrl, activity_image, 0, 0, 0);
                        }
                    }
                    break;
                default:
                    // The server may send the literal text "null" as its message, and that is not
                    // shown either.
                    if(msg.obj != null && !"null".equals(msg.obj)){
                        showToast(msg.obj + "");
                    }
                    break;
            }
        }
    };


    /**
     * 获取VIP信息
     */
    private void getVIPOrderList() {
        try {
            // TreeMap keeps the request parameters ordered by key name.
            Map<String,String> map = new TreeMap<String,String>();
            // The uid is sent only for a logged-in user, so guests receive the list without
            // per-user order data.
            if(Helper.getUserId() > 0){
                map.put("uid",Helper.getUserId()+"");
            }
            map.put("companyid", "" + ConfigInfo.COMPANY_ID);
            String json = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Vip/viplist",map);
            //handler发送消息
            Message msg = new Message();
            /*数据请求成功*/
            JSONObject jsonData = new JSONObject(json);
            // 得到服务器状态
            msg.what = jsonData.getInt("code");
            if (msg.what == 200) {
                serviceTime = jsonData.getString("time");
                // vipOrders is set to null in onDestroy, so a reply that arrives after the page
                // has closed is not parsed. msg.what then stays 200, and the handler drops it.
                if (vipOrders != null) {
                    vipOrders = VipList.getListVip(jsonData,vipOrders);
                    if(vipOrders == null){ //数据有异常
                        msg.what = -2;
                    }else if(vipOrders.size() > 0){
                        msg.what = 1;
                    }else{ //没有数据
                        msg.what = -1;
                    }
                }
            }
            // A reply without a "msg" key throws here and is reported as -2, even though the list
            // may already have parsed.
            msg.obj = jsonData.getString("msg");
            handler.sendMessage(msg);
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
        } catch (Exception e) {
            // Any other failure, such as an I/O error, is also reported as -3, so the handler
            // shows the network toast and closes the screen.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = -3;
            handler.sendMessage(msg);
        }
        progressDialog.destroy();
    }

    /**
     * Called once per successful list load, from switchNoDrawBridgeVersion. It adds a listener
     * that moves the highlight border to each newly focused view.
     */
    private void setMainUpView() {
        // 主要做法是，监听获取焦点，然后，把当前的View，传递给MainUpView
        // R.id.main_lay - 这是一个布局 RelativeLayout
        main_lay.getViewTreeObserver().addOnGlobalFocusChangeListener(
                new ViewTreeObserver.OnGlobalFocusChangeListener() {
                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        // FocusRLayout views, and focus leaving entirely (null), take the else
                        // branch: the previous view is un-highlighted and no new target is kept.
                        if(newFocus != null && !(newFocus instanceof FocusRLayout)) {
                            newFocus.bringToFront();
                            // The focused view is scaled to 1.1 times its size, and mOldFocus lets
                            // MainUpView animate from the previous view.
                            mainUpView1.setFocusView(newFocus, mOldFocus, 1.1f);
                            mOldFocus = newFocus;
                        } else {
                            if(mOpenEffectBridge != null) {
                                mOldFocus = null;
                                mainUpView1.setUnFocusView(oldFocus);
                                mOpenEffectBridge.setVisibleWidget(true);
                            }
                        }
                    }
                });
    }

    /**
     * 更新产品价格
     */
    private void updatePrice(){
        String yuan = getString(R.string.yuan);
        VipList vipOrder = vipOrders.get(0);
        // A logged-in user whose order is not marked expired keeps that order's date
        // (orderTimeType 1). Otherwise the server time from the list reply is used (orderTimeType
        // 0).
        if(Helper.getUserId() > 0 && !getString(R.string.expired).equals(vipOrder.orderTime)){
            orderTime =  vipOrder.orderTime + "";
            orderTimeType = 1;
        }else{
            orderTime =  serviceTime + "";
            orderTimeType = 0;
        }
        // The selected period gets the large price and the highlighted background, and the other
        // period's price goes into the smaller hint. For example, with payType 2 the big text ends
        // in "/年" and the hint shows the monthly price.
        if(payType == 2){
            selected_bg.setImageBitmap(PhoneUtils.readBitMap(this,R.drawable.year2));
            price_layout.setBackgroundResource(R.drawable.month1);
            String priceText =String.format("%.2f ",vipOrder.year_price) + yuan + "/年";
            SpannableStringBuilder sp = new SpannableStringBuilder(priceText);
            // Enlarges every character except the last three. For year_price 199 the text is
            // "199.00 ", then the unit text, then "/年"; the two-character period suffix and the
            // character before it keep the default size.
            sp.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.x60), true), 0, (priceText.length() - 3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_price.setText(sp);
            hint.setText(getResources().getString(R.string.product_price_hint));
            price_hint.setText(String.format("%.2f ",vipOrder.moth_price) + yuan + "/月");
        }else{
            selected_bg.setImageBitmap(PhoneUtils.readBitMap(this,R.drawable.month2));
            price_layout.setBackgroundResource(R.drawable.year1);
            String priceText = String.format("%.2f ",vipOrder.moth_price) + yuan + "/月";
            SpannableStringBuilder sp = new SpannableStringBuilder(priceText);
            sp.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.x60), true), 0, (priceText.length() - 3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_price.setText(sp);
            text_price.setText(String.format("%.2f ",vipOrder.moth_price) + yuan + "/月");
            hint.setText(getResources().getString(R.string.product_price_hint));
            price_hint.setText(String.format("%.2f ",vipOrder.year_price) + yuan + "/年");
        }
    }

    /**
     * 初始化 焦点绘制 无边缘放大方式
     */
    private void switchNoDrawBridgeVersion() {
        // The padding values are multiplied by screen density. For example, on a density-2.0
        // screen a dimension of 10 becomes 20.
        float scaleW = metric.density;
        RectF rectf ;
        // One vendor string gets a smaller set of padding values; every other vendor uses the
        // larger set.
        if(!PhoneUtils.getVendor().equals("Huawei")) {
            rectf = new RectF(getDimension(R.dimen.x29) * scaleW, getDimension(R.dimen.x32) * scaleW, getDimension(R.dimen.x30) * scaleW, getDimension(R.dimen.x30) * scaleW);
        } else {
            rectf = new RectF(getDimension(R.dimen.x22) * scaleW, getDimension(R.dimen.x24) * scaleW, getDimension(R.dimen.x23) * scaleW, getDimension(R.dimen.x22) * scaleW);
        }
        EffectNoDrawBridge effectNoDrawBridge = new EffectNoDrawBridge();
        // Sets the time the highlight takes to move between views to 200 (the value passed to
        // setTranDurAnimTime).
        effectNoDrawBridge.setTranDurAnimTime(200);
        mainUpView1.setEffectBridge(effectNoDrawBridge);
        mainUpView1.setUpRectResource(R.drawable.item_shadow_v1);
        mainUpView1.setDrawUpRectPadding(rectf);
        setMainUpView();
    }

    /**
     * 返回键时候, 手机会调用,这里可以监听所有手机按键
     * @param keyCode
     * @param event
     * @return
     * keyCode 返回的键值
     * event 事件类
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //返回键
                finish();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: //右
                // Ignored until the list has loaded, and again after onDestroy has set vipOrders
                // to null.
                if(vipOrders == null || vipOrders.size() == 0){
                    return false;
                }
                String yuan = getString(R.string.yuan);
                VipList vipOrder = vipOrders.get(0);
                // Recomputes orderTime the same way updatePrice does, so onClick gets a current
                // date even if the login state has changed.
                if(Helper.getUserId() > 0 && !getString(R.string.expired).equals(vipOrder.orderTime)){
                    orderTime =  vipOrder.orderTime+"";
                    orderTimeType = 1;
                }else{
                    orderTime =  serviceTime + "";
                    orderTimeType = 0;
                }
                // Right toggles the period each time it is pressed: yearly becomes monthly and
                // monthly becomes yearly. The display code repeats updatePrice's for the new
                // payType.
                if(payType == 2){
                    payType = 1;
                    selected_bg.setImageBitmap(PhoneUtils.readBitMap(this,R.drawable.month2));
                    price_layout.setBackgroundResource(R.drawable.year1);
                    String priceText =  String.format("%.2f ",vipOrder.moth_price) + yuan + "/月";
                    SpannableStringBuilder sp = new SpannableStringBuilder(priceText);
                    sp.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.x60), true), 0, (priceText.length() - 3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text_price.setText(sp);
                    hint.setText(getResources().getString(R.string.product_price_hint));
                    price_hint.setText(String.format("%.2f ",vipOrder.year_price) + yuan + "/年");
                }else{
                    payType = 2;
                    selected_bg.setImageBitmap(PhoneUtils.readBitMap(this,R.drawable.year2));
                    price_layout.setBackgroundResource(R.drawable.month1);
                    String priceText = String.format("%.2f ",vipOrder.year_price) + yuan + "/年";
                    SpannableStringBuilder sp = new SpannableStringBuilder(priceText);
                    sp.setSpan(new AbsoluteSizeSpan((int)getResources().getDimension(R.dimen.x60), true), 0, (priceText.length() - 3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text_price.setText(sp);
                    price_hint.setText(String.format("%.2f ",vipOrder.moth_price) + yuan + "/月");
                    hint.setText(getResources().getString(R.string.product_price_hint));
                }
                break;
        }
        // Every key, including back, returns false here without calling super.onKeyDown.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 from the payment screen marks the user as VIP and closes this screen as
        // well.
        if(resultCode == 3){
            setResult(3);
            Helper.setVIP(true);
            finish();
        }
    }

    @Override
    public void run() {
        getVIPOrderList();
    }

    @Override
    public void finish() {
        // Every close path, including back, the network error and a successful payment, goes
        // through here and sets result code 7.
        setResult(7);
        super.finish();
    }

    private void getActivityImg(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                   /* * 返回："starttime": "",string 开始时间
                    * "endtime": "",string 结束时间
                    * "fileurl": "", string 图片url*/

                    Map<String,String> map = new TreeMap<String,String>();
                    map.put("companyid", "" + ConfigInfo.COMPANY_ID);
                    map.put("channelid","5");
                    map.put("moduleid","4");
                    String json = SendHttpPostUtil.postBody("http://tv.example/index.php/Api2/Vip/getActivityImg", map);
                    Message msg  = new Message();
                    JSONObject jsonData = new JSONObject(json);
                    // 得到服务器状态
                    msg.what = jsonData.getInt("code");
                    // Null fields keep their previous values. A date that does not match
                    // yyyy-MM-dd throws a ParseException, which is reported as -2.
                    if(msg.what == 200){
                        if(!jsonData.isNull("starttime")){
                            beginTime = sdf.parse(jsonData.getString("starttime"));
                        }
                        if(!jsonData.isNull("endtime")){
                            endTime = sdf.parse(jsonData.getString("endtime"));
                        }
                        if(!jsonData.isNull("fileurl")){
                            fileUrl = jsonData.getString("fileurl");
                        }
                        // Code 2 tells the handler to check the date range and load fileUrl into
                        // activity_image.
                        msg.what = 2;
                    }
                    msg.obj = jsonData.getString("msg");
                    handler.sendMessage(msg);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    // A timeout here is sent as -4, which the handler ignores, so a missing image
                    // never closes the screen.
                    msg.what = -4;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -2;
                    handler.sendMessage(msg);
                }catch (Exception e) {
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
