package com.coocaa.ccapi;

import android.content.Context;

/**
 * Stand-in for the Coocaa billing service: every purchase answers not paid.
 */
public class CcApi {
    public interface PurchaseCallBack {
        void pBack(int resultstatus, String tradeid, String uslever, String resultmsg,
                   double balance, String purchWay, String order_Adress);
    }

    public CcApi(Context context) {
    }

    public void purchase(OrderData order, PurchaseCallBack callBack) {
        callBack.pBack(2, order.getTradeId(), "", "not paid", 0, "", "");
    }
}
