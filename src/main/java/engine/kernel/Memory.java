package engine.kernel;

import engine.audio.SoundEffect;
import engine.audio.SoundTrack;
import engine.video.render.Palette;
import engine.video.render.Texture;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaded resources. Each one's id is its index here, counted from 0 per kind.
 */
public class Memory {
    /**
     * Nothing is ever removed, so ids never shift.
     */
    private List<Texture> textures = new ArrayList<>();
    private List<Palette> palettes = new ArrayList<>();
    private List<SoundEffect> soundEffects = new ArrayList<>();
    private List<SoundTrack> soundTracks = new ArrayList<>();

    /** Add a texture and return its id. */
    public int addTexture(Texture texture) {
        return add(textures, texture);
    }

    /** Add a palette and return its id. */
    public int addPalette(Palette palette) {
        return add(palettes, palette);
    }

    /** Add a sound effect and return its id. */
    public int addSoundEffect(SoundEffect soundEffect) {
        return add(soundEffects, soundEffect);
    }

    /** Add a sound track and return its id. */
    public int addSoundTrack(SoundTrack soundTrack) {
        return add(soundTracks, soundTrack);
    }

    /** Get a texture, or null for an unknown id. */
    public Texture getTexture(int id) {
        return get(textures, id);
    }

    /** Get a palette, or null for an unknown id. */
    public Palette getPalette(int id) {
        return get(palettes, id);
    }

    /** Get a sound effect, or null for an unknown id. */
    public SoundEffect getSoundEffect(int id) {
        return get(soundEffects, id);
    }

    /** Get a sound track, or null for an unknown id. */
    public SoundTrack getSoundTrack(int id) {
        return get(soundTracks, id);
    }

    public int countSoundEffects() {
        return soundEffects.size();
    }

    /**
     * This equals the id the next addSoundTrack will return.
     */
    public int countSoundTracks() {
        return soundTracks.size();
    }

    private static <T> int add(List<T> list, T item) {
        list.add(item);
        // The id is the size before adding, so the third texture gets 2.
        return list.size() - 1;
    }

    private static <T> T get(List<T> list, int id) {
        // A negative or too-large id gives null rather than throwing, so callers must check for
        // null.
        return id >= 0 && id < list.size() ? list.get(id) : null;
    }
}
