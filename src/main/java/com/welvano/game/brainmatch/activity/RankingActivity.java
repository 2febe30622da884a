/*
 * Shows the player's standing on four game levels and overall as read-only 0–100 bars. For each
 * level it loads the stored play result, asks the ranking config which tier that hit percentage
 * and average time fall into, and shows the tier's localized label. The tier's position then
 * becomes a bar value. The overall bar is a weighted sum of the four level values, using weights
 * from the same config. Everything is computed once in onCreate, and touches on every bar are
 * consumed so the user cannot drag them.
 */
package com.welvano.game.brainmatch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvano.brainmatch.R;
import com.welvano.commons.database.dao.UserPlayDao;
import com.welvano.game.brainmatch.game.config.RankingConfigManager;
import com.welvano.game.brainmatch.game.model.RankingConfig;
import com.welvano.game.brainmatch.game.model.RankingDefinition;
import com.welvano.game.brainmatch.game.model.RankingResponse;

public class RankingActivity extends BaseActivity {

	private static final String	PAGE_NAME		= "Ranking";

	/**
	 * Common scale for all five bars. The overall value stays within it only when the four level
	 * weights add up to at most 1, since SeekBar clamps larger progress to its max.
	 */
	private static final int	MAX_SEEK_VALUE	= 100;

	@Override
	protected String getPageName(){
		return PAGE_NAME;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Replaces the default activity-open animation with a cross-fade.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		setContentView(R.layout.activity_ranking);

		SeekBar sbLevel1 = (SeekBar) findViewById(R.id.seekBar1);
		SeekBar sbLevel2 = (SeekBar) findViewById(R.id.seekBar2);
		SeekBar sbLevel3 = (SeekBar) findViewById(R.id.seekBar3);
		SeekBar sbLevel4 = (SeekBar) findViewById(R.id.seekBar4);
		SeekBar sbOverall = (SeekBar) findViewById(R.id.seekBarOverall);

		RankingConfig rankingConfig = RankingConfigManager.getInstance(getApplicationContext()).getRankingConfig();

		UserPlayDao upDao = new UserPlayDao(getApplicationContext());

		// These start at 0 so that a level with no stored play result adds nothing to the overall
		// weighted sum.
		int level1Progress = 0;
		int level2Progress = 0;
		int level3Progress = 0;
		int level4Progress = 0;

		// Level 1
		RankingResponse rrLevel1 = upDao.getRankingResponseForLevel(1);
		TextView txtLevel1 = (TextView) findViewById(R.id.titleRankingLevel1);
		txtLevel1.setTypeface(typeFace);

		TextView valueLevel1 = (TextView) findViewById(R.id.valueRankingLevel1);
		valueLevel1.setTypeface(typeFaceBold);
		sbLevel1.setMax(MAX_SEEK_VALUE);
		// A null result means the level has no play data, so the bar is left at 0 and the value
		// label keeps whatever text the layout gives it.
		if (rrLevel1 != null){
			RankingDefinition r1 = rankingConfig.getUserLevelRanking(rrLevel1.getLevel(), rrLevel1.getHitPercentage(),
			        rrLevel1.getAverageTime());

			Integer level1Rankings = rankingConfig.getLevelRankingsSize(rrLevel1.getLevel());

			// The string resource name is built from the tier code, so every tier code needs a
			// matching resource. If none exists, getIdentifier returns 0 and getString throws
			// Resources.NotFoundException.
			valueLevel1.setText(getResources().getString(getResources().getIdentifier("ranking.level1.value." + r1.getCode(), "string", getPackageName())));

			// Turns the tier order into a bar value, where order 1 fills the bar and the last tier
			// gets 1/size of it. With 4 tiers, order 1 gives (4+1-1)/4*100 = 100 and order 4 gives
			// 25. Float.valueOf forces float division; integer division would truncate to 0 or 1.
			level1Progress = Math.round((Float.valueOf(level1Rankings + 1 - r1.getOrder()) / level1Rankings) * MAX_SEEK_VALUE);
			sbLevel1.setProgress(level1Progress);
		}else{
			sbLevel1.setProgress(0);
		}
		// Returning true consumes every touch event, so the bar acts as a display and cannot be
		// dragged.
		sbLevel1.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				return true;
			}
		});

		// Level 2
		RankingResponse rrLevel2 = upDao.getRankingResponseForLevel(2);
		TextView txtLevel2 = (TextView) findViewById(R.id.titleRankingLevel2);
		txtLevel2.setTypeface(typeFace);

		TextView valueLevel2 = (TextView) findViewById(R.id.valueRankingLevel2);
		valueLevel2.setTypeface(typeFaceBold);
		sbLevel2.setMax(MAX_SEEK_VALUE);
		if (rrLevel2 != null){
			RankingDefinition r2 = rankingConfig.getUserLevelRanking(rrLevel2.getLevel(), rrLevel2.getHitPercentage(),
			        rrLevel2.getAverageTime());

			Integer level2Rankings = rankingConfig.getLevelRankingsSize(rrLevel2.getLevel());

			valueLevel2.setText(getResources().getString(getResources().getIdentifier("ranking.level2.value." + r2.getCode(), "string", getPackageName())));

			// Same order-to-progress mapping as level 1, using level 2's own tier count.
			level2Progress = Math.round((Float.valueOf(level2Rankings + 1 - r2.getOrder()) / level2Rankings) * MAX_SEEK_VALUE);
			sbLevel2.setProgress(level2Progress);
		}else{
			sbLevel2.setProgress(0);
		}
		sbLevel2.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				return true;
			}
		});

		// Level 3
		RankingResponse rrLevel3 = upDao.getRankingResponseForLevel(3);
		TextView txtLevel3 = (TextView) findViewById(R.id.titleRankingLevel3);
		txtLevel3.setTypeface(typeFace);

		TextView valueLevel3 = (TextView) findViewById(R.id.valueRankingLevel3);
		valueLevel3.setTypeface(typeFaceBold);
		sbLevel3.setMax(MAX_SEEK_VALUE);
		if (rrLevel3 != null){
			RankingDefinition r3 = rankingConfig.getUserLevelRanking(rrLevel3.getLevel(), rrLevel3.getHitPercentage(),
			        rrLevel3.getAverageTime());

			Integer level3Rankings = rankingConfig.getLevelRankingsSize(rrLevel3.getLevel());

			valueLevel3.setText(getResources().getString(getResources().getIdentifier("ranking.level3.value." + r3.getCode(), "string", getPackageName())));

			level3Progress = Math.round((Float.valueOf(level3Rankings + 1 - r3.getOrder()) / level3Rankings) * MAX_SEEK_VALUE);
			sbLevel3.setProgress(level3Progress);
		}else{
			sbLevel3.setProgress(0);
		}
		sbLevel3.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				return true;
			}
		});

		// Level 4
		RankingResponse rrLevel4 = upDao.getRankingResponseForLevel(4);
		TextView txtLevel4 = (TextView) findViewById(R.id.titleRankingLevel4);
		txtLevel4.setTypeface(typeFace);

		TextView valueLevel4 = (TextView) findViewById(R.id.valueRankingLevel4);
		valueLevel4.setTypeface(typeFaceBold);
		sbLevel4.setMax(MAX_SEEK_VALUE);
		if (rrLevel4 != null){
			RankingDefinition r4 = rankingConfig.getUserLevelRanking(rrLevel4.getLevel(), rrLevel4.getHitPercentage(),
			        rrLevel4.getAverageTime());

			Integer level4Rankings = rankingConfig.getLevelRankingsSize(rrLevel4.getLevel());

			valueLevel4.setText(getResources().getString(getResources().getIdentifier("ranking.level4.value." + r4.getCode(), "string", getPackageName())));

			level4Progress = Math.round((Float.valueOf(level4Rankings + 1 - r4.getOrder()) / level4Rankings) * MAX_SEEK_VALUE);
			sbLevel4.setProgress(level4Progress);
		}else{
			sbLevel4.setProgress(0);
		}
		sbLevel4.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				return true;
			}
		});

		// Overall ranking
		TextView txtOverall = (TextView) findViewById(R.id.titleRankingOverall);
		txtOverall.setTypeface(typeFace);
		sbOverall.setMax(MAX_SEEK_VALUE);

		// Per-level weights for the overall bar. Levels without data still get their weight
		// applied, but to a progress of 0.
		float level1Weight = rankingConfig.getLevelWeight(1);
		float level2Weight = rankingConfig.getLevelWeight(2);
		float level3Weight = rankingConfig.getLevelWeight(3);
		float level4Weight = rankingConfig.getLevelWeight(4);

		// Example with weights 0.25 each and level values 100, 50, 75 and 0: 25 + 12.5 + 18.75 + 0
		// = 56.25, which rounds to 56.
		int overallProgress = Math.round((level1Progress * level1Weight) + (level2Progress * level2Weight)
		        + (level3Progress * level3Weight) + (level4Progress * level4Weight));

		sbOverall.setProgress(overallProgress);
		sbOverall.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				return true;
			}
		});
	}

	/**
	 * Public method taking a View, the signature used for a click handler wired from the layout.
	 * It brings MainActivity forward as the home screen.
	 */
	public void onClickHome(View view){
		Intent homeIntent = new Intent(this, MainActivity.class);
		homeIntent.setAction(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing MainActivity instance to the top of the
		// task instead of creating a new one.
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(homeIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning false tells Android not to display the options menu, even though it has just
		// been inflated.
		return false;
	}
}
