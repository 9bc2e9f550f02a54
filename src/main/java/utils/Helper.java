/*
 * Reads and writes the user's id, phone, last trade number and VIP flag through
 * SharedPreferencesMgr, whose init must run first.
 */
package utils;

/**
 * The user's state, kept in the app's preferences.
 */
public class Helper {
    public static int getUserId() {
        // -1 means no user is stored; callers treat only values above 0 as logged in.
        return SharedPreferencesMgr.getInt("userId", -1);
    }

    public static void setUserId(int userId) {
        SharedPreferencesMgr.setInt("userId", userId);
    }

    public static String getPhone() {
        // Without a stored phone, this gives an empty string.
        return SharedPreferencesMgr.getString("phone", "");
    }

    public static void setPhone(String phone) {
        SharedPreferencesMgr.setString("phone", phone);
    }

    public static void setOutTradeNo(String outTradeNo) {
        SharedPreferencesMgr.setString("outTradeNo", outTradeNo);
    }

    public static void setVIP(boolean vip) {
        SharedPreferencesMgr.setBoolean("isVIP", vip);
    }
}
