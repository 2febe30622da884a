/*
 * Presents the configured levels as swipeable pages, one LevelPageFragment per level, with a
 * circle indicator bound to the pager. initializeFragments reads per-level stats, lock state and
 * best scores and wraps them in a new adapter. It runs in onCreate and again in onRestart, so the
 * pages reflect results after returning from a game. The play, how-to and arrow handlers all act
 * on the pager's current page. Play and how-to rebuild that page's fragment to read its arguments,
 * then start GameActivity, with the tutorial flag for how-to.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvano.brainmatch.R;
import com.welvano.commons.config.FlurryConstants;
import com.welvano.commons.config.GameConfigManager;
import com.welvano.commons.database.dao.UserPlayDao;
import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.game.brainmatch.game.lock.LockObject;
import com.welvano.game.brainmatch.game.lock.LockService;
import com.welvano.game.brainmatch.game.model.GameConfig;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.view.level.LevelPageFragment;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Map;

public class LevelSelectionActivity extends BaseFragmentActivity {

	private final static String PAGE_NAME = "LevelSelect";

	private ViewPager pager;
	private PagerAdapter pagerAdapter;

	/**
	 * Read once in onCreate from the game config; its order is the page order, and each entry's
	 * getNum() is the key into the three maps built in initializeFragments.
	 */
	List<LevelDefinition> levels;

	private UserStatsDao usDao;
	private UserPlayDao upDao;

	private GameConfig gameConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		setContentView(R.layout.activity_level_selection);
		this.usDao = new UserStatsDao(getApplicationContext());
		this.upDao = new UserPlayDao(getApplicationContext());
		this.pager = (ViewPager) findViewById(R.id.pager);
		this.gameConfig = GameConfigManager.getInstance(getApplicationContext())
				.getGameConfig();
		this.levels = gameConfig.getLevels();
		// Must run after pager and levels are assigned, since it uses both; the indicator is bound
		// afterwards so it is attached to a pager that already has its adapter.
		initializeFragments();
		CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		titleIndicator.setViewPager(pager);
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** {@inheritDoc} */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The new adapter puts the pager on its first page, so the indicator turns it back to the
		// page left from and marks that page.
		int currentItem = pager.getCurrentItem();
		initializeFragments();
		((CirclePageIndicator) findViewById(R.id.indicator)).setCurrentItem(currentItem);
	}

	private void initializeFragments() {
		// All three maps are keyed by level number; a level missing from a map yields a null
		// argument in its page fragment.
		Map<Integer, Long> levelsStats = usDao.getUserLevelsStats();
		Map<Integer, LockObject> levelLockMap = LockService.getLevelLockMap(
				getApplicationContext(), 1l, levels);
		Map<Integer, Long> levelsHighScore = upDao.getUserBestScoreByLevel();
		pagerAdapter = new LevelSlidePagerAdapter(getSupportFragmentManager(),
				levels, levelsStats, levelLockMap, levelsHighScore);
		pager.setAdapter(pagerAdapter);
	}

	/** Called when the user touches the play button */
	public void onClickPlay(View view) {
		// getItem builds a fresh fragment rather than returning the one on screen, but its
		// arguments come from the same lists and maps, so they match the visible page.
		LevelSlidePagerAdapter lspa = (LevelSlidePagerAdapter) pagerAdapter;
		Fragment f = lspa.getItem(pager.getCurrentItem());
		LevelDefinition ld = (LevelDefinition) f.getArguments().get(
				"levelDefinition");
		// Bundle.getLong returns 0 when the stored value is null, so a level with no stats entry
		// counts as never played.
		Long points = f.getArguments().getLong("levelXp");
		// check if it is user's first game
		if (points < 1) {
			// For example, points of 0 route to the tutorial instead, and no level-start event is
			// logged in that case.
			this.onClickHowTo(view);
		} else {
			FlurryAgent.logEvent(String.format(FlurryConstants.EVENT_LEVEL_START, ld.getNum()));
			Intent gameIntent = new Intent(this, GameActivity.class);
			gameIntent.putExtra(GameActivity.LEVEL_DEFINITION, ld);
			startActivity(gameIntent);
		}
	}

	public void onClickHowTo(View view) {
		Intent howtoIntent = new Intent(this, GameActivity.class);
		LevelSlidePagerAdapter lspa = (LevelSlidePagerAdapter) pagerAdapter;
		Fragment f = lspa.getItem(pager.getCurrentItem());
		LevelDefinition ld = (LevelDefinition) f.getArguments().get(
				"levelDefinition");
		howtoIntent.putExtra(GameActivity.LEVEL_DEFINITION, ld);
		howtoIntent.putExtra(GameActivity.TUTORIAL, true);
		startActivity(howtoIntent);
	}

	/** Called when the user touches arrow select icon on the right side */
	public void onClickRightArrow(View view) {
		int currentItem = pager.getCurrentItem();
		// Stops at the last page; with 5 levels and the current page at 4, nothing happens.
		if (currentItem < pagerAdapter.getCount() - 1) {
			pager.setCurrentItem(currentItem + 1);
		}
	}

	/** Called when the user touches arrow select icon on the left side */
	public void onClickLeftArrow(View view) {
		int currentItem = pager.getCurrentItem();
		// Stops at the first page, so page 0 stays put.
		if (currentItem > 0) {
			pager.setCurrentItem(currentItem - 1);
		}
	}

	@Override
	protected String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * FragmentStatePagerAdapter may destroy and recreate pages as the user swipes, calling getItem
	 * each time. The maps are fixed at construction, so fresh data needs a new adapter.
	 */
	private class LevelSlidePagerAdapter extends FragmentStatePagerAdapter {

		private List<LevelDefinition> levels;

		private Map<Integer, Long> levelsXp;

		Map<Integer, LockObject> levelLockMap;

		private Map<Integer, Long> levelsHighScore;

		public LevelSlidePagerAdapter(FragmentManager fm,
				List<LevelDefinition> values, Map<Integer, Long> levelsXp,
				Map<Integer, LockObject> levelLockMap,
				Map<Integer, Long> levelsHighScore) {
			super(fm);
			this.levels = values;
			this.levelsXp = levelsXp;
			this.levelLockMap = levelLockMap;
			this.levelsHighScore = levelsHighScore;
		}

		@Override
		public int getCount() {
			return levels.size();
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			args.putSerializable("levelDefinition", levels.get(position));
			// The value may be null when the level has no entry in the stats map; it is stored as
			// null rather than omitted.
			args.putSerializable("levelXp",
					levelsXp.get(levels.get(position).getNum()));
			args.putSerializable("levelHighScore",
					levelsHighScore.get(levels.get(position).getNum()));

			// May also be null for a level absent from the lock map; the fragment receives
			// whatever is found.
			LockObject levelLockObject = levelLockMap.get(levels.get(position)
					.getNum());
			args.putSerializable("lockObject", levelLockObject);
			Fragment f = new LevelPageFragment();
			f.setArguments(args);
			return f;
		}

	}

}
