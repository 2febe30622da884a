package com.welvano.game.brainmatch.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One question of the poll. Its answers call PollActivity.onClickOption, which reads the answer
 * from the tapped view's tag.
 */
public class PollStepFragment extends Fragment {

	private int step;
	private int layoutId;

	public PollStepFragment(int step, int layoutId) {
		this.step = step;
		this.layoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching, because the fragment manager adds the returned
		// view to the container itself.
		return inflater.inflate(layoutId, container, false);
	}
}
