/*
 * Plays a level in practice mode and, when the countdown ends, records the play and picks the
 * popup the result screen opens with. It then hands all results to ResultActivity. The game is
 * built from the level and the XP stored for it. Stored records, XP and lock states are read
 * before the play is written, so they can be compared with the state after it.
 */
package com.welvano.game.brainmatch.game;

import android.app.Activity;
import android.content.Intent;

import com.welvano.commons.config.GameConfigManager;
import com.welvano.commons.database.dao.UserPlayDao;
import com.welvano.game.brainmatch.activity.ResultActivity;
import com.welvano.game.brainmatch.game.core.Game;
import com.welvano.game.brainmatch.game.core.impl.GameFactory;
import com.welvano.game.brainmatch.game.lock.LockObject;
import com.welvano.game.brainmatch.game.lock.LockService;
import com.welvano.game.brainmatch.game.model.LevelDefinition;

import java.util.List;
import java.util.Map;

/**
 * Practice game: plays the level on the image set its XP reaches, stores the play and opens the
 * result screen when the countdown ends.
 */
public class RegularGameController extends GameController {

	public RegularGameController(Activity activity, LevelDefinition level) {
		super(activity, level);
		buildModel(level);
		buildView();
	}

	@Override
	protected Game buildGame(LevelDefinition level) {
		Long userLevelStat = usDao.getUserLevelStat(null, level.getNum());
		return GameFactory.getGame(level, userLevelStat, null, null);
	}

	@Override
	protected void doFinishCountdown() {
		UserPlayDao upDao = new UserPlayDao(activity.getApplicationContext());
		List<LevelDefinition> levels = GameConfigManager.getInstance(
				activity.getApplicationContext()).getGameConfig().getLevels();

		// All four values are read before insertUserPlay and addUserXp, so they hold the state
		// from before this game; read afterwards, they would already include it.
		Long levelXpAtStart = usDao.getUserLevelStat(null, level.getNum());
		Long bestScore = upDao.getUserBestScoreForLevel(level);
		Integer bestHits = upDao.getUserBestHitsForLevel(level);
		Map<Integer, LockObject> locksBefore = LockService.getLevelLockMap(
				activity.getApplicationContext(), 1L, levels);

		upDao.insertUserPlay(level.getNum(), game.getHitCount(), game.getErrorCount(),
				game.getAverageTime(), game.getPoints());
		usDao.addUserXp(null, game.getPoints(), level.getNum());

		Map<Integer, LockObject> locksAfter = LockService.getLevelLockMap(
				activity.getApplicationContext(), 1L, levels);
		// Only the first level, in config order, whose lock went from locked to unlocked is
		// reported; 0 means no level was unlocked.
		int unblockedLevel = 0;
		for (LevelDefinition definition : levels) {
			if (locksBefore.get(definition.getNum()).isLocked()
					&& !locksAfter.get(definition.getNum()).isLocked()) {
				unblockedLevel = definition.getNum();
				break;
			}
		}

		// Exactly one popup is chosen, in this priority: an unlocked level, then a new best score,
		// then a new best hit count, then a change of the level's image set between the XP at
		// start and that XP plus this game's points, otherwise a tip. For example, 900 points
		// against a best of 850 gives POINT_RECORD unless a level was unlocked.
		ResultPopupType resultPopupType = ResultPopupType.TIP;
		if (unblockedLevel > 0) {
			resultPopupType = ResultPopupType.GAME_UNBLOCK;
		} else if (game.getPoints() > bestScore) {
			resultPopupType = ResultPopupType.POINT_RECORD;
		} else if (game.getHitCount() > bestHits) {
			resultPopupType = ResultPopupType.HIT_RECORD;
		} else if (level.getImageSet(levelXpAtStart + game.getPoints()) != level
				.getImageSet(levelXpAtStart)) {
			resultPopupType = ResultPopupType.NEW_STAR;
		}

		Intent intent = new Intent(activity, ResultActivity.class);
		intent.putExtra(ResultActivity.GAME_LEVEL_NUM, level.getNum().intValue());
		intent.putExtra(ResultActivity.GAME_LEVEL, String.valueOf(level.getNum()));
		intent.putExtra(ResultActivity.RESULT_MATCH, String.valueOf(game.getHitCount()));
		intent.putExtra(ResultActivity.RESULT_WRONG, String.valueOf(game.getErrorCount()));
		intent.putExtra(ResultActivity.RESULT_POINTS, String.valueOf(game.getPoints()));
		intent.putExtra(ResultActivity.AVERAGE_TIME, String.valueOf(game.getAverageTime()));
		intent.putExtra(ResultActivity.LEVEL_XP_AT_START, levelXpAtStart.longValue());
		intent.putExtra(ResultActivity.SHOW_POPUP, true);
		intent.putExtra(ResultActivity.RESULT_POPUP_TYPE, resultPopupType);
		intent.putExtra(ResultActivity.UNBLOCKED_GAME, unblockedLevel);
		activity.startActivity(intent);
		// The game activity finishes so that Back from the result screen does not return to the
		// ended game.
		activity.finish();
	}
}
