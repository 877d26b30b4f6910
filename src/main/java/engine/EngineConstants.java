package engine;

/**
 * Engine-wide values; the cartridge's constants class extends this one.
 */
public class EngineConstants {
    /**
     * Texture luminance i selects palette slot i: the shader takes slot = floor(4 * L / 255) mod 4.
     */
    public static final int[] luminances = {32, 96, 160, 224};
}
