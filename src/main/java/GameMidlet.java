/*
 * Hosts the game on MIDP. The first startApp fills a static Hashtable with config entries and
 * passes it, with this midlet, to VSERV_BCI_CLASS_000. VSERV_BCI_orgApp_Start_000 builds and shows
 * the game canvas and then loads the high scores. commandAction checks the name typed into the
 * canvas's name form before it is stored as a high score. destroyApp stops sound and saves the
 * scores.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements CommandListener {
	public Display display = null;
	public GameScreen gameCanvas = null;
	public HighScores highScores;
	/**
	 * Static, so a later startApp, which MIDP sends again when resuming from pause, only calls the
	 * empty Start_001 instead of rebuilding the game.
	 */
	static boolean isStartInstanceRunning = false;
	static Hashtable vservConfigHashTable = null;

	public GameMidlet() {
	}

	public void VSERV_BCI_orgApp_Start_001(){}
	
	/**
	 * The display is fetched before anything is shown, and screen is set to 1 before the canvas
	 * becomes current. If loading the high scores throws, highScores stays null and the error is
	 * only printed.
	 */
	public void VSERV_BCI_orgApp_Start_000() {
		display = Display.getDisplay(this);
		// Create the game canvas
		gameCanvas = new GameScreen(this);
		gameCanvas.soundManager.playTrack(0);
		gameCanvas.soundManager.playTrack(1);
		gameCanvas.loadImages((byte) 1);
		gameCanvas.screen = 1;
		display.setCurrent(gameCanvas);
		
		try {
			// Get the instance of high score
			highScores = HighScores.getInstance(this);
		} catch (Exception e) {
			System.out.println("Exception in creating prefs" + e);
		}
	}

	protected void startApp() {

		if(isStartInstanceRunning){
			VSERV_BCI_orgApp_Start_001();
			return;
		}
		
		isStartInstanceRunning = true;
    	
    	vservConfigHashTable = new Hashtable();
    	vservConfigHashTable.put("showAt", "both");
    	vservConfigHashTable.put("appId_start", "YOUR_APP_ID");
    	vservConfigHashTable.put("categoryId", "23");
    	vservConfigHashTable.put("viewMandatory_start", "true");

    	new VSERV_BCI_CLASS_000(this, vservConfigHashTable).showAtStart();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		if (gameCanvas != null) {
			gameCanvas.soundManager.stopAll();
		}

		try {
			// Any exception here is swallowed, including the NullPointerException raised when
			// highScores was never loaded.
			highScores.save();
		} catch (Exception e) {

		}
	}

	public void commandAction(Command c, Displayable d) {
		if (d == gameCanvas.nameForm) {
			if (c == gameCanvas.submitCmd) {
				// Take the name and add it to the high scores
				String name = gameCanvas.nameField.getString().trim();
				// The name is trimmed first, so only inner spaces are rejected here.
				boolean isSpace = false;
				for (int i = 0; i < name.length(); i++) {
					char c1 = (name.charAt(i));
					if (c1 == ' ') {
						isSpace = true;
					}
				}
				// The checks run in order: inner space, then length over 6, then blank. For
				// example, "abc defg" gets the space alert, "abcdefg" gets the length alert and
				// "abc" is stored. Alerts are set with no next screen, so after dismissal MIDP
				// returns to the name form.
				if (!isSpace) {
					if ((name.equals("")) || (name.length() > 6)) {
						String msg;
						if (name.length() > 6) {
							msg = "Name should not be more than 6 characters.";
						} else {
							msg = "Your Name is blank";
						}
						Alert alert = new Alert("Alert", msg, null,
								AlertType.CONFIRMATION);
						alert.setTimeout(Alert.FOREVER);
						display.setCurrent(alert);
					} else {
						gameCanvas.addHighScore(gameCanvas.nameField.getString().trim());
						gameCanvas.screen = 5;

						gameCanvas.soundManager.stopAll();
						gameCanvas.soundManager.startPlayer((byte) 0);
						display.setCurrent(gameCanvas);
					}
				} else {
					Alert alert = new Alert("Alert", "No Space is allowed",
							null, AlertType.CONFIRMATION);
					alert.setTimeout(Alert.FOREVER);
					display.setCurrent(alert);
				}
			} else if (c == gameCanvas.cancelCmd) {
				// Cancel stores nothing and goes to screen 4 rather than 5.
				gameCanvas.screen = 4;
				display.setCurrent(gameCanvas);
				gameCanvas.soundManager.stopAll();

				gameCanvas.soundManager.startPlayer((byte) 0);

				gameCanvas.repaint();

			}
		}
	}
}
