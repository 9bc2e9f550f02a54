/*
 * Shows eight course tiles that each open CourseDetailActivity with a fixed courseId, and puts
 * default key focus on the first tile. onCreate reads the position argument from newInstance, so
 * it is ready when onActivityCreated runs findById and then setListener. Both of those need the
 * view kept by onCreateView. onDestroy clears the five tile images, the app cache and the course
 * list.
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

public class SimultaneousTranscriptionFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private static final String ARG_POSITION = "position";

	/**
	 * Created in onCreate, then emptied and set to null in onDestroy. Nothing here adds to it.
	 */
	private List<Course> courseList;
	private RelativeLayout ico_history_story, parent_child_interaction, ico_collect, ico_seek,
			fairy_tales, three_character_classic, bedtime_stories, safety_knowledge;
	/**
	 * Bound in findById and used only by onDestroy to clear their drawables.
	 */
	private ImageView ico_history_image, ico_seek_image, fairy_tales_image, three_character_classic_image, ico_collect_image;
	private int fragmentNum;

	@Override
	public String getFragmentName() {
		return getClass().getName();
	}

	/**
	 * Stores the position, which onCreate reads back, and stores id under the key "id".
	 */
	public static SimultaneousTranscriptionFragment newInstance(int position, String id) {
		SimultaneousTranscriptionFragment f = new SimultaneousTranscriptionFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("id", id);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.simultaneous_transcription_fragment, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseList = new ArrayList<>();
		// Without arguments, for example when not built by newInstance, this throws.
		fragmentNum = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findById();
		setListener(this);
	}

	protected void findById() {
		ico_history_image = (ImageView) view.findViewById(R.id.ico_history_image);
		ico_history_story = (RelativeLayout) view.findViewById(R.id.ico_history_story);
		// The tag is the class name plus the position, for example
		// "...SimultaneousTranscriptionFragment0". It depends on fragmentNum, which onCreate sets.
		// Only three tiles get a tag.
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
		// These three tiles get neither a tag nor an image field.
		bedtime_stories = (RelativeLayout) view.findViewById(R.id.bedtime_stories);
		safety_knowledge = (RelativeLayout) view.findViewById(R.id.safety_knowledge);
		parent_child_interaction = (RelativeLayout) view.findViewById(R.id.parent_child_interaction);
	}

	protected void setListener(View.OnClickListener listener) {
		// All eight tiles share this listener, one for each case in onClick.
		ico_history_story.setOnClickListener(listener);
		ico_seek.setOnClickListener(listener);
		ico_collect.setOnClickListener(listener);
		fairy_tales.setOnClickListener(listener);
		bedtime_stories.setOnClickListener(listener);
		safety_knowledge.setOnClickListener(listener);
		three_character_classic.setOnClickListener(listener);
		parent_child_interaction.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// The intent is built first, and each of the eight case ids adds one courseId. Tapping the
		// first tile, for example, opens course "152". No moduleId is added here.
		Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
		switch (v.getId()) {
			case R.id.ico_history_story:
				intent.putExtra("courseId", "152");
				break;
			case R.id.ico_collect:
				intent.putExtra("courseId", "153");
				break;
			case R.id.ico_seek:
				intent.putExtra("courseId", "155");
				break;
			case R.id.fairy_tales:
				intent.putExtra("courseId", "150");
				break;
			case R.id.three_character_classic:
				intent.putExtra("courseId", "591");
				break;
			case R.id.bedtime_stories:
				intent.putExtra("courseId", "151");
				break;
			case R.id.safety_knowledge:
				intent.putExtra("courseId", "154");
				break;
			case R.id.parent_child_interaction:
				intent.putExtra("courseId", "590");
				break;
		}
		PhoneUtils.startActivity(getActivity(), intent);
	}

	/**
	 * ico_history_story stays null until findById has run.
	 */
	@Override
	public void requestInitFocus() {
		super.requestInitFocus();
		//按键获取焦点，默认焦点
		ico_history_story.requestFocus();
	}

	@Override
	public void requestInitLastFocus() {
		super.requestInitLastFocus();
	}

	@Override
	public void onDestroy() {
		// Setting resource 0 drops each image's drawable. This needs findById to have run, or
		// these fields are null.
		ico_collect_image.setImageResource(0);
		fairy_tales_image.setImageResource(0);
		ico_history_image.setImageResource(0);
		ico_seek_image.setImageResource(0);
		three_character_classic_image.setImageResource(0);
		// Clears the app cache through the activity each time this fragment is destroyed.
		DataCleanManager.clearAllCache(getActivity());
		if (courseList != null)
			courseList.clear();
		courseList = null;
		super.onDestroy();
	}
}
