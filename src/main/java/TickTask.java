/*
 * Timer task whose every run just calls tick on the screen it was given.
 */
import java.util.TimerTask;

public final class TickTask extends TimerTask {
    public GameScreen canvas = null;

    public TickTask(GameScreen c) {
        this.canvas = c;
    }

    public final void run() {
        this.canvas.tick();
    }
}
