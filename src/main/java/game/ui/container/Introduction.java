/*
 * Startup sequence that shows an engine logo and then an author logo, pans the title background
 * into place and hands control to the title screen. Steps chain through fade and timer callbacks.
 * activate fades the game out, showEngine fades in and waits 60 timer ticks, and hideEngine fades
 * the local palettes out and waits 30. showAuthor and hideAuthor repeat this for the author logo.
 * panForeground sets the pan to -90 for cycle to ease toward zero, and showTitle fades out, hides,
 * then restores focus, fades in and starts the music. Button 4 skips straight to that hand-over.
 * included and excluded register and remove the local Fade and Timer with Game.
 */
package game.ui.container;

import engine.input.Inputtable;
import engine.kernel.Cyclable;
import engine.kernel.Timer;
import engine.kernel.function.Function;
import engine.video.Fade;
import engine.video.render.Palette;

import game.Data;
import game.Game;
import game.ui.UIContainer;

public class Introduction extends UIContainer implements Cyclable, Inputtable {

	/**
	 * Step values read by cycle and render; step starts at 0, which neither of them acts on.
	 */
	private static final int stepEngine = 1;
	private static final int stepAuthor = 2;
	private static final int stepPanBackground = 3;
	private static final int stepShowTitle = 4;

	/**
	 * Centres a 192 by 192 logo on a 432 by 240 screen: x = 216 - 96 = 120, y = 120 - 96 = 24.
	 */
	private static final float logoX = (432 / 2) - (192 / 2);
	private static final float logoY = (240 / 2) - (192 / 2);

	/**
	 * Each cycle closes 1/48 of the remaining distance between the pan and zero, starting from
	 * -90.
	 */
	private static final float backgroundPanStart = -90.0f;
	private static final float backgroundPanDivider = 48.0f;

	/**
	 * Gates both cycle and render; it is cleared on either path to the title screen.
	 */
	private boolean active = false;

	private Fade fade;
	private Timer timer;
	private int step;

	/**
	 * Public constructor.
	 */
	public Introduction() {
		this.fade = new Fade();
		{
			// Logo and title palettes handed to the local Fade, which the hide and show steps fade
			// out and in.
			this.fade.addPalettes(new Palette[] {
				Game.getPalette(Data.Palettes.authorLogo),
				Game.getPalette(Data.Palettes.engineLogo),
				Game.getPalette(Data.Palettes.productionLogo),

				Game.getPalette(Data.Palettes.titleBeach),
				Game.getPalette(Data.Palettes.titleCliff),
				Game.getPalette(Data.Palettes.titleCloud),
				Game.getPalette(Data.Palettes.titleFoliage),
				Game.getPalette(Data.Palettes.titleFoliageBack),
				Game.getPalette(Data.Palettes.titleSky),
				Game.getPalette(Data.Palettes.titleSun),
				Game.getPalette(Data.Palettes.titleWater)
			});
		}

		this.timer = new Timer();
		this.step = 0;
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#focused()
	 */
	@Override public void focused() {
		super.focused();

		// Gaining focus is what starts the whole sequence.
		this.activate();
	}

	/* (non-Javadoc)
	 * @see engine.input.Inputtable#inputPress(byte, byte)
	 */
	@Override public void inputPress(byte port, byte button) {
		switch(button) {
			case 4:
				this.timer.interrupt();

				// The skip path mirrors showTitle but also fades the local palettes in and sets
				// the pan to 0 itself, since the skip may come mid-logo or mid-pan, before cycle
				// has snapped it.
				Game.fadeOut((byte) 1, -1, new Function() {

					@Override public void call() {
						Introduction.this.timer.interrupt();
						Introduction.this.fade.in(-1);
						Introduction.this.active = false;
						Introduction.this.hide();

						Introduction.this.timer.start(5, new Function() {

							@Override public void call() {
								Game.titleScreen.getBackground().setPan(0.0f);

								Game.ui.resetFocus();
								Game.fadeIn(2);

								Game.playSoundTrack(Data.SoundTracks.title);

								/**
								 * Play ambience.
								 */
								Introduction.this.timer.start(240, new Function() {

									@Override public void call() {
										Game.titleScreen.playAmbience();
									}

								});
							}

						});
					}

				});
				break;
		}
	}

	@Override public void included() {
		Game.include(this.fade);
		Game.include(this.timer);
	}

	@Override public void excluded() {
		Game.exclude(this.fade);
		Game.exclude(this.timer);
	}

	/* (non-Javadoc)
	 * @see engine.kernel.Cyclable#cycle()
	 */
	@Override public void cycle() {
		if (!this.active) {
			return;
		}

		switch(this.step) {
			case Introduction.stepPanBackground:
				// From -90 the first step gives -90 + 90 / 48 = -88.125; the approach is geometric
				// and never reaches zero exactly, so the ceil test ends it once the pan rises
				// above -1.
				Game.titleScreen.getBackground().setPan(Game.titleScreen.getBackground().getPan() + (0 - Game.titleScreen.getBackground().getPan()) / Introduction.backgroundPanDivider);

				if (Math.ceil(Game.titleScreen.getBackground().getPan()) >= 0) {
					// Snaps to exactly zero before handing over.
					Game.titleScreen.getBackground().setPan(0);

					this.showTitle();
				}
		}

	}

	@Override public boolean render() {
		// Only the two logo steps draw here; the pan step draws nothing of its own, and the method
		// always returns true.
		if (this.active) {
			switch(this.step) {
				case Introduction.stepEngine:
					Game.palette(Data.Palettes.uiWhite);
					// A full-screen white fill sits under each logo.
					Game.draw(Data.Textures.pixel[2], 0.0f, 0.0f, 432.0f, 240.0f);

					Game.palette(Data.Palettes.engineLogo);
					Game.draw(Game.getTexture(Data.Textures.engine), Introduction.logoX, Introduction.logoY);
					break;

				case Introduction.stepAuthor:
					Game.palette(Data.Palettes.uiWhite);
					Game.draw(Data.Textures.pixel[2], 0.0f, 0.0f, 432.0f, 240.0f);

					Game.palette(Data.Palettes.authorLogo);
					Game.draw(Game.getTexture(Data.Textures.author), Introduction.logoX, Introduction.logoY);
					break;
			}
		}

		return true;
	}

	private void activate() {
		this.active = true;

		// The first logo waits for the game-wide fade-out before it appears.
		Game.fadeOut((byte) 1, -1, new Function() {

			@Override public void call() {
				Introduction.this.showEngine();
			}

		});
	}

	private void showEngine() {
		this.step = Introduction.stepEngine;

		// The engine logo fades in through Game, while the later steps fade through the local
		// Fade.
		Game.fadeIn(5, new Function() {

			@Override public void call() {
				Introduction.this.timer.start(60, new Function() {

					@Override public void call() {
						Introduction.this.hideEngine();
					}

				});
			}

		});
	}

	private void hideEngine() {
		// Logo fades out, then a 30-tick pause before the next step.
		this.fade.out((byte) 1, 5, new Function() {

			@Override public void call() {
				Introduction.this.timer.start(30, new Function() {

					@Override public void call() {
						Introduction.this.showAuthor();
					}

				});
			}

		});
	}

	private void showAuthor() {
		this.step = Introduction.stepAuthor;

		this.fade.in(5, new Function() {

			@Override public void call() {
				Introduction.this.timer.start(60, new Function() {

					@Override public void call() {
						Introduction.this.hideAuthor();
					}

				});
			}

		});
	}

	private void hideAuthor() {
		// Same hide-and-pause pattern as hideEngine, leading into the background pan.
		this.fade.out((byte) 1, 5, new Function() {

			@Override public void call() {
				Introduction.this.timer.start(30, new Function() {

					@Override public void call() {
						Introduction.this.panForeground();
					}

				});
			}

		});
	}

	private void panForeground() {
		this.step = Introduction.stepPanBackground;

		// The pan is set before the fade-in, so the background appears already offset.
		Game.titleScreen.getBackground().setPan(Introduction.backgroundPanStart);

		this.fade.in(5);
	}

	private void showTitle() {
		// Step 4 is handled by neither cycle nor render, so the easing stops here.
		this.step = Introduction.stepShowTitle;

		Game.fadeOut((byte) 1, -1, new Function() {

			@Override public void call() {
				Introduction.this.active = false;
				Introduction.this.hide();

				Introduction.this.timer.start(5, new Function() {

					@Override public void call() {
						Game.ui.resetFocus();
						Game.fadeIn(2);

						// Title music starts with the fade-in; the ambience follows 240 timer
						// ticks later.
						Game.playSoundTrack(Data.SoundTracks.title);

						/**
						 * Play ambience.
						 */
						Introduction.this.timer.start(240, new Function() {

							@Override public void call() {
								Game.titleScreen.playAmbience();
							}

						});
					}

				});
			}

		});
	}

}
