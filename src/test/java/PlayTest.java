/*
 * Plays the game through real orbs in name order on one game that the harness takes into level 1.
 * Test a builds up stage and score, b plays a cut scene, c finishes a level and then the win, and
 * d loses and retries. Tests c and d jump ahead by writing stage, counters or startLevel directly
 * and then landing one real hit. Test c leaves the name form on the display, which d replaces with
 * the canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Timer;
import java.util.TimerTask;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play, cut scenes, level end and win, lose. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    static GameScreen game;

    @BeforeClass
    public static void toPlay() {
        game = GameHarness.toPlay();
    }

    /**
     * levelScore is private, so it is read through reflection.
     */
    static int levelScore() throws Exception {
        return ((Integer) GameHarness.get(game, "levelScore")).intValue();
    }

    @Test
    public void a_holeKeysHitRisingOrbsForScoreAndStage() throws Exception {
        assertEquals(9, game.screen);
        // Waiting for the numbers to go off and then on again makes sure the paint catches them
        // shown.
        GameHarness.waitFor("the hole numbers to blink off", () -> !game.showNumbers);
        GameHarness.waitFor("the hole numbers to blink on", () -> game.showNumbers);
        assertEquals(0x949694, GameHarness.pixel(GameHarness.paint(), 47, 7));

        GameHarness.hit(GameHarness.GOOD);
        // Each good hit adds 10; the second one raises the stage to 1 and pathFrames[0] to 4.
        assertEquals(10, levelScore());
        assertEquals(0, game.stage);
        GameHarness.hit(GameHarness.GOOD);
        assertEquals(20, levelScore());
        assertEquals(1, game.stage);
        assertEquals(4, game.pathFrames[0]);

        GameHarness.hit(GameHarness.BAD);
        GameHarness.hit(GameHarness.BAD);
        // Two bad hits take levelScore from 20 to -80, which is 50 each, and drop the stage and
        // the path back to 0.
        assertEquals(-80, levelScore());
        assertEquals(0, game.stage);
        assertEquals(0, game.pathFrames[0]);
    }

    @Test
    public void b_everyFourthGoodHitPlaysACutSceneThenPlayGoesOn() {
        // These are good hits 3 and 4 of the level; only the fourth starts cut scene type 0 in
        // phase 5.
        GameHarness.hit(GameHarness.GOOD);
        assertEquals(0, game.gameState.phase);
        GameHarness.hit(GameHarness.GOOD);
        assertEquals(5, game.gameState.phase);
        assertEquals(0, game.gameState.sceneType);
        GameHarness.waitFor("the scene to play", () -> game.cutscene.frameTick > 0);
        GameHarness.paint();
        GameHarness.waitFor("play to go on", () -> game.gameState.phase == 0 && game.moleActive);
    }

    @Test
    public void c_goodHitsAtTheLastStageFinishTheLevelsUntilTheWin() throws Exception {
        // At the last stage, 4, one more good hit ends the level; the expected total is the old
        // total plus levelScore plus the 10 from this hit.
        game.stage = 4;
        game.goodHits = 1;
        int total = game.totalScore + levelScore() + 10;
        GameHarness.hit(GameHarness.GOOD);
        assertEquals(1, game.gameState.phase);
        assertEquals(2, game.level);
        assertEquals(total, game.totalScore);
        // The closing bars advance 5 pixels per transitionStep, so they are shut once 5 steps
        // reach 164.
        GameHarness.waitFor("the bars to close", () -> 5 * game.gameState.transitionStep >= 164);
        assertEquals(0xffa800, GameHarness.pixel(GameHarness.paint(), 232, 312));
        GameHarness.key(GameHarness.FIRE);
        assertEquals(0, game.gameState.phase);
        assertEquals(2, game.level);
        assertEquals(5, game.holeIds.length);

        // Level 7 is the last, so finishing it is the win, phase 2, with 100 + 10 as the total.
        game.startLevel(7);
        game.stage = 4;
        game.goodHits = 4;
        game.totalScore = 100;
        GameHarness.hit(GameHarness.GOOD);
        assertEquals(2, game.gameState.phase);
        assertEquals(110, game.totalScore);
        GameHarness.waitFor("the bars to close", () -> 5 * game.gameState.transitionStep >= 164);
        assertEquals(0x208020, GameHarness.pixel(GameHarness.paint(), 120, 160));
        // Right soft on the win picture opens the name form.
        GameHarness.key(GameHarness.RIGHT_SOFT);
        GameHarness.waitFor("the name form", () -> GameHarness.midlet.display.getCurrent() == game.nameForm);
    }

    @Test
    public void d_badHitsAtTheFirstStageLoseAndYesRetriesOnANewTimer() throws Exception {
        // The name form from test c is still current, so the canvas is put back before play.
        GameHarness.midlet.display.setCurrent(game);
        game.startLevel(1);
        game.badHits = 1;
        GameHarness.hit(GameHarness.BAD);
        assertTrue(game.gameState.lost);
        assertEquals(3, game.gameState.phase);
        GameHarness.waitFor("the bars to close", () -> 5 * game.gameState.transitionStep >= 164);
        assertEquals(0x802020, GameHarness.pixel(GameHarness.paint(), 120, 160));
        // The old timer is kept, so the test can show that retrying stopped it.
        Timer lostLevel = (Timer) GameHarness.get(game, "levelTimer");
        GameHarness.key(GameHarness.LEFT_SOFT);
        assertFalse(game.gameState.lost);
        assertEquals(0, game.gameState.phase);
        assertEquals(1, game.level);
        try {
            // Timer.schedule throws IllegalStateException on a cancelled timer, so reaching fail
            // means the old timer was still running.
            lostLevel.schedule(new TimerTask() {
                public void run() {
                }
            }, 1000);
            fail("the lost level's timer still runs");
        } catch (IllegalStateException expected) {
        }
    }
}
