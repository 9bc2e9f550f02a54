/*
 * Binds a list of Video records to TV list rows for a course preview: each row shows the video
 * name and a VIP badge, and passes clicks and focus gains with the row position to listeners set
 * from outside. The presenter creates one holder per inflated course_look_item layout, and
 * onBindViewHolder fills it from courses at the given position. Both listeners are optional and
 * may be set before or after binding, because the row callbacks read the fields only when an event
 * fires.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c_interface.MyFocusChangeListener;
import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;
import com.open.androidtvwidget.leanback.mode.OpenPresenter;
import com.wyt.tv.greendao.bean.Video;

import java.util.List;

/**
 * 预览课程
 */
public class CourseLookAdapter extends OpenPresenter {
    private List<Video> courses;
    private LayoutInflater inflater;

    public CourseLookAdapter(Activity activity, List<Video> courses) {
        this.courses = courses;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public OpenPresenter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.course_look_item, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(OpenPresenter.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Video course = courses.get(position);
        holder.item_name.setText(course.name);
        // The badge is hidden when the video is free (is_free 0) or already paid (is_pay 1);
        // INVISIBLE keeps its space, so rows stay the same width.
        if(course.is_free == 0 || course.is_pay == 1)
            holder.isVip.setVisibility(View.INVISIBLE);
        else
            holder.isVip.setVisibility(View.VISIBLE);
        // Listeners are attached again on every bind because holders are reused, so the captured
        // position must belong to the row now shown.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                listener.OnClick(v,position);
            }
        });
        holder.item_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus gains are passed on; losing focus is ignored.
                if(hasFocus && myFocusChangeListener != null)
                    myFocusChangeListener.onFocusChange(v,position,hasFocus);
            }
        });
        holder.item_layout.setTag(position);
        // The first row takes focus every time it is bound, so the list has a selected row when it
        // is shown.
        if(position == 0)
            holder.item_layout.requestFocus();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return courses == null ? 0 : courses.size();
    }

    class ViewHolder extends OpenPresenter.ViewHolder {
        public RelativeLayout item_layout;
        private ImageView isVip;
        public TextView item_name;

        public ViewHolder(View view) {
            super(view);
            item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
            isVip = (ImageView) view.findViewById(R.id.isVip);
            item_name = (TextView) view.findViewById(R.id.item_name);
        }
    }
    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    private MyFocusChangeListener myFocusChangeListener;

    public void setMyFocusChangeListener(MyFocusChangeListener myFocusChangeListener) {
        this.myFocusChangeListener = myFocusChangeListener;
    }
}
