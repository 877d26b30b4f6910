/*
 * Converts PNG images into three output formats and loads the encrypted one back from an archive.
 * Each converter decodes the PNG with PNGDecoder into a buffer sized width*height*channels and
 * flips it for reading. It then writes either brace-nested decimal lists or Cartridge-encrypted
 * luminance bytes. loadHPT reverses the encrypted path: it reads an archive entry, decrypts it,
 * stores a side length in the static size read by getSize, and returns the bytes in a direct
 * buffer. getSize therefore reflects only the latest loadHPT call.
 */
package engine.kernel.utility;

import engine.Cartridge;
import engine.kernel.Archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import de.matthiasmann.twl.utils.PNGDecoder;
import org.lwjgl.BufferUtils;

public class ImageManager extends Utility {
	
	/**
	 * ISO-8859-1 maps each byte 0-255 to one char and back, so turning bytes into a String and
	 * back into bytes keeps every value.
	 */
	private static final String charset = "ISO-8859-1";
	
	/**
	 * Set by each loadHPT call; it stays 0 until the first load.
	 */
	private static short size = 0;
	
	public static short getSize() {
		return ImageManager.size;
	}
	
	// Writes the RGBA bytes row by row as nested brace lists.
	public static void convertPNGtoHPI(String filename, String target) throws Exception {
		InputStream input = new File(filename).toURI().toURL().openStream();
		PNGDecoder imageReader = new PNGDecoder(input);
		int width = imageReader.getWidth();
		int height = imageReader.getHeight();
		// 4 bytes per pixel, so each decoded row is width*4 bytes long, the stride passed to
		// decode.
		ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 4);
		imageReader.decode(buffer, width * 4, PNGDecoder.Format.RGBA);
		// flip moves the limit to the end of the decoded bytes and the position to 0, so the get
		// calls below start at the first pixel.
		buffer.flip();
		String output = "";
		for (int y = 0; y < height; y++) {
			output += (y > 0 ? ",\n" : "") + "{";
			for (int x = 0; x < width; x++) {
				output += (x > 0 ? ", " : "") + "{";
				for (int b = 0; b < 4; b++) {
					// Values are printed as signed Java bytes, so 255 appears as -1, unlike the
					// masked output of convertPNGtoHPP.
					output += (b > 0 ? ", " : "") + buffer.get();
				}
				output += "}";
			}
			output += "}";
		}
		FileManager.create(target);
		FileManager.write(target, output);
		input.close();
	}
	
	// Writes the unsigned RGB values column by column as nested brace lists.
	public static void convertPNGtoHPP(String filename, String target) throws Exception {
		InputStream input = new File(filename).toURI().toURL().openStream();
		PNGDecoder imageReader = new PNGDecoder(input);
		int width = imageReader.getWidth();
		int height = imageReader.getHeight();
		ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 3);
		imageReader.decode(buffer, width * 3, PNGDecoder.Format.RGB);
		buffer.flip();
		// The buffer can only be read in row order, but the output below walks columns first, so
		// the pixels are first copied into a [y][x] array.
		byte[][][] data = new byte[height][width][3];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				for (int b = 0; b < 3; b++) {
					data[y][x][b] = buffer.get();
				}
			}
		}
		String output = "";
		for (int x = 0; x < width; x++) {
			output += (x > 0 ? ",\n" : "") + "{";
			for (int y = 0; y < height; y++) {
				output += (y > 0 ? ", " : "") + "{";
				for (int b = 0; b < 3; b++) {
					// Masking with 0xFF gives the unsigned value 0-255.
					output += (b > 0 ? ", " : "") + (data[y][x][b] & 0xFF);
				}
				output += "}";
			}
			output += "}";
		}
		FileManager.create(target);
		FileManager.write(target, output);
		input.close();
	}
	
	// Writes the luminance bytes, encrypted.
	public static void convertPNGtoHPT(String filename, String target) throws Exception {
		InputStream input = new File(filename).toURI().toURL().openStream();
		PNGDecoder imageReader = new PNGDecoder(input);
		int width = imageReader.getWidth();
		int height = imageReader.getHeight();
		ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 1);
		imageReader.decode(buffer, width * 1, PNGDecoder.Format.LUMINANCE);
		buffer.flip();
		Charset charset = Charset.forName(ImageManager.charset);
		// The single-byte charset turns each pixel into one char, so the string length equals the
		// pixel count before encryption.
		String data = Cartridge.encrypt(charset.decode(buffer).toString());
		ByteBuffer output = ByteBuffer.wrap(data.getBytes(charset));
		File file = new File(target);
		FileOutputStream stream = new FileOutputStream(file, false);
		FileChannel channel = stream.getChannel();
		channel.write(output);
		channel.close();
		stream.close();
		input.close();
	}
	
	public static ByteBuffer loadHPT(Archive archive, String filename) throws Exception {
		InputStream stream = archive.getStream(filename);
		ReadableByteChannel channel = Channels.newChannel(stream);
		// The buffer is sized from the archive entry's stated size, and reads repeat until it is
		// full or the stream ends.
		ByteBuffer input = ByteBuffer.allocate((int) archive.getEntry(filename).getSize());
		// A channel read may return fewer bytes than asked for, so reading repeats; -1 at the end
		// of the stream stops the loop.
		while (input.hasRemaining() && channel.read(input) >= 0) {
		}
		input.flip();
		Charset charset = Charset.forName(ImageManager.charset);
		String data = Cartridge.decrypt(charset.decode(input).toString());
		int length = data.length();
		// The side length is the square root of the decrypted length, truncated; e.g. 4096 chars
		// give 64.
		ImageManager.size = (short) Math.sqrt(length);
		ByteBuffer buffer = ByteBuffer.allocateDirect(length);
		for (byte b : data.getBytes(charset)) {
			buffer.put(b);
		}
		buffer.flip();
		channel.close();
		stream.close();
		return buffer;
	}
	
}
