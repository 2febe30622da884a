/*
 * Checks the core game rules against the real game config loaded through GameConfigManager under
 * Robolectric: how each matcher judges a run of images, which image set a game draws from at a
 * given XP, how points and streak bonuses add up, and how XP on one level unlocks the next. Levels
 * come from PracticeTest.level, so each case depends on the shipped config; only the colour case
 * rebuilds a level around its own image set.
 */
package com.welvano.game.brainmatch.game;

import static com.welvano.game.brainmatch.game.PracticeTest.level;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvano.commons.config.GameConfigManager;
import com.welvano.commons.database.dao.UserStatsDao;
import com.welvano.game.brainmatch.game.core.Game;
import com.welvano.game.brainmatch.game.core.impl.GameFactory;
import com.welvano.game.brainmatch.game.lock.LockObject;
import com.welvano.game.brainmatch.game.lock.LockService;
import com.welvano.game.brainmatch.game.model.ImageDefinition;
import com.welvano.game.brainmatch.game.model.ImageSetDefinition;
import com.welvano.game.brainmatch.game.model.LevelDefinition;
import com.welvano.game.brainmatch.game.model.matcher.Matcher;
import com.welvano.game.brainmatch.game.model.matcher.MatcherFactory;
import com.welvano.game.brainmatch.game.tutorial.TutorialStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Every image of the game config, handed to each matcher's init together with the first image.
	 */
	private static List<ImageDefinition> allImages() {
		return GameConfigManager.getInstance(RuntimeEnvironment.getApplication()).getGameConfig()
				.getGameSpecificConfig().getImages();
	}

	/**
	 * Builds the matcher the level's config names and seeds it with the first image; each later
	 * match or notMatch call judges a new image against the ones given before it.
	 */
	private static Matcher matcher(int level, String first) {
		Matcher matcher = MatcherFactory.getMatcher(level(level));
		matcher.init(first, allImages());
		return matcher;
	}

	@Test
	public void matchersJudgeEachImageAgainstTheImagesBefore() {
		// new String gives a distinct object, so the first assert shows images are compared by
		// content, not by reference. After notMatch(img_moon) the star no longer matches, so each
		// call also moves the comparison on to the image just judged.
		Matcher equals = matcher(1, "img_star");
		assertTrue(equals.match(new String("img_star")));
		assertTrue(equals.notMatch("img_moon"));
		assertFalse(equals.match("img_star"));

		// Apple then pear counts as a match and pear then dog does not; dog then horse is not a
		// non-match, so the two animals are judged alike.
		Matcher category = matcher(2, "img_apple");
		assertTrue(category.match("img_pear"));
		assertFalse(category.match("img_dog"));
		assertFalse(category.notMatch("img_horse"));

		// The three asserts fit a rule where the word of each image must name the ink of the one
		// before: red in blue then blue in green matches, then red in blue fails against green
		// ink, and green in red is a non-match against blue ink.
		Matcher color = matcher(4, "word_red_in_blue");
		assertTrue(color.match("word_blue_in_green"));
		assertFalse(color.match("word_red_in_blue"));
		assertTrue(color.notMatch("word_green_in_red"));

		// Seeded star, then star, star, moon put in place of the last by changeImage, star, star:
		// the first call has nothing two back and fails, the second meets the seeded star, the
		// next meets the first judged star, and the last meets the moon and fails, so the asserts
		// fit a comparison with the image two steps back.
		Matcher previous = matcher(3, "img_star");
		assertFalse(previous.match("img_star"));
		assertTrue(previous.match("img_star"));
		previous.changeImage("img_moon");
		assertTrue(previous.match("img_star"));
		assertFalse(previous.match("img_star"));
	}

	@Test
	public void gamesDrawFromTheImageSetTheirXpReaches() {
		// Each pair is XP and expected image count; 199 and 200 sit on either side of the step
		// from 3 to 4 images, and the set's name is always the count minus 2, so 0 XP gives set
		// "1" with 3 images and 450 XP set "3" with 5.
		int[][] xpAndSize = { { 0, 3 }, { 199, 3 }, { 200, 4 }, { 450, 5 } };
		for (int[] case_ : xpAndSize) {
			LevelDefinition level = level(1);
			assertEquals(String.valueOf(case_[1] - 2), level.getImageSet(case_[0]).getName());
			// Null for both trailing arguments; the level 2 call below passes 2 as the last one
			// and gets 6 images.
			Game game = GameFactory.getGame(level, (long) case_[0], null, null);
			assertEquals(case_[1], game.getImages().size());
			List<String> paths = new ArrayList<String>();
			for (ImageDefinition image : game.getImages()) {
				paths.add(image.getPath());
			}
			// Every tutorial step must point at an image of the drawn set.
			for (TutorialStep step : level.getTutorialSteps()) {
				assertTrue(paths.contains(step.getImage()));
			}
			game.start();
			// Thirty answers in a row must never show an image from outside the set.
			for (int i = 0; i < 30; i++) {
				assertTrue(paths.contains(game.getCurrentImage()));
				game.match();
			}
		}
		assertEquals(6, GameFactory.getGame(level(2), 0L, null, 2).getImages().size());
	}

	@Test
	public void colourGameDrawsAtRandomWhenNoImageMeansTheColour() {
		LevelDefinition color = level(4);
		// One set listing words2 and words3 replaces the level's own sets; every other field is
		// copied from level 4.
		List<ImageSetDefinition> sets = new ArrayList<ImageSetDefinition>();
		sets.add(new ImageSetDefinition(Arrays.asList("words2", "words3"), "1", 0, 200, 0));
		LevelDefinition level = new LevelDefinition(color.getCode(), color.getNum(), color.getMainImage(),
				color.getRequiredXp(), color.getMaxXp(), color.getRewardParams(), color.getLock(),
				color.getMatcher(), color.getGameType(), sets, color.getTutorialSteps());
		Game game = GameFactory.getGame(level, 0L, null, null);
		game.start();
		// Passing means all 30 answers go through and are counted with this set in place.
		for (int i = 0; i < 30; i++) {
			game.match();
		}
		assertEquals(30, game.getTotalCount());
	}

	@Test
	public void hitsScoreTenAndStreaksOfFiveTenAndFifteenAddBonuses() {
		Game game = GameFactory.getGame(level(1), 0L, null, null);
		// The image shown before start seeds previous, so the first answer is judged against it.
		String previous = game.getCurrentImage();
		game.start();
		for (int i = 0; i < 16; i++) {
			String shown = game.getCurrentImage();
			// All answers but the sixteenth are right; match is chosen when "shown equals
			// previous" agrees with the wanted outcome, so for the last answer the wrong button is
			// pressed.
			boolean right = i != 15;
			if (shown.equals(previous) == right) {
				assertEquals(right, game.match());
			} else {
				assertEquals(right, game.notMatch());
			}
			previous = shown;
			if (i == 4) {
				// Five hits give 5 × 10 = 50 plus a 30 bonus for the streak of five.
				assertEquals(5 * 10 + 30, game.getPoints());
			}
		}
		// Fifteen hits give 150, plus bonuses 30, 80 and 150 for streaks of 5, 10 and 15: 410 in
		// all; the error neither adds nor takes away points.
		assertEquals(15 * 10 + 30 + 80 + 150, game.getPoints());
		assertEquals(15, game.getHitCount());
		assertEquals(1, game.getErrorCount());
	}

	@Test
	public void levelsUnlockWithTheXpOfTheLevelBefore() {
		Context app = RuntimeEnvironment.getApplication();
		List<LevelDefinition> levels = GameConfigManager.getInstance(app).getGameConfig().getLevels();
		// 100 XP on level 3 must not unlock level 2, which waits on level 1 alone, with no counter
		// in the way.
		new UserStatsDao(app).addUserXp(null, 100L, 3);
		assertTrue(LockService.isLocked(app, level(2), 1L));
		Map<Integer, LockObject> locks = LockService.getLevelLockMap(app, 1L, levels);
		assertFalse(locks.get(1).isLocked());
		assertTrue(locks.get(2).isLocked());
		assertEquals(1, locks.get(2).getLevelBlocking().intValue());
		assertNull(locks.get(2).getCounterBlocking());

		// 99 XP on level 1 is one short; the next 1 XP brings it to 100 and unlocks level 2, after
		// which level 3 waits on level 2.
		new UserStatsDao(app).addUserXp(null, 99L, 1);
		assertTrue(LockService.getLevelLockMap(app, 1L, levels).get(2).isLocked());
		new UserStatsDao(app).addUserXp(null, 1L, 1);
		locks = LockService.getLevelLockMap(app, 1L, levels);
		assertFalse(locks.get(2).isLocked());
		assertFalse(LockService.isLocked(app, level(2), 1L));
		assertTrue(locks.get(3).isLocked());
		assertEquals(2, locks.get(3).getLevelBlocking().intValue());
	}
}
