/*
 * Builds the data archive from the data folder under the basedir system property into a temporary
 * zip with DataBuilder.main. It then opens the zip as an Archive and loads a texture, a wave and a
 * music track back from it.
 */
package engine.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import engine.audio.SoundTrack;
import engine.kernel.utility.ImageManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.openal.AL10;
import org.lwjgl.util.WaveData;

class DataBuilderTest {
    @TempDir
    Path dir;

    @Test
    void placeholdersBuildAndLoadBack() throws Exception {
        Path zip = dir.resolve("data.zip");
        DataBuilder.main(new String[] {System.getProperty("basedir") + "/data", zip.toString()});
        Archive archive;
        try (InputStream input = Files.newInputStream(zip)) {
            archive = new Archive(input);
        }

        // A blank texture: square, every pixel in palette slot 3.
        ByteBuffer title = ImageManager.loadHPT(archive, "title.hpt");
        assertEquals(512, ImageManager.getSize());
        // One byte per pixel, so 512 by 512 pixels fill 262144 bytes.
        assertEquals(512 * 512, title.remaining());
        // With integer division, a byte of 192 gives 4 * 192 / 255 = 3, slot 3. A byte of 255
        // would give 4, which % 4 folds back to slot 0.
        assertEquals(3, 4 * (title.get(0) & 0xff) / 255 % 4);

        WaveData wave = WaveData.create(new BufferedInputStream(archive.getStream("misc_wave.wav")));
        // The wave must come out as 16-bit mono.
        assertEquals(AL10.AL_FORMAT_MONO16, wave.format);

        SoundTrack track = new SoundTrack(0, archive, "credits.hpm");
        assertEquals(150, track.getTempo());
        assertTrue(track.isLoop());
        assertEquals(1, track.countMeasures());
    }
}
