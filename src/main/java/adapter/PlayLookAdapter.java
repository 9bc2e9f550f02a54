/*
 * Shows a course's lesson videos as one text row each, and draws the row of any video whose
 * isSelected flag is set in the selected state. Rows are inflated from play_look_item. A click on
 * a row's name goes to the listener given to setOnClickListener, together with the row's adapter
 * position. The adapter keeps a reference to the caller's list rather than a copy.
 */
package adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c_interface.OnClickListener;

import com.welsanor.view.gelingtv.R;
import com.wyt.tv.greendao.bean.Video;

import java.util.List;

/**
 * 播放页课程列表: the selected video is marked
 */
public class PlayLookAdapter extends RecyclerView.Adapter<PlayLookAdapter.ViewHolder> {
    private List<Video> videos;
    private LayoutInflater inflater;
    private OnClickListener listener;

    public PlayLookAdapter(Activity activity, List<Video> videos) {
        this.videos = videos;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.play_look_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Video video = videos.get(position);
        holder.play_item_name.setText(video.name);
        // The flag is set on every bind, true or false, so a recycled row never keeps the mark of
        // the video it showed before.
        holder.play_item_name.setSelected(video.isSelected);
        holder.play_item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding is
                // still used; a click before any listener is set does nothing.
                if (listener != null) listener.OnClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        return videos == null ? 0 : videos.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView play_item_name;

        ViewHolder(View view) {
            super(view);
            play_item_name = (TextView) view.findViewById(R.id.play_item_name);
        }
    }
}
