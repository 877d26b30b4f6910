/*
 * Assigns a palette to each cell of a width-by-height grid of tiles or pixels. Each palette is
 * kept once in a list, compared by reference, and every cell stores an index into that list; set
 * appends an unseen palette and writes its index over an inclusive rectangle. Every cell starts at
 * index 0, so get needs at least one set call before it.
 */
package engine.video;

import engine.video.render.Palette;
import engine.video.render.Texture;

import java.util.ArrayList;

public class Colourmap { //maps tile/pixel positions to palettes

	private static final int nullIndex = -1;

	private int width; //in tiles/pixels
	private int height; //in tiles/pixels
	private ArrayList<Palette> palettes; //no duplicates allowed!
	private int activePalette;
	private int[][] paletteIndexes; //lookup table
	private int mindex; //cache

	public Colourmap(int width,int height) {
		this.width = width;
		this.height = height;
		palettes = new ArrayList<Palette>();
		paletteIndexes = new int[this.width][this.height];
		for (int x = 0;x < paletteIndexes.length;x++) {
			for (int y = 0;y < paletteIndexes[x].length;y++) {
				paletteIndexes[x][y] = 0; //initialise to first palette
			}
		}
	}

	public Colourmap(Texture texture,int tileWidth,int tileHeight) {
		// Integer division: a 256x128 texture with 8x8 tiles gives a 32x16 map.
		this(texture.getWidth()/tileWidth,texture.getHeight()/tileHeight);
	}

	public Colourmap(Tileset tileset) {
		this(tileset.getTexture(),tileset.getTileWidth(),tileset.getTileHeight());
	}

	public Palette get(int x,int y) {
		// Positions outside the grid return null instead of throwing.
		if (x >= 0 && x < width && y >= 0 && y < height) {
			return palettes.get(paletteIndexes[x][y]);
		}
		return null;
	}

	public Palette get(int[] position) {
		return get(position[0],position[1]);
	}

	public Palette get(byte[] position) {
		// Byte coordinates are signed, so values above 127 read as negative and return null.
		return get(position[0],position[1]);
	}

	public Palette[] getAll() {
		return palettes.toArray(new Palette[0]);
	}

	public void set(Palette palette,int x1,int y1,int x2,int y2) {
		mindex = find(palette);
		if (mindex == nullIndex) {
			palettes.add(palette);
			activePalette = palettes.size()-1;
		} else {
			activePalette = mindex;
		}
		// Palettes are never removed, so indexes already written stay valid.
		bind(x1,y1,x2,y2);
	}

	public void set(Palette palette,int x,int y) {
		set(palette,x,y,x,y);
	}

	public void set(Palette palette,int[] point) {
		set(palette,point[0],point[1],point[0],point[1]);
	}

	public void set(Palette palette,byte[] point) {
		set(palette,point[0],point[1],point[0],point[1]);
	}

	public void set(Palette palette) {
		set(palette,0,0,width-1,height-1);
	}

	private int find(Palette palette) {
		for (int i = palettes.size()-1;i >= 0;i--) {
			if (palettes.get(i) == palette) {
				return i;
			}
		}
		return nullIndex;
	}

	private void bind(int x1,int y1,int x2,int y2) {
		// Both corners are inclusive: (1,1) to (2,3) writes six cells.
		for (int y = y1;y <= y2;y++) {
			for (int x = x1;x <= x2;x++) {
				paletteIndexes[x][y] = activePalette;
			}
		}
	}

}
