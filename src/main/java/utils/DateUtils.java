package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /** Now, as yyyy-MM-dd HH:mm:ss. */
    public static String StringData() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The yyyy-MM-dd date n months (type 0) or n years (type 1) after date; a date that does not
     * parse is given back as it is.
     */
    public static String getTime(String date, int type, int n) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(date));
        } catch (ParseException e) {
            return date;
        }
        if (type == 0) calendar.add(Calendar.MONTH, n);
        else if (type == 1) calendar.add(Calendar.YEAR, n);
        return sdf.format(calendar.getTime());
    }
}
