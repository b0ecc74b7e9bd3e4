/*
 * Plays looping MIDI music through two Mobile Media API players, one for menu.mid and one for
 * ingame.mid. playTrack creates and realizes the chosen player and then sets a loop count on both.
 * startPlayer later starts one of them if enabled is true. Both players are fields shared by the
 * methods, and the playing methods catch exceptions and print them instead of throwing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {
    public boolean enabled;
    public Player menuPlayer;
    public Player ingamePlayer;
    /**
     * Holds the stream of the most recently loaded track; each load replaces it.
     */
    public InputStream is;

    /**
     * The GameScreen argument is not stored.
     */
    public SoundPlayer(GameScreen gc) {
    }

    /**
     * Track numbers other than 0 and 1 load nothing but still set both loop counts. A player not
     * created yet makes setLoopForever print an error for that player.
     */
    public final void playTrack(int trackNum) {
        try {
            switch(trackNum) {
                case 0: {
                    loadTrack("menu.mid", (byte)0);
                    break;
                }
                case 1: {
                    loadTrack("ingame.mid", (byte)1);
                    break;
                }
            }
            setLoopForever();
        }
        catch (Exception e) {
            System.out.println("Exception1111111:" + e);
        }
    }

    private void loadTrack(String file, byte track) {
        try {
            is = getClass().getResourceAsStream(file);
            String contentType = SoundPlayer.mimeType(file);
            switch(track) {
                case 0: {
                    menuPlayer = Manager.createPlayer(is, contentType);
                    // The new player is stored in the field before realize(), so it stays there
                    // even if realize() throws.
                    menuPlayer.realize();
                    break;
                }
                case 1: {
                    ingamePlayer = Manager.createPlayer(is, contentType);
                    ingamePlayer.realize();
                    break;
                }
            }
        }
        catch (Exception e) {
            System.out.println("Exception  in sound " + e.toString());
        }
    }

    /**
     * Maps a file extension to a MIME type. For an unknown extension it prints a message and
     * returns null.
     */
    private static String mimeType(String url) {
        String str = null;
        if (url.endsWith("wav")) {
            str = "audio/x-wav";
        } else if (url.endsWith("jts")) {
            str = "audio/x-tone-seq";
        } else if (url.endsWith("mid")) {
            str = "audio/midi";
        } else if (url.endsWith("amr")) {
            str = "audio/amr";
        } else {
            System.out.println("Cannot guess content type from URL: " + url);
        }
        return str;
    }

    /**
     * A loop count of -1 repeats indefinitely. Each call has its own try, so an exception on
     * menuPlayer still lets ingamePlayer loop.
     */
    private void setLoopForever() {
        try {
            menuPlayer.setLoopCount(-1);
        }
        catch (Exception e) {
            System.out.println("Error set loop" + e.toString());
        }
        try {
            ingamePlayer.setLoopCount(-1);
        }
        catch (Exception e) {
            System.out.println("Error set loop" + e.toString());
        }
    }

    /**
     * Track 0 starts menuPlayer and track 1 starts ingamePlayer. Starting one does not stop the
     * other.
     */
    public final void startPlayer(byte track) {
        try {
            // Nothing plays unless enabled has been set to true elsewhere.
            if (enabled) {
                switch (track) {
                    case 0: {
                        menuPlayer.start();
                        break;
                    }
                    case 1: {
                        ingamePlayer.start();
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("Error sound" + e.toString());
        }
    }

    /**
     * Both stops share one try, so if menuPlayer.stop() throws, ingamePlayer is not stopped.
     */
    public final void stopAll() {
        try {
            menuPlayer.stop();
            ingamePlayer.stop();
        }
        catch (Exception e) {
            System.out.println("Error stop sound" + e.toString());
        }
    }
}
