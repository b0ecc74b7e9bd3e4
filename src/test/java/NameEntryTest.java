/*
 * Forces an ended game by writing screen 9, the phase and the lost flag directly, then presses
 * right soft to reach the name form. Phase 2 is a win, and phase 3 together with lost is a loss.
 * Names are submitted through midlet.commandAction with the form's own commands, in the same way
 * the form would. The first test assumes that no name stands in the table yet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;

/** Name entry and the ways into its form: the win, and No on the lose picture. */
public class NameEntryTest {
    static GameScreen game;
    static GameMidlet midlet;

    @BeforeClass
    public static void startGame() {
        game = GameHarness.start();
        midlet = GameHarness.midlet;
        GameHarness.waitFor("the sound prompt", () -> game.screen == 2);
    }

    static void endGame(int phase, int total) {
        // The canvas is made current again first, because an earlier step can leave the form or an
        // alert on the display.
        midlet.display.setCurrent(game);
        game.screen = 9;
        game.gameState.phase = phase;
        game.gameState.lost = phase == 3;
        game.totalScore = total;
        GameHarness.key(GameHarness.RIGHT_SOFT);
    }

    static void submit(String name) {
        game.nameField.setString(name);
        midlet.commandAction(game.submitCmd, game.nameForm);
    }

    @Test
    public void nameFormRefusesSpacesAndBlanksThenSubmitShowsTheTableAndCancelReturns() throws Exception {
        endGame(2, 120);
        GameHarness.waitFor("the name form", () -> midlet.display.getCurrent() == game.nameForm);
        // A name with a space brings up an Alert and stores nothing.
        submit("a b");
        GameHarness.waitFor("an alert", () -> midlet.display.getCurrent() instanceof Alert);
        // A name of blanks alone is refused in the same way.
        submit("  ");
        assertTrue(midlet.display.getCurrent() instanceof Alert);
        assertNull(midlet.highScores.names[0]);

        // Surrounding spaces are trimmed, so " ann " is stored as "ann" and the table screen 5
        // comes up.
        submit(" ann ");
        assertEquals(5, game.screen);
        GameHarness.waitFor("the table", () -> midlet.display.getCurrent() == game);
        assertEquals("ann", game.highNames[0]);
        assertEquals(120, game.highScores[0]);
        // The stored record reads as count 1, then the name, then the score.
        assertEquals("1 ann 120", GameHarness.storedScores());
        GameHarness.key(GameHarness.RIGHT_SOFT);
        assertEquals(4, game.screen);

        endGame(3, 80);
        GameHarness.waitFor("the name form", () -> midlet.display.getCurrent() == game.nameForm);
        // On a loss with a positive total the form is also offered; Cancel goes to the menu
        // without adding an entry.
        midlet.commandAction(game.cancelCmd, game.nameForm);
        assertEquals(4, game.screen);
        GameHarness.waitFor("the menu", () -> midlet.display.getCurrent() == game);
        assertNull(midlet.highScores.names[1]);
    }

    @Test
    public void noNameFormWithoutAPositiveTotal() {
        // A win with total 0 leaves the game on screen 9; a loss with -40 goes straight to the
        // menu with the canvas still current.
        endGame(2, 0);
        assertEquals(9, game.screen);
        endGame(3, -40);
        assertEquals(4, game.screen);
        assertSame(game, midlet.display.getCurrent());
    }
}
