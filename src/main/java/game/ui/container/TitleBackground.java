/*
 * Draws the animated title backdrop in back-to-front layers: sky, sun, two cloud bands, four water
 * bands, the sun's reflection, two swaying foliage sprites, beach and cave. Each layer is shifted
 * by pan times its own factor, so changing pan gives a parallax sweep, and the tiled layers wrap
 * horizontally within loopX. Every render call advances the scroll and animation counters at its
 * end, so animation speed follows how often render is called.
 */
package game.ui.container;

import engine.kernel.type.geometry.FloatPoint2d;
import engine.kernel.utility.MathUtils;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.constant.Tiles;

public class TitleBackground implements Renderable {
	
	private static final int sunX = 304, sunY = 48, cloud1Y = 72, cloud2Y = 64, water1Y = 160, water2Y = 164, water3Y = 172, water4Y = 192, reflectionY = 168, foliageBackX = 178, foliageFrontX = foliageBackX-4, foliageY = -16, beachX = 270, beachY = 128, caveX = 180, foliageBackAngleOffset = -5;
	private static final float cloudBottomSpeed = 1f/64f, cloudTopSpeed = 1f/16f, waterSpeed = 1f/2f;
	/**
	 * solveDistance(r) is the arc length of one degree on a circle of radius r. A radius of 512
	 * gives about 8.93 and 256 about 4.47, so layers with a larger radius move further per unit of
	 * pan.
	 */
	private static final float
		sunDistance = solveDistance(512),
		cloudDistance = solveDistance(512),
		water1Distance = solveDistance(512),
		water2Distance = solveDistance(448),
		water3Distance = solveDistance(384),
		water4Distance = solveDistance(320),
		foliageDistance = solveDistance(288),
		beachDistance = solveDistance(288),
		caveDistance = solveDistance(256)
	;
	private static final int reflectionFrameInterval = 45, foliageFrameInterval = 15, foliageFrameCount = 15;
	/**
	 * The reflection steps through 4 frames every 45 renders. The foliage frame advances 4/15 per
	 * render and wraps at 15, so one full sway takes about 56 renders.
	 */
	private static final float
		reflectionFrameStep = 4f/reflectionFrameInterval,
		foliageFrameStep = 4f/foliageFrameInterval
	;
	private float pan = 0;
	/**
	 * This is one column more than is needed to span 432 pixels, so a wrapped strip never leaves a
	 * gap. If tiles were 32 pixels wide, this would give 15 columns and a loopX of 480.
	 */
	private byte width = (byte)(Math.ceil(432f / Data.Tilesets.title32.getTileWidth()) + 1);
	private int loopX = this.width * Data.Tilesets.title32.getTileWidth();
	private FloatPoint2d sun = new FloatPoint2d(sunX, sunY);
	private float cloudBottomX = 0, cloudTopX = 0, water1X = 0, water2X = 0, water3X = 0, water4X = 0, reflectionFrame = 0, foliageFrame = 0;
	
	//FUNCTIONS
	public float getPan() {
		return this.pan;
	}
	
	public void setPan(float pan) {
		this.pan = pan;
	}
	
	//LOGIC
	private static final float solveDistance(int radius) {
		return (2f * (radius * 3.14f))/360f;
	}
	
	//RENDER
	public boolean render() {
		//sky
		Game.palette(Data.Palettes.titleSky);
		for (int x = 0; x < this.width; x++) {
			for (int y = 0; y < 5; y++) {
				Game.draw(
					Data.Tilesets.title32.get(0, y),
					x * Data.Tilesets.title32.getTileWidth(),
					y * Data.Tilesets.title32.getTileHeight()
				);
			}
		}
		
		//sun
		float panOffset = this.pan * sunDistance;
		Game.palette(Data.Palettes.titleSun);
		Game.draw(
			Data.Tilesets.title32.get(Tiles.title32sun),
			panOffset + this.sun.x,
			this.sun.y
		);
		
		//cloud
		panOffset = this.pan * cloudDistance;
		Game.palette(Data.Palettes.titleCloud);
		for (int x = 0; x < this.width; x++) {
			// Cloud tiles cycle through 15 tile columns, starting at column 1.
			byte tileX = (byte)(1 + (x % 15));
			for (int y = 0; y < 3; y++) {
				// The column's offset is wrapped into 0..loopX and then shifted left by one tile,
				// so columns lie between -tileWidth and loopX - tileWidth and cover the screen
				// edge to edge as they scroll.
				Game.draw(
					Data.Tilesets.title32.get(tileX, 2+y),
					((int)(Math.floor( MathUtils.mod(panOffset + this.cloudBottomX + (x * Data.Tilesets.title32.getTileWidth()), this.loopX) ))) - Data.Tilesets.title32.getTileWidth(),
					cloud2Y + (y * Data.Tilesets.title32.getTileHeight())
				);
			}
		}
		for (int x = 0; x < this.width; x++) {
			byte tileX = (byte)(1 + (x % 15));
			Game.draw(
				Data.Tilesets.title32.get(tileX, (byte)1),
				((int)(Math.floor( MathUtils.mod(panOffset + this.cloudTopX + (x * Data.Tilesets.title32.getTileWidth()), this.loopX) ))) - Data.Tilesets.title32.getTileWidth(),
				cloud1Y
			);
		}
		
		//water
		Game.palette(Data.Palettes.titleWater);
		for (int x = 0; x < this.width; x++) {
			// Math.floor turns this into a double expression before the byte cast. Adding the
			// reflection frame shifts the column, so the water tiles animate through 4 frames.
			byte tileX = (byte)(0 + (x + Math.floor(this.reflectionFrame)) % 4);
			
			// Each water band has its own pan factor and scroll value, and the band with the
			// largest radius is drawn first.
			panOffset = this.pan * water1Distance;
			Game.draw(
				Data.Tilesets.title4.get(tileX, (byte)40),
				((int)(Math.floor( MathUtils.mod(panOffset + this.water1X + (x * Data.Tilesets.title4.getTileWidth()), this.loopX) ))) - Data.Tilesets.title4.getTileWidth(),
				water1Y
			);
			
			panOffset = this.pan * water2Distance;
			for (int y = 0; y < 2; y++) {
				Game.draw(
					Data.Tilesets.title4.get(tileX, 41+y),
					((int)(Math.floor( MathUtils.mod(panOffset + this.water2X + (x * Data.Tilesets.title4.getTileWidth()), this.loopX) ))) - Data.Tilesets.title4.getTileWidth(),
					water2Y + (y * Data.Tilesets.title4.getTileHeight())
				);
			}
			
			panOffset = this.pan * water3Distance;
			for (int y = 0; y < 5; y++) {
				Game.draw(
					Data.Tilesets.title4.get(tileX, 43+y),
					((int)(Math.floor( MathUtils.mod(panOffset + this.water3X + (x * Data.Tilesets.title4.getTileWidth()), this.loopX) ))) - Data.Tilesets.title4.getTileWidth(),
					water3Y + (y * Data.Tilesets.title4.getTileHeight())
				);
			}
			
			panOffset = this.pan * water4Distance;
			for (int y = 0; y < 2; y++) {
				Game.draw(
					Data.Tilesets.title32.get(tileX, 6+y),
					((int)(Math.floor( MathUtils.mod(panOffset + this.water4X + (x * Data.Tilesets.title32.getTileWidth()), this.loopX) ))) - Data.Tilesets.title32.getTileWidth(),
					water4Y + (y * Data.Tilesets.title32.getTileHeight())
				);
			}
		}
		
		//reflection
		panOffset = this.pan * sunDistance;
		Game.palette(Data.Palettes.titleReflection);
		for (int y = 0; y < 3; y++) {
			Game.draw(
				Data.Tilesets.title32.get(4 + (int)Math.floor(this.reflectionFrame), 5 + y),
				panOffset + this.sun.x,
				reflectionY + (y * Data.Tilesets.title32.getTileHeight())
			);
		}
		
		//foliage-back
		panOffset = this.pan * foliageDistance;
		// This is a triangle wave of foliageFrame: min(ceil(f), ceil(15 - f))/2, truncated. It
		// rises from 0 at f = 0 to 4 near f = 7.5 and then falls back. For example, f = 3.2 gives
		// min(4, 12)/2 = 2.
		int angle = (int)(Math.min(Math.ceil(this.foliageFrame), Math.ceil(foliageFrameCount - this.foliageFrame))/2);
		Game.palette(Data.Palettes.titleFoliageBack);
		// The back sprite takes the negated angle plus a fixed -5, while the front sprite takes
		// +angle, so the two layers sway against each other.
		Game.draw(Data.Tilesets.title128.get(Tiles.title128Foliage), panOffset + foliageBackX, foliageY, 0, 0, -angle + foliageBackAngleOffset);
		
		//foliage-front
		Game.palette(Data.Palettes.titleFoliage);
		Game.draw(Data.Tilesets.title128.get(Tiles.title128Foliage), panOffset + foliageFrontX, foliageY, 0, 0, angle);
		
		//beach
		panOffset = this.pan * beachDistance;
		Game.palette(Data.Palettes.titleBeach);
		Game.draw(Data.Tilesets.title128.get(Tiles.title128Beach), panOffset + beachX, beachY);
		
		//cave
		panOffset = this.pan * caveDistance;
		for (int y = 0; y < 2; y++) {
			Game.palette(Data.Palettes.titleCliff);
			Game.draw(Data.Tilesets.title128.get(0, 2+y), panOffset + caveX, y * Data.Tilesets.title128.getTileHeight());
		}
		// The pixel texture's drawn extent ends at the cave's panned x, so it follows the cave as
		// pan changes.
		Game.draw(Data.Textures.pixel[0], 0, 0, panOffset + caveX, 240);
		
		//increment
		this.cloudBottomX = (this.cloudBottomX + cloudBottomSpeed) % this.loopX;
		// The cloud bands drift at 1/64 and 1/16 pixel per render, and taking the value modulo
		// loopX keeps the scroll values bounded.
		this.cloudTopX = (this.cloudTopX + cloudTopSpeed) % this.loopX;
		// The water speed is divided by the layer's factor, so smaller radii scroll faster: about
		// 0.5/8.93 ≈ 0.056 for the first band against 0.5/5.58 ≈ 0.090 for the fourth.
		this.water1X = (this.water1X + (waterSpeed/water1Distance)) % this.loopX;
		this.water2X = (this.water2X + (waterSpeed/water2Distance)) % this.loopX;
		this.water3X = (this.water3X + (waterSpeed/water3Distance)) % this.loopX;
		this.water4X = (this.water4X + (waterSpeed/water4Distance)) % this.loopX;
		this.reflectionFrame = (this.reflectionFrame + reflectionFrameStep) % 4;
		this.foliageFrame = (this.foliageFrame + foliageFrameStep) % foliageFrameCount;
		
		return true;
	}
	
}
