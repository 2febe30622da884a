/*
 * Renders one level's page from four serializable arguments: the level, its XP, its best score and
 * its lock state. The title and the image are looked up as resources by name, built from the
 * level's code and main image. A locked level hides its buttons and shows one reason why it is
 * locked.
 */
package com.welvano.game.brainmatch.game.view.level;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.game.brainmatch.game.lock.LockObject;
import com.welvano.game.brainmatch.game.model.LevelDefinition;

/**
 * One page of the level selection: the level's title, image, XP and best score, with Play and
 * How-to, or what unlocks the level while it is locked. The buttons are handled by the activity.
 */
public class LevelPageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_level_page, container, false);
		Bundle args = getArguments();
		// The arguments must be set under these keys before the fragment is shown; with none set,
		// getArguments returns null and this line throws.
		LevelDefinition level = (LevelDefinition) args.getSerializable("levelDefinition");
		Long levelXp = (Long) args.getSerializable("levelXp");
		Long levelHighScore = (Long) args.getSerializable("levelHighScore");
		LockObject lockObject = (LockObject) args.getSerializable("lockObject");

		TextView title = (TextView) view.findViewById(R.id.level_title);
		title.setText(getResources().getIdentifier("levelScreen." + level.getCode() + ".title",
				"string", getActivity().getPackageName()));
		ImageView image = (ImageView) view.findViewById(R.id.level_image);
		image.setImageResource(getResources().getIdentifier(level.getMainImage(), "drawable",
				getActivity().getPackageName()));
		TextView xp = (TextView) view.findViewById(R.id.level_xp);
		// A level with no stored XP or best score shows 0.
		xp.setText(String.valueOf(levelXp == null ? 0 : levelXp));
		TextView highScore = (TextView) view.findViewById(R.id.level_high_score);
		highScore.setText(String.valueOf(levelHighScore == null ? 0 : levelHighScore));

		// A null lock object counts as unlocked, and the buttons and lock text stay as the layout
		// defines them.
		if (lockObject != null && lockObject.isLocked()) {
			view.findViewById(R.id.level_buttons).setVisibility(View.GONE);
			TextView lockText = (TextView) view.findViewById(R.id.level_lock_text);
			lockText.setVisibility(View.VISIBLE);
			// One reason is shown, checked in this order: a blocking level with the XP required,
			// then the counter's current value against the value the level's lock requires, and
			// otherwise only the XP required.
			if (lockObject.getLevelBlocking() != null) {
				lockText.setText(getString(R.string.level_locked_by_level, level.getRequiredXp(),
						lockObject.getLevelBlocking()));
			} else if (lockObject.getCounterBlocking() != null) {
				lockText.setText(getString(R.string.level_locked_by_counter,
						lockObject.getCounterBlocking().getCounterValue(),
						level.getLock().getCounterValue()));
			} else {
				lockText.setText(getString(R.string.level_locked_by_xp, level.getRequiredXp()));
			}
		}
		return view;
	}
}
