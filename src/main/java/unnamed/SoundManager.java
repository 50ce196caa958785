package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music and effects through the phone's player. Ids: 0 menu music, 1 solved, 2 hold, 4 box aid, 5 rule broken.
 */
public final class SoundManager {
    public static boolean playPending = false;
    public static int requestId = -1;
    private static byte[][] sounds;
    private static String[] types;
    private static Player player;

    // the sound file: a count, then for each sound its content type, length and bytes
    public static void loadSounds(DataInputStream in) throws IOException {
        int count = in.readShort();
        byte[][] loaded = new byte[count][];
        String[] loadedTypes = new String[count];
        for (int i = 0; i < count; i++) {
            loadedTypes[i] = in.readUTF();
            loaded[i] = new byte[in.readInt()];
            in.readFully(loaded[i]);
        }
        // The fields are set only after the whole file is read, so a failing read leaves the
        // earlier sounds in place.
        types = loadedTypes;
        sounds = loaded;
    }

    public static void play(int id) {
        // Nothing plays when sound is off, when no sounds are loaded, or when the id is out of
        // range.
        if (!GameCanvas.soundOn || sounds == null || id < 0 || id >= sounds.length) {
            return;
        }
        // Only one player exists at a time: any new sound stops the previous one, menu music
        // included.
        stopAll();
        requestId = id;
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(sounds[id]), types[id]);
            if (id == 0) {
                // A loop count of -1 repeats without end, so menu music plays until stopped.
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Throwable e) {
            // no audio device: the game goes on in silence
            player = null;
        }
    }

    public static void stopAll() {
        if (player != null) {
            try {
                player.close();
            } catch (Throwable e) {
            }
            player = null;
        }
    }
}
