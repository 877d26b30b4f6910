/*
 * Treats a cartridge texture as a grid of equal tiles and hands out the region of one tile at a
 * time. The constructor falls back to 8x8 tiles when the requested size is not positive or does
 * not divide the texture evenly, then derives half sizes and tile counts. Every get overload
 * repositions a single shared TextureRegion and returns it, so each call overwrites the region
 * returned by the previous one.
 */
package engine.video;

import engine.Cartridge;
import engine.kernel.type.geometry.BytePoint2d;
import engine.kernel.type.geometry.IntPoint2d;
import engine.video.render.Texture;
import engine.video.render.TextureRegion;

public class Tileset
{
	private Texture texture;
	
	private short tileWidth;
	private short tileHeight;
	private short tileHalfWidth;
	private short tileHalfHeight;
	private byte tileCountX;
	private byte tileCountY;
	
	/**
	 * One region sized to a tile, reused by every get call.
	 */
	private TextureRegion textureRegion;
	
	public Tileset(int textureId, int tileWidth, int tileHeight)
	{
		texture = Cartridge.getTexture(textureId);
		
		this.tileWidth = (short)tileWidth;
		this.tileHeight = (short)tileHeight;
		
		// Size check by fractional division, e.g. a 128-wide texture with 12-wide tiles gives
		// 10.67, so 8x8 tiles are used instead.
		if(this.tileWidth <= 0 || this.tileHeight <= 0 || (((float)texture.getWidth()) / this.tileWidth) % 1.0f != 0.0f || (((float)texture.getHeight()) / this.tileHeight) % 1.0f != 0.0f)
		{
			this.tileWidth = 8;
			this.tileHeight = 8;
		}
		
		tileHalfWidth = (short)(this.tileWidth / 2);
		tileHalfHeight = (short)(this.tileHeight / 2);
		// Counts are stored as bytes, so grids over 127 tiles on a side wrap negative.
		tileCountX = (byte)(texture.getWidth() / this.tileWidth);
		tileCountY = (byte)(texture.getHeight() / this.tileHeight);
		textureRegion = new TextureRegion(texture, 0, 0, this.tileWidth, this.tileHeight);
	}
	
	public Tileset(int textureId, int tileSize)
	{
		this(textureId, tileSize, tileSize);
	}
	
	public Tileset(int textureId)
	{
		this(textureId, 8);
	}
	
	public Texture getTexture(){return texture;}
	public short getTileWidth(){return tileWidth;}
	public short getTileHeight(){return tileHeight;}
	public short getTileHalfWidth(){return tileHalfWidth;}
	public short getTileHalfHeight(){return tileHalfHeight;}
	public byte getTileCountX(){return tileCountX;}
	public byte getTileCountY(){return tileCountY;}
	
	/**
	 * Arguments are tile column and row, e.g. tile (3, 2) with 16x16 tiles starts at pixel (48,
	 * 32).
	 */
	public TextureRegion get(byte x, byte y)
	{
		textureRegion.setXY(x * tileWidth, y * tileHeight);
		return textureRegion;
	}
	
	public TextureRegion get(byte[] position)
	{
		return get(position[0], position[1]);
	}
	
	/**
	 * The int values are cast to byte, so values above 127 wrap negative.
	 */
	public TextureRegion get(int x, int y)
	{
		return get((byte)x, (byte)y);
	}
	
	public TextureRegion get(BytePoint2d position)
	{
		return get(position.x, position.y);
	}
	
	public TextureRegion get(IntPoint2d position)
	{
		return get((byte)position.x, (byte)position.y);
	}
}
