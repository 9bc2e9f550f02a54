/*
 * A lesson video of a course, filled from the server's JSON reply by getListCourse, which
 * CourseDetailActivity calls after fetching a course's lessons.
 */
package com.wyt.tv.greendao.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * A lesson video of a course.
 */
public class Video implements Serializable {
    public String id;
    public String name;
    /**
     * getListCourse fills only fileurl; it never sets the 500, 1000 and 2000 URLs.
     */
    public String fileurl;
    public String fileurl500;
    public String fileurl1000;
    public String fileurl2000;
    public int is_free;
    public int is_pay;
    /**
     * The reply does not carry this flag; getListCourse sets it and PlayLookAdapter reads it to
     * mark the row.
     */
    public boolean isSelected;

    /** Adds the reply's videos to list and marks the one at position selected. */
    public static List<Video> getListCourse(String response, List<Video> list, int position) throws JSONException {
        // A reply without a data array, or an item without id, name, fileurl, is_free or is_pay,
        // throws JSONException; videos parsed before the failing item stay in the list.
        JSONArray data = new JSONObject(response).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            Video video = new Video();
            video.id = item.getString("id");
            video.name = item.getString("name");
            video.fileurl = item.getString("fileurl");
            video.is_free = item.getInt("is_free");
            video.is_pay = item.getInt("is_pay");
            list.add(video);
        }
        // The position counts over the whole list, including entries that were there before the
        // call. If the list had 2 entries and the reply adds 3, position 4 marks the last new one;
        // -1 or an index past the end marks nothing.
        if (position >= 0 && position < list.size()) list.get(position).isSelected = true;
        return list;
    }
}
