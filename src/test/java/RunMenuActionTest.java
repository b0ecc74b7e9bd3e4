/*
 * Calls GameScreen.runMenuAction(0, n) directly from the menu for entries 0, 1, 2, 3 and 5, then
 * checks the screen each opens with keys. The tests run in name order because b ends the midlet.
 * Test a returns to the menu with right soft after each page, so each call starts from the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** GameScreen.runMenuAction(0, n). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunMenuActionTest {
    static GameScreen game;

    @BeforeClass
    public static void toMenu() {
        game = GameHarness.toMenu();
    }

    @Test
    public void a_playsTogglesSoundAndOpensPagedAboutAndHelp() {
        // Entry 0 starts play on screen 9.
        game.runMenuAction(0, (byte) 0);
        assertEquals(9, game.screen);
        boolean sound = game.soundManager.enabled;
        // Entry 1 toggles sound each time it runs.
        game.runMenuAction(0, (byte) 1);
        assertEquals(!sound, game.soundManager.enabled);
        game.runMenuAction(0, (byte) 1);
        assertEquals(sound, game.soundManager.enabled);

        // Entry 2 opens the ABOUT page, screen 6, whose text scrolls one line at a time through
        // pageOffset.
        game.runMenuAction(0, (byte) 2);
        assertEquals(6, game.screen);
        assertEquals("ABOUT", game.title);
        GameHarness.key(GameHarness.DOWN);
        assertEquals(1, game.pageOffset);
        GameHarness.key(GameHarness.UP);
        assertEquals(0, game.pageOffset);
        GameHarness.paint();
        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertEquals(4, game.screen);

        // Entry 3 opens HELP, screen 7; right soft returns both pages to the menu.
        game.runMenuAction(0, (byte) 3);
        assertEquals(7, game.screen);
        assertEquals("HELP", game.title);
        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertEquals(4, game.screen);
    }

    @Test
    public void b_exitGameBoxNoClosesItAndYesEndsTheMidlet() {
        game.runMenuAction(0, (byte) 5);
        assertTrue(game.showExitGame);
        // The box position is worked out from the bold font; with a 16-pixel font the top is 160 -
        // 80 + 32 + 18 = 130.
        int h = game.boldFont.getHeight();
        int boxLeft = 120 - game.boldFont.stringWidth(" Exit Game? ") / 2 - 2;
        int boxTop = 160 - 5 * h + 2 * h + 18;
        assertEquals(0x7f92ba, GameHarness.pixel(GameHarness.paint(), boxLeft + 1, boxTop + 2 * h));
        GameHarness.key(GameHarness.DOWN);
        // Down moves to choice 1, and left soft there closes the box.
        assertEquals(1, game.exitChoice);
        GameHarness.key(GameHarness.LEFT_SOFT);
        assertFalse(game.showExitGame);

        game.runMenuAction(0, (byte) 5);
        // On the reopened box, left soft ends the midlet, which the test polls for.
        GameHarness.key(GameHarness.LEFT_SOFT);
        GameHarness.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != GameHarness.midlet);
    }
}
