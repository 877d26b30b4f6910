/*
 * Builds the data archive in two phases. First, each regular file under the source folder, in
 * sorted path order, is converted, encrypted, copied or skipped into a temporary work folder. Then
 * the work folder's files are zipped flat under their file names. A per-file failure is printed
 * and remembered (only the last one is kept), and any such failure skips the zip step. The work
 * folder is emptied and deleted before the remembered error is thrown.
 */
package engine.kernel;

import engine.Cartridge;
import engine.EngineStrings;
import engine.kernel.utility.ImageManager;
import engine.kernel.utility.StringUtils;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The data build: converts each PNG in a source folder to HPT, encrypts each track (TXT to HPM),
 * copies each WAV, and packs them into the data archive.
 * Arguments: the source folder, the archive to write.
 */
public class DataBuilder {

    public static void main(String[] args) throws Exception {
        Path source = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path work = Files.createTempDirectory("data");
        // Makes sure the archive's folder exists before the zip is opened there.
        Files.createDirectories(target.toAbsolutePath().getParent());
        String error = null;

        List<Path> files;
        try (Stream<Path> walk = Files.walk(source)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            String path = source.relativize(file).toString();
            String name = file.getFileName().toString();
            // Strips the last extension, so "hero.png" gives "hero"; a name without a dot gives an
            // empty base, since max turns -1 into 0.
            String base = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
            try {
                if (name.endsWith(".png")) {
                    ImageManager.convertPNGtoHPT(file.toString(), work.resolve(base + ".hpt").toString());
                    print(EngineStrings.buildConverted, path);
                } else if (name.endsWith(".txt")) {
                    // The track text becomes the HPM entry that EngineData.loadSoundTrack reads
                    // back.
                    String track = Cartridge.encrypt(Files.readString(file, StandardCharsets.UTF_8));
                    Files.writeString(work.resolve(base + ".hpm"), track, StandardCharsets.UTF_8);
                    print(EngineStrings.buildConverted, path);
                } else if (name.endsWith(".wav")) {
                    Files.copy(file, work.resolve(name), StandardCopyOption.REPLACE_EXISTING);
                    print(EngineStrings.buildCopied, path);
                } else {
                    print(EngineStrings.buildSkipped, path);
                }
            } catch (Exception ex) {
                // WAV failures are reported as copying errors, everything else as converting
                // errors.
                String format = name.endsWith(".wav") ? EngineStrings.buildErrorCopying : EngineStrings.buildErrorConverting;
                // String.valueOf turns a null exception message into "null" instead of failing.
                error = StringUtils.replace(format, new String[] {path, String.valueOf(ex.getMessage())});
                System.err.println(error);
            }
        }

        if (error == null) {
            try (OutputStream output = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(output);
                    Stream<Path> list = Files.list(work)) {
                // Sorting keeps the archive's entry order the same from build to build.
                for (Path file : list.sorted().collect(Collectors.toList())) {
                    zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                    Files.copy(file, zip);
                    zip.closeEntry();
                }
            } catch (Exception ex) {
                error = String.valueOf(ex.getMessage());
            }
        }
        // Runs whether or not an error was recorded, so the work folder is removed before the
        // error is thrown.
        try (Stream<Path> list = Files.list(work)) {
            for (Path file : list.collect(Collectors.toList())) Files.delete(file);
        }
        Files.delete(work);
        if (error != null) {
            throw new Exception(StringUtils.replace(EngineStrings.buildErrorArchiving, new String[] {error}));
        }
    }

    /**
     * Fills the file's path into the message format.
     */
    private static void print(String format, String value) {
        System.out.println(StringUtils.replace(format, new String[] {value}));
    }
}
