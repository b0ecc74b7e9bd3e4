/*
 * Checks the stage rules of the private updateProgress directly through reflection, without
 * waiting for real orbs. Each test waits for the sound prompt and then restarts level 1 on the
 * harness's shared game. The hit kind goes in through moleType and the counters are set by hand.
 * The key-map tests call the two static mapping methods the same way.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The stage rules of updateProgress, the cut scene's start and end, and the key maps. */
public class ProgressRulesTest {
    GameScreen game;

    @Before
    public void levelOne() {
        this.game = GameHarness.start();
        GameHarness.waitFor("the sound prompt", () -> this.game.screen == 2);
        // startLevel(1) resets stage and counters, so writes from earlier tests do not carry over.
        this.game.startLevel(1);
    }

    /**
     * updateProgress reads moleType to tell whether a good or a bad hit is being counted.
     */
    void progress(int type) throws Exception {
        this.game.moleType = type;
        GameHarness.call(GameScreen.class, this.game, "updateProgress", new Class[0], new Object[0]);
    }

    /**
     * The mapping methods are static, so null is passed as the target.
     */
    static int map(String method, int key) throws Exception {
        Object mapped = GameHarness.call(GameScreen.class, null, method, new Class[] {int.class},
                new Object[] {new Integer(key)});
        return ((Integer) mapped).intValue();
    }

    @Test
    public void goodHitsRaiseTheStageAndAtTheLastStageCompleteTheLevel() throws Exception {
        // With goodHits at 2, one more good result raises the stage to 1, sets goodHits back to 0
        // and moves pathFrames[0] to 4.
        this.game.goodHits = 2;
        progress(GameHarness.GOOD);
        assertEquals(1, this.game.stage);
        assertEquals(0, this.game.goodHits);
        assertEquals(4, this.game.pathFrames[0]);

        this.game.stage = 4;
        this.game.goodHits = 2;
        GameHarness.set(this.game, "levelScore", new Integer(30));
        // At stage 4 the level completes instead: phase 1, level 2, and levelScore 30 added to a
        // total of 0.
        progress(GameHarness.GOOD);
        assertEquals(1, this.game.gameState.phase);
        assertEquals(2, this.game.level);
        assertEquals(30, this.game.totalScore);
        assertEquals(30, GameTables.speedTable[0][4]);
    }

    @Test
    public void badHitsLowerTheStageAndAtTheFirstStageLoseTheGame() throws Exception {
        // With badHits at 2, a bad result at stage 2 drops the stage to 1 without losing.
        this.game.stage = 2;
        this.game.badHits = 2;
        progress(GameHarness.BAD);
        assertEquals(1, this.game.stage);
        assertEquals(0, this.game.badHits);
        assertFalse(this.game.gameState.lost);

        // The same result at stage 0 loses: lost is set and phase becomes 3.
        this.game.stage = 0;
        this.game.badHits = 2;
        progress(GameHarness.BAD);
        assertTrue(this.game.gameState.lost);
        assertEquals(3, this.game.gameState.phase);
    }

    @Test
    public void winningTheLastLevelDeletesTheSavedGame() throws Exception {
        // A saved game is written first, so its removal can be seen.
        this.game.gameState.recordStore.addRecord("Record", "1,0,0,0,0,0,0,0,0".getBytes());
        this.game.startLevel(7);
        this.game.stage = 4;
        this.game.goodHits = 5;
        progress(GameHarness.GOOD);
        assertEquals(2, this.game.gameState.phase);
        assertEquals(7, this.game.level);
        // listRecordStores returns null when no store exists, which the loop allows.
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            assertFalse(stores[i].equals("Record"));
        }
    }

    @Test
    public void everyFourthGoodOrThirdBadHitStartsACutSceneUnlessTheLevelEnds() throws Exception {
        // A good count of 3 starts nothing; at 4 cut scene type 0 starts, with its animation
        // running.
        this.game.hitCounts[0] = 3;
        progress(GameHarness.GOOD);
        assertEquals(0, this.game.gameState.phase);
        this.game.hitCounts[0] = 4;
        progress(GameHarness.GOOD);
        assertEquals(5, this.game.gameState.phase);
        assertEquals(0, this.game.gameState.sceneType);
        assertTrue(this.game.cutscene.animating);

        this.game.startLevel(1);
        // A bad count of 3 starts cut scene type 1.
        this.game.hitCounts[1] = 3;
        progress(GameHarness.BAD);
        assertEquals(5, this.game.gameState.phase);
        assertEquals(1, this.game.gameState.sceneType);

        this.game.startLevel(1);
        // When the bad hit also loses the game, phase 3 wins out over a cut scene, even at a count
        // of 6.
        this.game.hitCounts[1] = 6;
        this.game.badHits = 2;
        progress(GameHarness.BAD);
        assertEquals(3, this.game.gameState.phase);

        this.game.startLevel(1);
        // Likewise a level end, phase 1, wins out over the scene at a good count of 8.
        this.game.hitCounts[0] = 8;
        this.game.stage = 4;
        this.game.goodHits = 2;
        progress(GameHarness.GOOD);
        assertEquals(1, this.game.gameState.phase);
    }

    @Test
    public void anEndedCutSceneReturnsToPlayWithANewOrb() {
        // An ended scene, with phase 5 and animating false, is left for paint to notice.
        this.game.gameState.phase = 5;
        this.game.cutscene.animating = false;
        this.game.moleActive = false;
        this.game.screen = 9;
        GameHarness.paint();
        assertEquals(0, this.game.gameState.phase);
        assertTrue(this.game.moleActive);
        // Screen is put back to 2, the state that the next test's setup waits for.
        this.game.screen = 2;
    }

    @Test
    public void digitsEightAndDownSoftKeysAndUnknownKeysMapAsPlayReadsThem() throws Exception {
        // Every digit from 1 to 9 except 5 comes through both maps unchanged as a hole number.
        int[] holes = {1, 2, 3, 4, 6, 7, 8, 9};
        for (int i = 0; i < holes.length; i++) {
            assertEquals(holes[i], map("mapFireKey", map("mapKeyCode", '0' + holes[i])));
        }
        // The game action for the down key maps the same way as digit 8.
        int down = map("mapKeyCode", this.game.getGameAction(GameHarness.DOWN));
        assertEquals(map("mapKeyCode", '8'), down);
        assertEquals(8, map("mapFireKey", down));
        assertEquals(5, map("mapKeyCode", GameHarness.FIRE));
        // Fire maps to 5 but is no hole, so mapFireKey gives -10; an unknown code maps to 100 and
        // also gives -10.
        assertEquals(-10, map("mapFireKey", 5));
        assertEquals(11, map("mapKeyCode", GameHarness.LEFT_SOFT));
        assertEquals(12, map("mapKeyCode", GameHarness.RIGHT_SOFT));
        assertEquals(100, map("mapKeyCode", -50));
        assertEquals(-10, map("mapFireKey", 100));
    }
}
