/*
 * Builds the audio options box: three 0–100 sliders write master, effect and music volume back to
 * Game as fractions, a checkbox toggles the muted volume between 0 and 1, and a button restarts
 * the speaker. The sliders and checkbox take their starting state from Game when loadOptions runs.
 * All three sliders share one Repeater, which each change passes to Game.repeatInput.
 */
package game.ui.screen.options;

import engine.input.Repeater;

import game.Data;
import game.Game;
import game.function.TimedFunction;
import game.ui.container.menu.BooleanOption;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;
import game.ui.container.menu.SliderOption;

public class AudioMenu extends Menu {

	public static final int
		boxWidth = 26 * 8,
		boxHeight = 10 * 8;

	private static final int
		sliderInputRepeat = 1,
		sliderOffset = 8 * 8,
		sliderWidth = 11 * 8,
		sliderMininum = 0,
		sliderMaximum = 100,
		sliderStep = 1,
		checkboxOffset = 22 * 8;

	private Repeater repeater;

	public AudioMenu(int x, int y) {

		super(x, y, boxWidth, boxHeight, true);
		enableCurtain();
		repeater = new Repeater();
	}

	@Override
	protected void instructions() {

		super.instructions();
		instructions.add((byte) 2, "");
		instructions.add((byte) 3, "MOVE");
		instructions.add((byte) 0, "DECREASE");
		instructions.add((byte) 1, "INCREASE");
		instructions.add((byte) 5, "BACK");
	}

	@Override
	protected void loadOptions() {

		int
			x = this.x + 2 * 8,
			y = this.y + 1 * 8;

		// The stored float is rounded to the nearest percentage, so 0.53 shows as 53.
		add(new SliderOption(this, x, y, "MASTER", sliderOffset, sliderWidth, sliderMininum, sliderMaximum, sliderStep,
				Math.round(Game.getMasterVolume() * 100f), false, true) {

			@Override
			protected void change(int value) {

				 // The slider's integer percentage is turned back into a fraction, so 53 becomes
				 // 0.53. sliderMininum and sliderMaximum fix the slider range at 0 to 100.
				 Game.setMasterVolume((float)value / 100f);
					// The move sound is played after the new volume is stored; the MUSIC slider
					// makes no such call.
					Game.playSoundEffect(Data.SoundEffects.menuMove2, (byte) 0, true);
				Game.repeatInput(sliderInputRepeat, repeater);
			}
		});

		y += 12;
		add(new SliderOption(this, x, y, "EFFECTS", sliderOffset, sliderWidth, sliderMininum, sliderMaximum, sliderStep,
				Math.round(Game.getSoundEffectVolume() * 100f), false, true) {

			@Override
			protected void change(int value) {

				 Game.setSoundEffectVolume((float)value / 100f);
				 Game.playSoundEffect(Data.SoundEffects.menuMove2, (byte) 0, true);
				 Game.repeatInput(sliderInputRepeat, repeater);
			}
		});

		y += 12;
		add (new SliderOption(this, x, y, "MUSIC", sliderOffset, sliderWidth, sliderMininum, sliderMaximum, sliderStep,
				Math.round(Game.getSoundTrackVolume() * 100f), false, true) {

			@Override
			protected void change(int value) {

				 Game.setSoundTrackVolume((float)value / 100f);
				 Game.repeatInput(sliderInputRepeat, repeater);
			}
		});

		y += 8 * 2;
		add(new BooleanOption(this, x, y, "MUTE WHEN UNFOCUSED", checkboxOffset ) {

			@Override
			public void action() {

				super.action();
				// Flips the muted volume: 0 becomes 1, and any other value becomes 0. solveChecked
				// reads exactly 0 as checked.
				Game.setMutedVolume(Game.getMutedVolume() == 0.0f ? 1 : 0);
			}

			@Override
			protected boolean solveChecked() {

				if (Game.getMutedVolume() == 0.0f)
					return true;
				return false;
			}
		});

		y += 8 * 2;
		add(new MenuOption(this, x, y, "DETECT DEVICE CHANGE") {

			@Override
			public void action() {

				Game.restartSpeaker();
				super.action();
				// The option is disabled at once and re-enabled by the queued TimedFunction built
				// with 60. set hands that function this option, because inside the anonymous
				// TimedFunction this names the function itself, not the option.
				setEnabled(false);
				Game.queue(new TimedFunction(60) {

					private MenuOption option;

					@Override
					public void call() {

						option.setEnabled(true);
					}

					private TimedFunction set(MenuOption option) {

						this.option = option;
						return this;
					}
				}.set(this));
			}
		});
	}
}
