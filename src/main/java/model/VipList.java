package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import utils.DateUtils;

/**
 * A VIP product of the price list, with the day the user's VIP in force was last ordered
 * (orderTime).
 */
public class VipList {
    public String id;
    public double discount;
    public double year_price;
    public double moth_price;
    public String orderTime;

    /** Adds the reply's products to list; null when the list is malformed. */
    public static List<VipList> getListVip(JSONObject object, List<VipList> list) {
        try {
            JSONArray data = object.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                VipList vip = new VipList();
                vip.id = item.getString("id");
                vip.discount = item.getDouble("discount");
                vip.year_price = item.getDouble("year_price");
                vip.moth_price = item.getDouble("moth_price");
                vip.orderTime = item.getString("orderTime");
                list.add(vip);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** See DateUtils.getTime. */
    public static String getTime(String date, int type, int n) {
        return DateUtils.getTime(date, type, n);
    }
}
