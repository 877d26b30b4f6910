/*
 * Records gameplay as a sequence of numbered PNG images. start sizes the capture from the display
 * and makes a timestamped folder. cycle then grabs the front buffer every interval cycles into a
 * fixed-size array of downscaled images. Once that array is full, the next sampled cycle calls
 * stop, which writes every image to disk. While recording, render draws a one-pixel-high progress
 * bar, and the recording flag gates both cycle and render.
 */
package engine.video.tool;

import engine.Cartridge;
import engine.EngineConstants;
import engine.kernel.Cyclable;
import engine.video.render.Palette;
import engine.video.render.Renderable;
import engine.video.render.Texture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * Captures frames at a set cycle interval and writes them out as PNG images.
 */

public class Capture implements Cyclable, Renderable {
    
    private String path;
    
    private int interval;
    private int count;

    private Texture texture;
    private Palette palette;
    private boolean recording;
    
    private String folder;
    private int width;
    private int height;
    private int scale;
    private BufferedImage[] buffer;
    /**
     * Index of the next free slot in buffer; it also sets the length of the progress bar.
     */
    private int iterator;
    
    public Capture(String path, int interval, int count, int colour) {
        
        this.path = path;
        
        this.interval = interval;
        this.count = count;
        
        recording = false;
        
        // create texture
        ByteBuffer pixel = BufferUtils.createByteBuffer(3);
        pixel.put((byte) (EngineConstants.luminances[0] & 0xFF));
        pixel.put((byte) (EngineConstants.luminances[0] & 0xFF));
        pixel.put((byte) (EngineConstants.luminances[0] & 0xFF));
        pixel.flip();
        // A 1x1 texture from the first luminance value, which render stretches into the progress
        // bar.
        this.texture = new Texture(pixel, 1, 1);
        
        // create palette
        this.palette = new Palette(colour, 0, 0, 0);
        this.palette.lock();
        
    }
    
    public void start() {
        
        // A repeat call while recording is ignored, so the current folder and buffer are kept.
        if (recording)
            return;
            
        width = Display.getWidth();
        height = Display.getHeight();
        // Display pixels per logical pixel on a 432-wide logical screen; for example, an 864-wide
        // window gives 2.
        scale = Display.getWidth() / 432;
        
        // No separator is added, so path must end with one for the folder to be created inside it.
        folder = this.path + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-S").format(System.currentTimeMillis());
        new File(folder).mkdirs();
        
        buffer = new BufferedImage[count];
        iterator = 0;
        
        recording = true;
        
    }
    
    private void stop() {
        
        recording = false;
        
        for (int i = 0; i < buffer.length; i++) {
            try {
                // A failed write is swallowed, and the loop goes on with the next frame.
                ImageIO.write(buffer[i], "PNG", new File(folder + "/" + i + ".png"));
            } catch (Exception e) {}
        }
        
    }
    
    public void included() {}
    public void excluded() {}
    
    public void cycle() {
        
        if (!recording)
            return;
            
        // Only cycles that are multiples of interval are sampled; for example, interval 5 captures
        // cycles 0, 5 and 10.
        if (Cartridge.getCycle() % interval != 0)
            return;
            
        if (iterator < buffer.length) {
            
            // read pixel buffer
            GL11.glReadBuffer(GL11.GL_FRONT);
            ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 4);
            GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
            
            // create image and write pixels
            BufferedImage image = new BufferedImage(width / scale, height / scale, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < (width / scale) * scale; x+=scale) {
                for (int y = 0; y < (height / scale) * scale; y+=scale) {
                    // Reads one RGBA source pixel per scale-by-scale block; with width 864 and
                    // scale 2, x=4 and y=6 read index (4+5184)*4 = 20752.
                    int i = (x + (width * y)) * 4;
                    int r = buffer.get(i+0) & 0xFF;
                    int g = buffer.get(i+1) & 0xFF;
                    int b = buffer.get(i+2) & 0xFF;
                    // OpenGL rows start at the bottom, so each row is flipped; with height 480 and
                    // scale 2, y=6 lands in image row 240-4 = 236.
                    image.setRGB((int) Math.floor(x / scale), (height / scale) - ((int) Math.floor(y / scale) + 1), (0xFF << 24) | (r << 16) | (g << 8) | b);
                }
            }
            
            // save image
            this.buffer[iterator] = image;
            
            // advance iterator
            iterator++;
            
            
        } else {
            
            // Runs on the first sampled cycle after the buffer fills, so saving happens one
            // interval after the last frame.
            stop();
            
        }
        
    }
    
    public boolean render() {
        
        if (!recording)
            return false;

        // Switches to the locked single-colour palette, then draws the bar at row 238; its width
        // grows to the full 432 as iterator reaches the last slot.
        Cartridge.palette(palette);

        // draw recording progress bar
        Cartridge.draw(texture, 0, 238, (float) iterator / (buffer.length - 1) * 432, 1);
        return true;
        
    }
    
}
