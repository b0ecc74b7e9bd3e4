/*
 * Checks the five-place high-score table through GameScreen.addHighScore and the HighScores object
 * held by the midlet. Every test uses the harness's one running game and empties the table first,
 * because the same table lives for the whole test JVM. Two tests rebuild the table from its record
 * store by setting the static instance field to null through reflection. Each then puts the
 * original object back in a finally block, so the midlet and later tests keep sharing it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The five-place table behind name entry and the options' reset. */
public class HighScoresTest {
    GameScreen game;
    HighScores table;

    @Before
    public void emptyTable() throws Exception {
        this.game = GameHarness.start();
        this.table = GameHarness.midlet.highScores;
        // Without this, scores submitted by other test classes would shift the expected positions.
        this.table.clear();
    }

    /**
     * totalScore is set first because addHighScore takes only a name and the expected scores below
     * always equal the total set here.
     */
    void submit(String name, int total) {
        this.game.totalScore = total;
        this.game.addHighScore(name);
    }

    @Test
    public void entriesSortHighestFirstWithNamesKeptToTheirScores() {
        submit("ann", 10);
        submit("bob", 30);
        submit("cy", 20);
        // Unused places keep a null name and a score of 0, and each name moves with its score as
        // higher totals push it down.
        assertArrayEquals(new String[] {"bob", "cy", "ann", null, null}, this.game.highNames);
        assertArrayEquals(new int[] {30, 20, 10, 0, 0}, this.game.highScores);
    }

    @Test
    public void fullTableReplacesItsLowestOnlyForAHigherScoreAndNeverAddsAPairTwice() {
        submit("ann", 40);
        // Submitting the same name and score a second time leaves count at 1.
        submit("ann", 40);
        assertEquals(1, this.table.count);
        for (int i = 1; i <= 4; i++) {
            submit("p" + i, i * 10 + 5);
        }
        // The table now holds ann 40 and p1 to p4 at 15, 25, 35 and 45; a 5 is below the lowest
        // (15), so nothing changes.
        submit("low", 5);
        assertArrayEquals(new String[] {"p4", "ann", "p3", "p2", "p1"}, this.game.highNames);
        // A 60 goes first and p1, the lowest at 15, drops out of the five places.
        submit("top", 60);
        assertArrayEquals(new String[] {"top", "p4", "ann", "p3", "p2"}, this.game.highNames);
        assertArrayEquals(new int[] {60, 45, 40, 35, 25}, this.game.highScores);
    }

    /** Builds the table afresh from the store, as the next start does. */
    HighScores reload(Field instance) throws Exception {
        instance.setAccessible(true);
        // With the static field null, getInstance has to build a new table and read it from the
        // store.
        instance.set(null, null);
        return HighScores.getInstance(GameHarness.midlet);
    }

    @Test
    public void aNewInstanceReadsBackWhatSaveWrote() throws Exception {
        submit("ann", 10);
        submit("bob", 30);
        Field instance = HighScores.class.getDeclaredField("instance");
        try {
            HighScores reloaded = reload(instance);
            assertNotSame(this.table, reloaded);
            assertArrayEquals(this.table.names, reloaded.names);
            assertArrayEquals(this.table.scores, reloaded.scores);
        } finally {
            // Puts the original table back so the midlet and later tests keep the object this test
            // started with.
            instance.set(null, this.table);
        }
    }

    @Test
    public void afterResetAndExitTheNextStartReadsAnEmptyTableThatTakesNewNames() throws Exception {
        submit("ann", 10);
        this.table.clear();
        // Clearing and then saving leaves an empty table in the store, which is what the next
        // start reads.
        this.table.save();
        Field instance = HighScores.class.getDeclaredField("instance");
        try {
            GameHarness.midlet.highScores = reload(instance);
            assertEquals(0, GameHarness.midlet.highScores.count);
            submit("bob", 20);
            assertArrayEquals(new String[] {"bob", null, null, null, null}, GameHarness.midlet.highScores.names);
        } finally {
            instance.set(null, this.table);
            // The midlet's own reference is restored as well, since it was pointed at the reloaded
            // table above.
            GameHarness.midlet.highScores = this.table;
        }
    }
}
