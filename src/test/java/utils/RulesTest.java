/*
 * Plain JUnit checks, with no activity or server, of the static helpers the pages use: inclusive
 * date windows, end dates that add months or years, the mobile-number check, and parsing of list
 * replies and form parameters.
 */
package utils;

import com.wyt.tv.greendao.bean.Video;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import model.VipList;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the pages rest on: date windows, end dates, phone numbers, list replies. */
public class RulesTest {
    /**
     * JUnit makes a new instance for each test method, so each test has its own formatter.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Test
    public void dateWindowsIncludeBothEnds() throws Exception {
        assertTrue(MyUtils.belongCalendar(sdf.parse("2026-01-01"), sdf.parse("2026-01-01"), sdf.parse("2026-01-31")));
        assertTrue(MyUtils.belongCalendar(sdf.parse("2026-01-31"), sdf.parse("2026-01-01"), sdf.parse("2026-01-31")));
        assertFalse(MyUtils.belongCalendar(sdf.parse("2026-02-01"), sdf.parse("2026-01-01"), sdf.parse("2026-01-31")));
        // The two-argument form gives false when both dates are equal.
        assertFalse(MyUtils.belongCalendar(sdf.parse("2026-01-31"), sdf.parse("2026-01-31")));
    }

    @Test
    public void endDatesAddMonthsOrYears() {
        // One month after Jan 31 is clamped to Feb 28, as 2027 has no Feb 29.
        assertEquals("2027-02-28", DateUtils.getTime("2027-01-31", 0, 1));
        // Twelve months from Feb 28 keeps the 28th, although 2028 has a Feb 29.
        assertEquals("2028-02-28", DateUtils.getTime("2027-02-28", 0, 12));
        // One year after a leap day falls on Feb 28, 2029.
        assertEquals("2029-02-28", VipList.getTime("2028-02-29", 1, 1));
        // A value that is not a date comes back unchanged.
        assertEquals("已过期", DateUtils.getTime("已过期", 1, 1));
    }

    @Test
    public void phoneNumbersAreElevenDigitMobiles() {
        assertTrue(PhoneUtils.checkPhoneNumber("13800138000"));
        // Eleven digits are not enough: a second digit of 2 is rejected.
        assertFalse(PhoneUtils.checkPhoneNumber("12800138000"));
        assertFalse(PhoneUtils.checkPhoneNumber("1380013800"));
        assertFalse(PhoneUtils.checkPhoneNumber(""));
    }

    @Test
    public void listRepliesParseOrFail() throws Exception {
        // An item with only an id makes the parse fail, which getListVip reports as null.
        assertNull(VipList.getListVip(new JSONObject("{\"data\":[{\"id\":\"4\"}]}"), new ArrayList<VipList>()));
        List<Video> videos = Video.getListCourse("{\"data\":[{\"id\":\"1\",\"name\":\"a\",\"fileurl\":\"f\",\"is_free\":0,"
                + "\"is_pay\":0},{\"id\":\"2\",\"name\":\"b\",\"fileurl\":\"g\",\"is_free\":1,\"is_pay\":1}]}",
                new ArrayList<Video>(), 1);
        // The first item has is_free and is_pay 0 and is not selected; the second has both 1 and
        // is.
        assertEquals(2, videos.size());
        assertFalse(videos.get(0).isSelected);
        assertTrue(videos.get(1).isSelected);
        // The pairs are joined as key=value with &, in map order; TreeMap puts k before t whatever
        // the insertion order.
        assertEquals("k=1&t=2", MyUtils.putParams(new java.util.TreeMap<String, String>() {{
            put("t", "2");
            put("k", "1");
        }}));
    }
}
