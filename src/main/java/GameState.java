/**
 * State shared between the screen and the timer tasks. AnimateTask switches on score to choose its
 * update phase.
 */
public final class GameState {
    public boolean active = false;
    public boolean finished = false;
    public int score;
    public int lives = 0;
    public byte level = 0;
    public RecordStoreHelper recordStore;

    public GameState() {
        this.recordStore = new RecordStoreHelper();
    }
}
