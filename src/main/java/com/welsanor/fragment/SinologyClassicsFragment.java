/*
 * Shows seven course tiles; each click opens CourseDetailActivity with moduleId "2" and a fixed
 * courseId. onCreate reads the position argument and onCreateView keeps the inflated view.
 * onActivityCreated then binds and tags the tiles before attaching this fragment as their
 * listener, so that order must hold. requestInitFocus puts key focus on the first tile, and
 * onDestroy clears the app cache.
 */
package com.welsanor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welsanor.view.gelingtv.CourseDetailActivity;
import com.welsanor.view.gelingtv.R;

import utils.DataCleanManager;
import utils.PhoneUtils;

public class SinologyClassicsFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private static final String ARG_POSITION = "position";

	/**
	 * Only the tile views are kept; there are no image fields to clear on destroy.
	 */
	private RelativeLayout ico_history_story, ico_collect, ico_seek, fairy_tales, three_character_classic, bedtime_stories, safety_knowledge;
	private int fragmentNum;

	@Override
	public String getFragmentName() {
		return getClass().getName();
	}

	/**
	 * The only argument is the position, which onCreate reads back.
	 */
	public static SinologyClassicsFragment newInstance(int position) {
		SinologyClassicsFragment f = new SinologyClassicsFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sinology_classics_fragment, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This throws if the fragment has no arguments.
		fragmentNum = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findById();
		setListener(this);
	}

	protected void findById() {
		ico_history_story = (RelativeLayout) view.findViewById(R.id.ico_history_story);
		// Tag is the class name plus position, for example "...SinologyClassicsFragment1" at
		// position 1. It needs fragmentNum from onCreate. Only three tiles are tagged.
		ico_history_story.setTag(getFragmentName() + fragmentNum);
		fairy_tales = (RelativeLayout) view.findViewById(R.id.fairy_tales);
		fairy_tales.setTag(getFragmentName() + fragmentNum);
		three_character_classic = (RelativeLayout) view.findViewById(R.id.three_character_classic);
		three_character_classic.setTag(getFragmentName() + fragmentNum);
		// The remaining four tiles are bound but not tagged.
		ico_collect = (RelativeLayout) view.findViewById(R.id.ico_collect);
		ico_seek = (RelativeLayout) view.findViewById(R.id.ico_seek);
		bedtime_stories = (RelativeLayout) view.findViewById(R.id.bedtime_stories);
		safety_knowledge = (RelativeLayout) view.findViewById(R.id.safety_knowledge);
	}

	protected void setListener(View.OnClickListener listener) {
		ico_history_story.setOnClickListener(listener);
		ico_collect.setOnClickListener(listener);
		ico_seek.setOnClickListener(listener);
		fairy_tales.setOnClickListener(listener);
		three_character_classic.setOnClickListener(listener);
		bedtime_stories.setOnClickListener(listener);
		safety_knowledge.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
		// moduleId is the string "2" for every tile and is set before the switch picks the
		// courseId. The seven cases match the seven tiles given this listener, so each click sets
		// one; the safety tile, for example, gives "128".
		intent.putExtra("moduleId", "2");
		switch (v.getId()) {
			case R.id.ico_history_story:
				intent.putExtra("courseId", "124");
				break;
			case R.id.ico_collect:
				intent.putExtra("courseId", "597");
				break;
			case R.id.ico_seek:
				intent.putExtra("courseId", "599");
				break;
			case R.id.fairy_tales:
				intent.putExtra("courseId", "598");
				break;
			case R.id.three_character_classic:
				intent.putExtra("courseId", "601");
				break;
			case R.id.bedtime_stories:
				intent.putExtra("courseId", "602");
				break;
			case R.id.safety_knowledge:
				intent.putExtra("courseId", "128");
				break;
		}
		PhoneUtils.startActivity(getActivity(), intent);
	}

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
		// Clears the app cache through the activity before the base class runs its own onDestroy.
		DataCleanManager.clearAllCache(getActivity());
		super.onDestroy();
	}
}
