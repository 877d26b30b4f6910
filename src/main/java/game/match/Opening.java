/*
 * Plays the island intro before cave play. The island is centred in the rectangle, and two rafts
 * drift toward it from either side while the wake animation cycles. start jumps the shared fade
 * fully out and fades it in, then cycle counts down duration ticks before fading out again. When
 * that fade-out finishes, done is set, which stops cycle and render, and a loaded message is sent
 * to the server. Match.start later removes this object and fades back in.
 */
package game.match;

import engine.kernel.Cyclable;
import engine.kernel.function.Function;
import engine.kernel.type.geometry.FloatPoint2d;
import engine.kernel.type.geometry.IntRectangle;
import engine.video.Fade;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.map.island.Island;
import game.netcode.ClientMatchNetcode;

public class Opening extends IntRectangle implements Cyclable, Renderable {

	/**
	 * Raises the island 16 pixels above the centre.
	 */
	private static final int		islandOffsetY	= -16;
	// 	x			y
	private static final int[]	raftOffset						= new int[] { -16, 64 };
	/**
	 * Movement per cycle. Over the 300-tick duration each raft moves 7.5 pixels toward the centre
	 * and 30 pixels up. It keeps moving during the fade-out until done is set.
	 */
	private static final float[]	raftSpeed						= new float[] { .025f, -.1f }; //x, y
	/**
	 * The wake frame advances once every 15 render calls.
	 */
	private static final int		frameDelay						= 15;
	private static final int		duration						= 5 * 60;

	private Island			island;
	private Fade			fade;
	private OpeningRaft		dogRaft;
	private OpeningRaft		ponyRaft;

	private int				frame;
	private int				frameTime;

	private int				time;
	private boolean			done;

	private int				render_oceanX;
	private int				render_oceanY;

	//----------------------------------------------------------------------------------------------

	public Opening(int x, int y, int width, int height, Island island, Fade fade) {
		super(x, y, width, height);
		this.island = island;
		this.fade = fade;

		// The island size is in 8-pixel tiles, and the width uses size + 2. Example: width 304,
		// height 224 and size 20 give x = 152 - 176 / 2 = 64 and y = 112 - 80 - 16 = 16, with
		// integer division.
		this.island.setCoordinates(this.x + this.width / 2 - (this.island.getSize() + 2) * 8 / 2, this.y + this.height / 2 - this.island.getSize() * 8 / 2 + Opening.islandOffsetY);
		//island left
		this.dogRaft = new OpeningRaft(this.island.x + (this.island.getEntrance().x + 1) * 8 + Opening.raftOffset[0], this.island.y + this.island.getEntrance().y * 8 + Opening.raftOffset[1], Opening.raftSpeed[0], Opening.raftSpeed[1], Data.Palettes.islandBannerDog);
		//island right
		this.ponyRaft = new OpeningRaft(this.island.x + (this.island.getEntrance().x + 1) * 8 - Opening.raftOffset[0], this.island.y + this.island.getEntrance().y * 8 + Opening.raftOffset[1], -Opening.raftSpeed[0], Opening.raftSpeed[1], Data.Palettes.islandBannerPony);

		this.frame = 0;
		this.frameTime = 0;
		this.done = false;

		// The ocean texture is centred once here, not on every render.
		this.render_oceanX = this.x + this.width / 2 - Game.getTexture(Data.Textures.islandOcean).getWidth() / 2;
		this.render_oceanY = this.y + this.height / 2 - Game.getTexture(Data.Textures.islandOcean).getHeight() / 2;
	}

	//----------------------------------------------------------------------------------------------

	public void start() {
		// A duration of -1 jumps straight to the fully faded state, which is then faded in over
		// 15.
		this.fade.out((byte) -1, -1);
		this.time = Opening.duration;
		this.done = false;
		this.fade.in(15);
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void included() {
	}

	@Override
	public void excluded() {
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public void cycle() {
		if (this.done)
			return;

		this.dogRaft.cycle();
		this.ponyRaft.cycle();

		// When time is 0, the fade-out has already been queued, so only the rafts keep moving.
		if (this.time == 0)
			return;
		this.time--;
		// Fires once, on the tick that reaches zero.
		if (this.time == 0)
			this.fade.out((byte) -1, 15, new Function() {
				@Override
				public void call() {
					// done stops both cycle and render. The loaded message tells the server this
					// client finished the intro.
					done = true;
					Game.clientSend(ClientMatchNetcode.createLoaded());
				}
			});
	}

	//----------------------------------------------------------------------------------------------

	@Override
	public boolean render() {
		if (this.done)
			return false;

		Game.palette(this.island.getTheme().waterPaletteId);
		Game.draw(Data.Textures.pixel[1], this.x, this.y, this.width, this.height);
		Game.draw(Data.Textures.islandOcean, this.render_oceanX, this.render_oceanY);

		this.island.render();
		this.dogRaft.render();
		this.ponyRaft.render();

		// The wake frame is advanced here rather than in cycle, so the animation speed follows
		// render calls. The frame wraps around at the length of islandWakeYs.
		this.frameTime++;
		if (this.frameTime >= Opening.frameDelay) {
			this.frame = (this.frame + 1) % Tiles.islandWakeYs.length;
			this.frameTime = 0;
		}

		return true;
	}

	//----------------------------------------------------------------------------------------------

	private class OpeningRaft extends FloatPoint2d implements Cyclable, Renderable {

		/**
		 * The wake is drawn 7 pixels below the raft.
		 */
		private static final int						wakeOffsetY		= 7;

		private FloatPoint2d				speed;
		private int							bannerPaletteId;

		//----------------------------------------------------------------------------------------------

		public OpeningRaft(float x, float y, float speedX, float speedY, int bannerPaletteId) {
			super(x, y);
			this.speed = new FloatPoint2d(speedX, speedY);
			this.bannerPaletteId = bannerPaletteId;
		}

		//----------------------------------------------------------------------------------------------

		@Override
		public void included() {
		}

		@Override
		public void excluded() {
		}

		//----------------------------------------------------------------------------------------------

		@Override
		public void cycle() {
			this.x += this.speed.x;
			this.y += this.speed.y;
		}

		//----------------------------------------------------------------------------------------------

		@Override
		public boolean render() {
			Game.palette(Opening.this.island.getTheme().waterPaletteId);
			// Reads the outer Opening's current frame, so both rafts animate in step.
			Game.draw(Data.Tilesets.island.get((byte) 7, Tiles.islandWakeYs[Opening.this.frame]), this.x, this.y + OpeningRaft.wakeOffsetY);

			Game.palette(Data.Palettes.islandRaft);
			Game.draw(Data.Tilesets.island.get(Tiles.islandRaft), this.x, this.y);

			// The banner is drawn last, over the raft, in the dog or pony palette.
			Game.palette(this.bannerPaletteId);
			Game.draw(Data.Tilesets.island.get(Tiles.islandBanner), this.x, this.y);

			return true;
		}

		//----------------------------------------------------------------------------------------------

	}

	//----------------------------------------------------------------------------------------------

}
