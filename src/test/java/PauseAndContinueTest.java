/*
 * Covers pause, saving to the "Record" store and continuing, on one game that the harness takes
 * into level 1. The tests run in name order and depend on it. Test b writes nine known values and
 * stores the saved text in a static field. Test c checks the menu once a record exists, and test d
 * continues from that record and compares every field. Running d without b first would leave saved
 * null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Pause, save to the "Record" store and continue from it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseAndContinueTest {
    static GameScreen game;
    /**
     * Holds the saved record text from test b for test d to compare.
     */
    static String saved;

    @BeforeClass
    public static void toPlay() {
        game = GameHarness.toPlay();
    }

    @Test
    public void a_pauseMenuMovesWithUpDownAndEightAndResumesTheClock() {
        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertTrue(game.paused);
        GameHarness.key(GameHarness.UP);
        // The three pause choices wrap, so up from 0 gives 2; digit 8 acts as down.
        assertEquals(2, game.pauseChoice);
        GameHarness.key(GameHarness.DOWN);
        assertEquals(0, game.pauseChoice);
        GameHarness.digit(8);
        assertEquals(1, game.pauseChoice);
        boolean sound = game.soundManager.enabled;
        // Choice 1 toggles sound with fire, and left soft toggles it back to what it was.
        GameHarness.key(GameHarness.FIRE);
        assertEquals(!sound, game.soundManager.enabled);
        GameHarness.key(GameHarness.LEFT_SOFT);
        assertEquals(sound, game.soundManager.enabled);
        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertTrue(game.paused);

        GameHarness.key(GameHarness.DOWN);
        // Choice 2 asks whether to quit; right soft answers No and resumes play.
        GameHarness.key(GameHarness.FIRE);
        assertTrue(game.confirmQuit);
        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertFalse(game.paused);
        long shown = System.currentTimeMillis() - game.gameStart;
        // Resuming moves gameStart back so that the elapsed time equals pausedElapsed; the paused
        // time is not counted, within 1000 ms.
        assertTrue(shown >= game.pausedElapsed && shown < game.pausedElapsed + 1000);
    }

    @Test
    public void b_mainMenuYesStoresTheGameAsTheNewestRecord() throws Exception {
        // Each of the nine saved fields gets a distinct value, so the field order shows in the
        // record.
        game.level = 3;
        game.totalScore = 250;
        // levelScore is private and so is set through reflection.
        GameHarness.set(game, "levelScore", new Integer(40));
        game.goodHits = 1;
        game.hitCounts[0] = 9;
        game.badHits = 1;
        game.hitCounts[1] = 4;
        game.stage = 2;
        GameHarness.key(GameHarness.RIGHT_SOFT);
        GameHarness.key(GameHarness.UP);
        GameHarness.key(GameHarness.FIRE);
        GameHarness.paint();
        GameHarness.key(GameHarness.LEFT_SOFT);
        assertEquals(4, game.screen);

        RecordStore store = RecordStore.openRecordStore("Record", false);
        // The newest record has the id one below getNextRecordID.
        saved = new String(store.getRecord(store.getNextRecordID() - 1));
        store.closeRecordStore();
        // The fields, in order, are level, elapsed time, total, levelScore, goodHits,
        // hitCounts[0], badHits, hitCounts[1] and stage.
        assertEquals("3," + game.pausedElapsed + ",250,40,1,9,1,4,2", saved);
    }

    @Test
    public void c_theOptionsStripAndItsExitPageKeepOneContinueEntry() {
        GameHarness.paint();
        assertTrue(game.menu.hasRecord);
        GameHarness.key(GameHarness.DOWN);
        GameHarness.key(GameHarness.DOWN);
        GameHarness.key(GameHarness.FIRE);
        // With a record the strip has one more entry: digit 4 steps left from entry 1 and wraps to
        // exit at 7, not 6.
        GameHarness.digit(4);
        assertEquals(7, game.menu.selectedIndex);
        GameHarness.key(GameHarness.FIRE);
        assertEquals(0, game.menu.mode);
        // Back in mode 0 the selection is on the last entry, and down wraps it to 0.
        GameHarness.key(GameHarness.DOWN);
        assertEquals(0, game.menu.selectedIndex);
    }

    @Test
    public void d_continueIsTheFirstEntryAndPlaysOnFromAllNineSavedFields() throws Exception {
        GameHarness.paint();
        assertTrue(game.menu.hasRecord);
        // These are overwritten so that only the continue path can bring back the saved values.
        game.level = 1;
        game.totalScore = 0;
        game.stage = 0;
        GameHarness.key(GameHarness.FIRE);
        long now = System.currentTimeMillis();
        assertEquals(9, game.screen);
        String[] fields = saved.split(",");
        assertEquals(Integer.parseInt(fields[0]), game.level);
        // gameStart is set back by the saved elapsed time, so now minus gameStart matches field 1
        // within a second.
        assertTrue(Math.abs(now - game.gameStart - Integer.parseInt(fields[1])) < 1000);
        assertEquals(250, game.totalScore);
        assertEquals(new Integer(40), GameHarness.get(game, "levelScore"));
        assertEquals(1, game.goodHits);
        assertEquals(9, game.hitCounts[0]);
        assertEquals(1, game.badHits);
        assertEquals(4, game.hitCounts[1]);
        assertEquals(2, game.stage);
        // Stage 2 gives 8 path frames, 4 per stage as in PlayTest, and level 3 has six holes
        // against four at level 1 and five at level 2.
        assertEquals(8, game.pathFrames[0]);
        assertEquals(6, game.holeIds.length);
    }
}
