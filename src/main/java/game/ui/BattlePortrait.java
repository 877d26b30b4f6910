/*
 * Draws a battle character portrait that can flash to show damage, on top of the base Portrait's
 * body and hair drawing. damageFlash(count) arms a number of flash cycles and render() advances
 * the shared frame counter once per call through solveDamageFlashing(), so flash timing depends on
 * how often render() is called. While a flash frame is active, the portrait area is filled with a
 * damage background and both sprite layers are tinted with one damage palette.
 */
package game.ui;

import game.Data;
import game.Game;
import game.constant.Tiles;

public class BattlePortrait extends Portrait {
	// variables
	private int damageFlashCount;
	private int damageFlashFrame;

	public BattlePortrait(int x, int y, byte mirror) {
		super(x, y, mirror);
		resetFlash();
	}

	public void damageFlash(int count) {
		damageFlashCount = count;
		// Each cycle starts at frame 12 and counts down in solveDamageFlashing().
		damageFlashFrame = 12;
	}

	public void resetFlash() {
		damageFlashCount = 0;
		damageFlashFrame = 0;
	}

	@Override
	public boolean render() {
		boolean isDamageFlashing = solveDamageFlashing();
		if (!isDamageFlashing) {
			Game.palette(bodyPalette);
		} else {
			Game.palette(Data.Palettes.uiDamageBackground);
			// Fills the whole portrait rectangle behind the character by stretching one pixel
			// texture to width by height.
			Game.draw(Data.Textures.pixel[0], x, y, width, height);
			Game.palette(Data.Palettes.uiDamageCharacter);
		}
		Game.draw(type.tilesets[spriteIndex].get(Tiles.characterPortraitBody), x, y, mirror);
		// The hair layer is optional; with no hair palette only the body is drawn.
		if (hairPalette != null) {
			if (!isDamageFlashing) {
				Game.palette(hairPalette);
			} else {
				Game.palette(Data.Palettes.uiDamageCharacter);
			}
			Game.draw(type.tilesets[spriteIndex].get(Tiles.characterPortraitHair), x, y, mirror);
		}

		return true;
	}

	/**
	 * Each count lasts 13 calls: frames 12 down to 6 return true (7 flashing calls), frames 5 to 1
	 * return false, and the call at frame 0 also returns false while it spends one count and
	 * reloads 12. For example, damageFlash(2) gives 14 flashing calls out of 26.
	 */
	private boolean solveDamageFlashing() {
		if (damageFlashCount > 0) {
			if (damageFlashFrame > 0) {
				// flash during the first half of each 12-frame period
				boolean output = (damageFlashFrame >= 6f);
				damageFlashFrame--;
				return output;
			} else {
				damageFlashCount--;
				damageFlashFrame = 12;
			}
		}

		return false;
	}
}
