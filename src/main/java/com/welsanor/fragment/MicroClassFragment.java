/*
 * Shows a fixed grid of nine micro-class tiles and opens the course detail screen for the tile
 * that is clicked, passing a course id fixed per tile. newInstance is the expected way to create
 * it, because onCreate reads the position from the arguments it stores. Setup happens in lifecycle
 * order: onCreate keeps the position, onCreateView inflates the layout into view, and
 * onActivityCreated finds the tiles and registers this fragment for their clicks. onDestroy
 * releases the tile images, clears cached data and drops the course list.
 */
package com.welsanor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welsanor.view.gelingtv.CourseDetailActivity;
import com.welsanor.view.gelingtv.R;
import com.wyt.tv.greendao.bean.Course;

import java.util.ArrayList;
import java.util.List;

import utils.DataCleanManager;
import utils.PhoneUtils;

/**
 * 微课
 */
public class MicroClassFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Key under which newInstance stores the position and onCreate reads it back.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Starts empty in onCreate and is cleared and nulled in onDestroy; this class never adds to
     * it.
     */
    private List<Course> courseList;
    private ImageView ico_history_image, ico_collect_image, ico_seek_image, fairy_tales_image, three_character_classic_image;
    /**
     * Nine clickable tiles. six_classic has no image field, so onDestroy clears only five images.
     */
    private RelativeLayout ico_history_story, ico_collect, ico_seek, fairy_tales, three_character_classic, bedtime_stories, safety_knowledge, parent_child_interaction, six_classic;
    private View view;
    /**
     * Position from the arguments, used as the suffix of the tile tags set in findById.
     */
    private int fragmentNum;

    @Override
    public String getFragmentName() {
        return getClass().getName();
    }

    public static MicroClassFragment newInstance(int position, String id) {
        MicroClassFragment f = new MicroClassFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("id", id);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflater has no parent, so the root element's layout parameters are
        // not applied during inflation.
        view = inflater.inflate(R.layout.micro_class_fragment, null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseList = new ArrayList<>();
        // Fails unless arguments were set, as newInstance does, since getArguments() is otherwise
        // null.
        fragmentNum = getArguments().getInt(ARG_POSITION);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findById depends on the view from onCreateView, and setListener depends on the tile
        // fields that findById assigns, so this order must hold.
        findById();
        setListener(this);
    }

    protected void findById() {
        ico_history_image = (ImageView) view.findViewById(R.id.ico_history_image);
        ico_history_story = (RelativeLayout) view.findViewById(R.id.ico_history_story);
        // The tag is the class name followed by the position, for example
        // "com.welsanor.fragment.MicroClassFragment1" for position 1. Only this tile, fairy_tales,
        // three_character_classic and six_classic get it.
        ico_history_story.setTag(getFragmentName() + fragmentNum);
        ico_collect_image = (ImageView) view.findViewById(R.id.ico_collect_image);
        ico_collect = (RelativeLayout) view.findViewById(R.id.ico_collect);
        ico_seek_image = (ImageView) view.findViewById(R.id.ico_seek_image);
        ico_seek = (RelativeLayout) view.findViewById(R.id.ico_seek);
        fairy_tales_image = (ImageView) view.findViewById(R.id.fairy_tales_image);
        fairy_tales = (RelativeLayout) view.findViewById(R.id.fairy_tales);
        fairy_tales.setTag(getFragmentName() + fragmentNum);
        three_character_classic_image = (ImageView) view.findViewById(R.id.three_character_classic_image);
        three_character_classic = (RelativeLayout) view.findViewById(R.id.three_character_classic);
        three_character_classic.setTag(getFragmentName() + fragmentNum);
        bedtime_stories = (RelativeLayout) view.findViewById(R.id.bedtime_stories);
        safety_knowledge = (RelativeLayout) view.findViewById(R.id.safety_knowledge);
        parent_child_interaction = (RelativeLayout) view.findViewById(R.id.parent_child_interaction);
        six_classic = (RelativeLayout) view.findViewById(R.id.six_classic);
        six_classic.setTag(getFragmentName() + fragmentNum);
    }

    protected void setListener(View.OnClickListener listener) {
        ico_history_story.setOnClickListener(listener);
        ico_seek.setOnClickListener(listener);
        ico_collect.setOnClickListener(listener);
        fairy_tales.setOnClickListener(listener);
        bedtime_stories.setOnClickListener(listener);
        safety_knowledge.setOnClickListener(listener);
        six_classic.setOnClickListener(listener);
        three_character_classic.setOnClickListener(listener);
        parent_child_interaction.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        // Only the courseId extra depends on the tile. The detail activity is launched for every
        // click, and an id not listed starts it with no courseId. For example, clicking
        // six_classic sends courseId "131" and fairy_tales sends "132".
        switch (v.getId()) {
            case R.id.ico_history_story:
                intent.putExtra("courseId", "316");
                break;
            case R.id.ico_collect:
                intent.putExtra("courseId", "540");
                break;
            case R.id.ico_seek:
                intent.putExtra("courseId", "538");
                break;
            case R.id.fairy_tales:
                intent.putExtra("courseId", "132");
                break;
            case R.id.three_character_classic:
                intent.putExtra("courseId", "586");
                break;
            case R.id.bedtime_stories:
                intent.putExtra("courseId", "541");
                break;
            case R.id.safety_knowledge:
                intent.putExtra("courseId", "319");
                break;
            case R.id.parent_child_interaction:
                intent.putExtra("courseId", "130");
                break;
            case R.id.six_classic:
                intent.putExtra("courseId", "131");
                break;
            default:
                break;
        }
        PhoneUtils.startActivity(getActivity(), intent);
    }

    @Override
    public void requestInitFocus() {
        super.requestInitFocus();
        // Initial focus goes to the history tile.
        ico_history_story.requestFocus();
    }

    @Override
    public void requestInitLastFocus() {
        super.requestInitLastFocus();
    }

    @Override
    public void onDestroy() {
        // Resource 0 clears each tile image. The fields are assigned only in findById, so this
        // relies on onActivityCreated having run.
        ico_collect_image.setImageResource(0);
        fairy_tales_image.setImageResource(0);
        ico_history_image.setImageResource(0);
        ico_seek_image.setImageResource(0);
        three_character_classic_image.setImageResource(0);
        DataCleanManager.clearAllCache(getActivity());
        if (courseList != null)
            courseList.clear();
        // The list is nulled after clearing; the null check above covers a second pass.
        courseList = null;
        super.onDestroy();
    }
}
