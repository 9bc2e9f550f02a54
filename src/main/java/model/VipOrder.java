package model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One of the user's paid VIP orders.
 */
public class VipOrder {
    public String name;
    public double price;
    public String endtime;

    /** Adds the reply's orders to list; null when the list is malformed. */
    public static List<VipOrder> getListVip(String response, List<VipOrder> list) {
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                VipOrder order = new VipOrder();
                order.name = item.getString("name");
                order.price = item.getDouble("price");
                order.endtime = item.getString("endtime");
                list.add(order);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
