/*
 * Draws sixteen side-by-side columns, one per palette, so each column shows how that palette
 * recolours the four base luminances. The constructor builds a one-pixel-wide, four-pixel-tall
 * grey texture once. Render only switches palettes and redraws that same texture.
 */
package engine.video.tool;

import engine.Cartridge;
import engine.EngineConstants;
import engine.video.render.Palette;
import engine.video.render.Renderable;
import engine.video.render.Texture;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;

/**
 * Test card.
 */
public class TestCard implements Renderable
{
	/**
	 * Size.
	 */
	private static final int size = 27;
	
	/**
	 * Texture.
	 */
	private Texture texture;
	
	/**
	 * Palettes.
	 */
	private Palette[] palettes;
	
	/**
	 * Render counter variable.
	 */
	private byte render_c;
	
	/**
	 * Constructor.
	 */
	public TestCard()
	{
		int[] colours = {EngineConstants.luminances[0], EngineConstants.luminances[1],
			EngineConstants.luminances[2], EngineConstants.luminances[3]};
		
		// One RGB pixel per luminance, stacked into a 1 x 4 texture
		ByteBuffer buffer = BufferUtils.createByteBuffer(colours.length * 3);
		for (int c = 0; c < colours.length; c ++)
		{
			for (int i = 0; i < 3; i ++)
			{
				buffer.put((byte) (colours[c] & 0xFF));
			}
		}
		buffer.flip();
		
		this.texture = new Texture(buffer, 1, colours.length);
		
		this.palettes = new Palette[16];
		
		for (byte c = 0; c < this.palettes.length; c ++)
		{
			// Palette c uses entries c, c+16, c+32 and c+48, because c is below 16. For c = 3 that
			// is 3, 19, 35 and 51.
			this.palettes[c] = new Palette(c, c|0x10, c|0x20, c|0x30);
		}
	}
	
	/**
	 * Render the test card.
	 */
	public boolean render()
	{
		for (render_c = 0; render_c < 16; render_c ++)
		{
			Cartridge.palette(this.palettes[render_c]);
			
			// Column render_c starts at x = render_c * 27 and stretches the 1 x 4 texture to 27 x
			// 108, so the sixteen columns span 432 units.
			Cartridge.draw(this.texture, render_c * size, 0f, size, size * 4);
		}
		
		return true;
	}
}
