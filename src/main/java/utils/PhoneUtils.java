/*
 * Small device helpers: checking a phone number, starting activities, decoding a drawable cheaply,
 * and reading the vendor.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

public class PhoneUtils {

    /** An 11-digit mainland mobile number. */
    public static boolean checkPhoneNumber(String phone) {
        // matches tests the whole string, so "13812345678" passes but a 12-digit number or one
        // starting with 12 fails; null gives false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, Intent intent, int requestCode) {
        // The result comes back to the activity's onActivityResult with this request code.
        activity.startActivityForResult(intent, requestCode);
    }

    /** Decodes a drawable resource at 16 bits a pixel, to spare memory. */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 drops alpha, so transparent areas of the drawable are lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                // The stream is closed in finally, so it is released even when decoding throws.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }
}
