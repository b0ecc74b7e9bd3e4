/*
 * Drives the options strip of menu mode 1 from the menu in a single test. It steps the strip with
 * digit 6 and uses fire on each entry in turn: sound, reset, the score table, three detail texts
 * and exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The options strip of menu mode 1. */
public class OptionsTest {

    @Test
    public void optionsStripTogglesSoundResetsScoresOpensTheTableScrollsTextAndExits() throws Exception {
        GameScreen game = GameHarness.toMenu();
        HighScores table = GameHarness.midlet.highScores;
        table.addScore("ann", 50);
        // Down then fire on the menu opens mode 1, where the selection starts at entry 1.
        GameHarness.key(GameHarness.DOWN);
        GameHarness.key(GameHarness.FIRE);
        assertEquals(1, game.menu.mode);
        assertEquals(1, game.menu.selectedIndex);
        GameHarness.paint();

        boolean sound = game.soundManager.enabled;
        GameHarness.key(GameHarness.FIRE);
        assertEquals(!sound, game.soundManager.enabled);
        GameHarness.key(GameHarness.DOWN);
        assertEquals(1, game.menu.itemIndex);
        // Item 1 is reset: it empties the names, and record 1 of the store reads back as null.
        GameHarness.key(GameHarness.FIRE);
        assertNull(table.names[0]);
        RecordStore store = RecordStore.openRecordStore("Jordan Doe", false);
        assertNull(store.getRecord(1));
        store.closeRecordStore();

        // Digit 6 steps one entry along the strip.
        GameHarness.digit(6);
        assertEquals(2, game.menu.selectedIndex);
        GameHarness.key(GameHarness.FIRE);
        assertEquals(5, game.screen);
        // The table screen shows the table's own names array, not a copy of it.
        assertSame(table.names, game.highNames);
        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertEquals(4, game.screen);
        assertEquals(1, game.menu.mode);

        // Each further digit 6 steps to the next detail text, which has to match the lines on
        // screen; the sound text is long enough to scroll.
        GameHarness.digit(6);
        assertEquals(game.menu.detailsSound, StartTest.joined(game));
        GameHarness.assertScrollsDownAndUp();
        GameHarness.digit(6);
        assertEquals(game.menu.detailsReset, StartTest.joined(game));
        GameHarness.digit(6);
        assertEquals(game.menu.detailsPhone, StartTest.joined(game));

        // Entry 6 is exit; it returns to mode 0 with the menu's exit entry, also 6, selected.
        GameHarness.digit(6);
        assertEquals(6, game.menu.selectedIndex);
        GameHarness.key(GameHarness.FIRE);
        assertEquals(0, game.menu.mode);
        assertEquals(6, game.menu.selectedIndex);
        assertEquals(4, game.screen);
    }
}
