import java.util.TimerTask;

/**
 * Timer callback that only forwards each run to the canvas tick method.
 */
public final class AutoSaveTask extends TimerTask {
    public GameScreen canvas = null;

    public AutoSaveTask(GameScreen c) {
        this.canvas = c;
    }

    public final void run() {
        this.canvas.tick();
    }
}
