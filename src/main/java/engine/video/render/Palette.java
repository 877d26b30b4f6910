/*
 * Holds four master-palette indices plus a shade offset and turns them into a 4x1 RGBA texture on
 * demand. Setters and offset changes only mark the texture stale. getTexture rebuilds it through
 * apply, which shifts each index's shade, looks up its RGBA in the cartridge's master palette and
 * replaces the previous texture. Locking freezes the offset but not the colours.
 */
package engine.video.render;

import engine.Cartridge;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

public class Palette
{
	/**
	 * Larger offsets would change nothing more: with shades 0–3, an offset of -4 sends every valid
	 * index to black and +4 sends every one to white.
	 */
	public static final byte minOffset = -4;
	public static final byte maxOffset = 4;

	public static final byte colour0 = 0;
	public static final byte colour1 = 1;
	public static final byte colour2 = 2;
	public static final byte colour3 = 3;

	private byte[] colours = new byte[4];
	private byte offset;

	private boolean locked;

	private Texture texture;
	private boolean ready;

	/**
	 * Scratch state reused by each apply call, so a rebuild allocates nothing here.
	 */
	private byte[] mColours;
	private byte mValue;
	private int[] mRgba;
	private ByteBuffer mBuffer;

	public Palette(int colour0, int colour1, int colour2, int colour3)
	{
		set(colour0, colour1, colour2, colour3);
		locked = false;
		ready = false;

		mColours = new byte[4];
		mBuffer = BufferUtils.createByteBuffer(16);
	}

	public Palette(Palette palette)
	{
		// Copies only the four indices; the new palette starts at offset 0 and unlocked.
		this(palette.colours[0], palette.colours[1], palette.colours[2], palette.colours[3]);
	}

	public byte getColour(int index)
	{
		// An out-of-range index returns 0, the value of colour0, not the entry stored in slot 0.
		if (index < Palette.colour0 || index > Palette.colour3) return Palette.colour0;
		else return colours[index];
	}

	public Texture getTexture()
	{
		if (!ready) apply();
		return texture;
	}

	public byte getOffset()
	{
		return offset;
	}

	public void set(int colour0, int colour1, int colour2, int colour3)
	{
		colours[Palette.colour0] = (byte)colour0;
		colours[Palette.colour1] = (byte)colour1;
		colours[Palette.colour2] = (byte)colour2;
		colours[Palette.colour3] = (byte)colour3;

		ready = false;
	}

	public void set(int index, int colour)
	{
		if (index < Palette.colour0 || index > Palette.colour3) return;
		else
		{
			colours[(byte)index] = (byte)colour;
			ready = false;
		}
	}

	public void set(Palette palette)
	{
		set(palette.colours[Palette.colour0], palette.colours[Palette.colour1], palette.colours[Palette.colour2], palette.colours[Palette.colour3]);
	}

	public void offset(int offset)
	{
		if (locked) return;

		if      (offset < Palette.minOffset) offset = Palette.minOffset;
		else if (offset > Palette.maxOffset) offset = Palette.maxOffset;
		// Clamping runs first, so darkening again at -4 ends here without marking the texture
		// stale.
		if (this.offset == offset) return;

		this.offset = (byte)offset;
		ready = false;
	}

	public void darken()
	{
		offset(offset - 1);
	}

	public void lighten()
	{
		offset(offset + 1);
	}

	public void lock()
	{
		locked = true;
	}

	public void unlock()
	{
		locked = false;
	}

	/**
	 * Compares only the four indices; the offset and the lock state are ignored.
	 */
	public boolean equals(Palette palette)
	{
		if (palette == null ||
			colours[Palette.colour0] != palette.colours[Palette.colour0] ||
			colours[Palette.colour1] != palette.colours[Palette.colour1] ||
			colours[Palette.colour2] != palette.colours[Palette.colour2] ||
			colours[Palette.colour3] != palette.colours[Palette.colour3])
		{
			return false;
		}
		else return true;
	}

	private void apply()
	{
		for (int i = 0; i < 4; i++)
		{
			mColours[i] = colours[i];
			if (!MasterPalette.exists(colours[i]))
			{
				// Invalid indices, including MasterPalette.transparent, stay transparent whatever
				// the offset and come out as all-zero RGBA.
				mColours[i] = MasterPalette.transparent;
			}
			else
			{
				// Example: index 0x27 with offset -1 gives shade 1, so 0x17; with offset -3 the
				// shade is -1, so the result is black.
				mValue = (byte)(((colours[i] & 0xf0) >> 4) + offset);

				if (mValue < 0) mColours[i] = MasterPalette.black;
				else if (mValue > 3) mColours[i] = MasterPalette.white;
				else mColours[i] = (byte)(((byte)(colours[i] & 0xf)) | (mValue << 4));
			}
		}

		// Writes four RGBA entries, 16 bytes, in slot order, so texel x holds slot x; flip sets
		// the limit for the texture upload.
		mBuffer.clear();

		mRgba = Cartridge.getMasterPalette().getRGBA(mColours[Palette.colour0]);
		mBuffer.put((byte)(mRgba[0] & 0xff));
		mBuffer.put((byte)(mRgba[1] & 0xff));
		mBuffer.put((byte)(mRgba[2] & 0xff));
		mBuffer.put((byte)(mRgba[3] & 0xff));

		mRgba = Cartridge.getMasterPalette().getRGBA(mColours[Palette.colour1]);
		mBuffer.put((byte)(mRgba[0] & 0xff));
		mBuffer.put((byte)(mRgba[1] & 0xff));
		mBuffer.put((byte)(mRgba[2] & 0xff));
		mBuffer.put((byte)(mRgba[3] & 0xff));

		mRgba = Cartridge.getMasterPalette().getRGBA(mColours[Palette.colour2]);
		mBuffer.put((byte)(mRgba[0] & 0xff));
		mBuffer.put((byte)(mRgba[1] & 0xff));
		mBuffer.put((byte)(mRgba[2] & 0xff));
		mBuffer.put((byte)(mRgba[3] & 0xff));

		mRgba = Cartridge.getMasterPalette().getRGBA(mColours[Palette.colour3]);
		mBuffer.put((byte)(mRgba[0] & 0xff));
		mBuffer.put((byte)(mRgba[1] & 0xff));
		mBuffer.put((byte)(mRgba[2] & 0xff));
		mBuffer.put((byte)(mRgba[3] & 0xff));

		mBuffer.flip();

		// A new Texture is created on each rebuild, and the previous one is released.
		if (texture != null) texture.dispose();
		texture = new Texture(mBuffer, 4, 1, true);
		ready = true;
	}
}
