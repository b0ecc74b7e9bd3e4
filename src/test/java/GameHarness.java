import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMidlet once per test JVM through MicroEmulator's Headless host and drives it as a
 * player does: keys go to GameScreen.keyPressed, screens are painted on an off-screen image.
 */
final class GameHarness {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int DOWN = -2;
    static final int UP = 50;
    static final int FIRE = 53;
    static final int GOOD = 0;
    static final int BAD = 1;

    interface Condition {
        boolean holds();
    }

    static GameMidlet midlet;
    static GameScreen game;

    private GameHarness() {
    }

    static synchronized GameScreen start() {
        if (game == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "GameMidlet"});
            midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
            game = midlet.gameCanvas;
        }
        return game;
    }

    /** From the start: sound prompt No, synopsis Next, 5 on the splash, then the menu drawn once. */
    static GameScreen toMenu() {
        start();
        waitFor("the sound prompt", () -> game.screen == 2);
        key(RIGHT_SOFT);
        key(RIGHT_SOFT);
        key(FIRE);
        paint();
        return game;
    }

    /** From the start to level 1: the menu's first entry shows the tutorial, 5 starts play. */
    static GameScreen toPlay() {
        toMenu();
        key(FIRE);
        key(FIRE);
        return game;
    }

    static void key(int code) {
        serially(() -> game.keyPressed(code));
    }

    static void digit(int n) {
        key('0' + n);
    }

    static Image paint() {
        Image image = Image.createImage(240, 320);
        serially(() -> game.paint(image.getGraphics()));
        return image;
    }

    /** Runs the job on the display's event thread, in turn with the host's own keys and paints. */
    private static void serially(Runnable job) {
        FutureTask<Object> task = new FutureTask<Object>(job, null);
        midlet.display.callSerially(task);
        try {
            task.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new AssertionError(e.getCause());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** The text shown has more lines below; down scrolls a page of 11, up scrolls back. */
    static void assertScrollsDownAndUp() {
        paint();
        key(DOWN);
        assertEquals(11, game.scrollPos);
        key(UP);
        assertEquals(0, game.scrollPos);
    }

    /** Record 1 of the high-score store as "count name score ...". */
    static String storedScores() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Jordan Doe", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        StringBuffer table = new StringBuffer().append(in.readInt());
        while (in.available() > 0) {
            table.append(' ').append(in.readUTF());
        }
        return table.toString();
    }

    /** Strikes the next orb of the given type with its hole's key while it is fully up. */
    static void hit(int type) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            waitFor("an orb that is up", () -> game.gameState.phase == 0 && !game.paused && game.moleActive
                    && game.moleType == type && game.moleFrame == 6);
            int before = game.hitCounts[type];
            digit(game.expectedHit);
            if (game.hitCounts[type] > before) {
                waitFor("the hit to be counted", () -> !game.hitFlag);
                // The painting thread runs updateProgress right after it stamps levelDoneTime.
                waitFor("updateProgress to finish", () -> System.currentTimeMillis() - game.levelDoneTime > 50);
                return;
            }
        }
        throw new AssertionError("no orb could be hit");
    }

    static void waitFor(String what, Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Object get(Object target, String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static Object call(Class type, Object target, String name, Class[] params, Object[] args) throws Exception {
        Method method = type.getDeclaredMethod(name, params);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
