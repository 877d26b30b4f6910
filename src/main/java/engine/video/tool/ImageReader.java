package engine.video.tool;

import de.matthiasmann.twl.utils.PNGDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a PNG image; ImageReader.Format is the decoder's pixel format.
 */
public class ImageReader extends PNGDecoder {
    public ImageReader(InputStream input) throws IOException {
        super(input);
    }
}
