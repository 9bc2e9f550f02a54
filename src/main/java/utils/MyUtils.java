package utils;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Date;
import java.util.Map;

public class MyUtils {

    /** Whether now lies between begin and end, both included. */
    public static boolean belongCalendar(Date now, Date begin, Date end) {
        return !now.before(begin) && !now.after(end);
    }

    /** Whether now is before date. */
    public static boolean belongCalendar(Date now, Date date) {
        return now.before(date);
    }

    /** The entries as "k=v&k=v", in the map's order. */
    public static String putParams(Map<String, String> params) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) result.append('&');
            result.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return result.toString();
    }

    /** Adds each entry and the time to the form. */
    public static PostFormBuilder putParams(Map<String, String> params, PostFormBuilder builder, String time) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParams(entry.getKey(), entry.getValue());
        }
        return builder.addParams("time", time);
    }
}
