/*
 * Keeps at most one MIDI player. playmusic first closes the current player through stopAllMusic,
 * then opens /id.mid and loops it without end; if loading fails, player stays null.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the music: /id.mid, looped, one piece at a time.
 */
public class SoundPlayerUtil {
    Player player;

    public void playmusic(int id) {
        stopAllMusic();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream("/" + id + ".mid"), "audio/midi");
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAllMusic() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // close runs even when stop threw, and clearing player lets the next call skip this
            // block.
            player.close();
            player = null;
        }
    }
}
