/*
 * Stand-in for the ad SDK that GameMidlet, MenuScreen and GameScreen call. It shows no ad:
 * showAtStart hands control straight to the game's own start, and showAtEnd ends the MIDlet.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class VSERV_BCI_CLASS_000 {
    private MIDlet midlet;

    public VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        ((GameMidlet) this.midlet).VSERV_BCI_orgApp_Start_000();
    }

    public void showAtEnd() {
        this.midlet.notifyDestroyed();
    }
}
