/*
 * Plays a MIDI resource through one MMAPI Player that is replaced on every load. load closes any
 * existing player, builds a new one from the stream, realizes and prefetches it, sets it to loop
 * without end and looks up its volume control. play restarts from stop with a new loop count, stop
 * acts only while the player is started, and release closes it. After release, play and stop do
 * nothing until the next load. Errors are printed and not rethrown, and the listener callback
 * ignores every event.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Simple MIDI player that loops a single track.
 */
public class MidiPlayer
        implements PlayerListener {

    Player player;

    VolumeControl volumeControl;

    boolean loopEnabled = true;

    public void load(String resource) {
        try {
            // The path is resolved relative to this class; getResourceAsStream returns null for a
            // missing resource.
            InputStream in = ((Object) this).getClass().getResourceAsStream(resource);
            System.out.println("Load Mid :" + resource);
            if (player == null) {
                player = Manager.createPlayer(in, "audio/midi");
            } else {
                // The old player is stopped and closed before its replacement is created, so only
                // one track is held at a time.
                player.stop();
                player.close();
                player = null;
                player = Manager.createPlayer(in, "audio/midi");
            }
            if (player != null) {
                player.addPlayerListener(this);
                player.realize();
                player.prefetch();
                // A loop count of -1 in MMAPI repeats the track indefinitely.
                player.setLoopCount(-1);
            }

            volumeControl = (VolumeControl) (Object) player.getControl("VolumeControl");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    public void play(int loops) {
        if (player != null) {
            try {
                // MMAPI rejects setLoopCount on a started player, so the player is stopped first.
                player.stop();
                player.setLoopCount(loops);
                player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        // 400 is the value of Player.STARTED, so only a playing track is stopped.
        if ((player != null) && (player.getState() == 400)) {
            try {
                player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public void playerUpdate(Player player, String event, Object data) {
    }

}
