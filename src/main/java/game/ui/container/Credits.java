/*
 * Scrolling credits screen. The constructor flattens the grouped Strings.credits lines into one
 * Text array in group order; refresh places every line relative to the container's y; cycle lowers
 * y to scroll upward, speeding up over time. Once the last line has passed the top edge, back
 * fades out, hides the screen and fades in again. Each time the screen gains focus, the scroll
 * position and speed are reset and the credits track starts; button 5 stops the track and leaves
 * early through the same back path.
 */
package game.ui.container;

import engine.input.Inputtable;
import engine.kernel.Cyclable;
import engine.kernel.function.Function;

import game.Data;
import game.Game;
import game.constant.Strings;
import game.ui.Instructions;
import game.ui.Text;
import game.ui.TitleLogo;
import game.ui.UIContainer;

public class Credits extends UIContainer implements Cyclable, Inputtable {

	private static final int lineSpace = 12;
	private static final int groupSpace = 48;
	private static final int topMargin = 244;

	private TitleLogo logo;
	private Text texts[]; // Line buffer.

	/**
	 * speed runs from 0 to 8 and sets how many frames pass between one-pixel steps; frame counts
	 * those frames.
	 */
	private int speed;
	private int frame;

	/**
	 * Public constructor.
	 */
	public Credits() {
		this.logo = new TitleLogo(0, 0);
		{
			// Counts every line so the buffer holds one Text per credit line.
			int size = 0;
			for (String[] group : Strings.credits) {
				size += group.length;
			}

			this.texts = new Text[size];

			int index = 0;
			for (int g = 0; g < Strings.credits.length; g++) {
				for (int l = 0; l < Strings.credits[g].length; l++) {
					// index is the number of lines in earlier groups, so index + l is the line's
					// flat position.
					this.texts[index + l] = new Text(8, 0, Strings.credits[g][l], true);
				}

				index += Strings.credits[g].length;
			}
		}

		this.speed = 0;
		this.frame = 0;
	}

	/**
	 * Invoked back method.
	 */
	public void back() {
		// The cancel sound, hide and fade-in all wait until the fade-out completes.
		Game.fadeOut((byte) -1, 2, new Function() {

			@Override public void call() {
				Game.playSoundEffect(Data.SoundEffects.menuCancel, (byte) 0, true);

				Credits.this.hide();
				Game.fadeIn(2);
			}

		});
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#instructions()
	 */
	@Override protected void instructions() {
		this.instructions = new Instructions();

		// Button 5 is labelled here to match the only button inputPress handles.
		this.instructions.add((byte) 5, "BACK");
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#focused()
	 */
	@Override public void focused() {
		super.focused();

		// Resetting y restarts the scroll from its first position every time the screen is focused
		// again.
		this.y = 0;
		this.speed = 0;
		this.frame = 0;

		/**
		 * Play credits track.
		 */
		Game.playSoundTrack(Data.SoundTracks.credits);
	}

	@Override public void included() {

	}

	@Override public void excluded() {

	}

	/* (non-Javadoc)
	 * @see engine.kernel.Cyclable#cycle()
	 */
	@Override public void cycle() {
		if (this.isVisible() != true) {
			return;
		}

		/**
		 * Move lines up at an accelerating rate.
		 */
		this.frame = (this.frame + 1) % (32 / (this.speed + 1));
		// The step interval is 32 / (speed + 1) in integer division: 32 frames at speed 0, 16 at
		// 1, 10 at 2, and 3 once speed caps at 8; each wrap to 0 moves y up one pixel and raises
		// speed.
		if (this.frame == 0) {
			this.y--;

			if (this.speed < 8) {
				this.speed++;
			}
		}

		// Line positions depend on y, so they are recomputed every cycle.
		this.refresh();

		/**
		 * Return to the previous interface after the last credits line has disappeared from the screen.
		 */
		if ((this.texts[this.texts.length - 1].y + 8) < 0) {
			// The check uses the last line of the last group plus 8 pixels for its height, so it
			// fires only once that line lies wholly above y = 0.
			this.back();
		}
	}

	/* (non-Javadoc)
	 * @see engine.input.Inputtable#inputPress(byte, byte)
	 */
	@Override public void inputPress(byte port, byte button) {
		switch(button) {
			case 5:
				Game.stopSoundTrack();
				this.back();
				break;
		}
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#refresh()
	 */
	@Override public void refresh() {
		super.refresh();

		/**
		 * Compute element coordinates.
		 */
		{
			/**
			 * Logo.
			 */
			this.logo.y = this.y + 8;

			/**
			 * Credit lines.
			 */
			int index = 0;
			// The same group-by-group walk as the constructor, so line order in texts matches.
			for (int g = 0; g < Strings.credits.length; g++) {
				int group = g;
				for (int l = 0; l < Strings.credits[g].length; l++) {
					int line = l;
					int totalLines = 0;

					// totalLines sums the lines of earlier groups and so equals index.
					for (int i = 0; i < group; i++) {
						totalLines += Strings.credits[i].length;
					}

					this.texts[index + l].y = this.y + Credits.topMargin + (Credits.groupSpace * group) + (Credits.lineSpace * line) + (Credits.lineSpace * totalLines);
				}

				index += Strings.credits[g].length;
			}
		}
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#render()
	 */
	@Override public boolean render() {
		if (super.render() != true) {
			return false;
		}

		/**
		 * Draw logo.
		 */
		this.logo.render();

		/**
		 * Draw credit lines.
		 */
		for (Text text : this.texts) {
			text.render();
		}

		/**
		 * Draw instructions.
		 */
		this.instructions.render();

		return true;
	}

}
