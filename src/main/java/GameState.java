/**
 * State shared between the screen and the timer tasks. AnimateTask switches on phase to choose its
 * update.
 */
public final class GameState {
    public boolean levelComplete = false;
    public boolean lost = false;
    public int phase;
    public int transitionStep = 0;
    public byte sceneType = 0;
    public RecordStoreHelper recordStore;

    public GameState() {
        this.recordStore = new RecordStoreHelper();
    }
}
