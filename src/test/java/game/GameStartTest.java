/*
 * Launches the full game through Game.main on the test thread while a daemon thread waits on
 * engine cycles and queues work back into the game. At cycle 60 it presses ACTION. At cycle 240 it
 * records the window title, size, volume, soundtrack state and sound-effect count, checks a
 * replaced palette texture, and exits the cartridge so that main returns. The test then asserts
 * the recorded values and checks that the settings file kept the preset volume and gained a
 * resolution entry.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import engine.Engine;
import engine.kernel.function.Function;
import engine.video.render.Palette;
import engine.video.render.Texture;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * Starts the game the way its main does, skips the introduction with ACTION, and exits.
 */
class GameStartTest {
	@Test
	void startsWithItsDataAndKeepsItsSettings() throws Exception {
		Path settings = Path.of("settings.hpc");
		// The volume written here is expected both in the game's reported volume and in the
		// settings file after the game writes it back.
		Files.write(settings, List.of("AUDIO_MASTER_VOLUME=0.25"));
		AtomicReference<String> seen = new AtomicReference<>("not reached");
		AtomicInteger replacedPaletteTexture = new AtomicInteger(-1);
		Thread player = new Thread(() -> {
			waitForCycle(60);
			Game.queue(new Function() {
				public void call() {
					// Input hands a key press to the cartridge; button 4 is ACTION.
					Engine.getCartridge().inputPress((byte) 0, (byte) 4);
				}
			});
			waitForCycle(240);
			Game.queue(new Function() {
				public void call() {
					seen.set(Display.getTitle() + " " + Display.getWidth() + "x" + Display.getHeight()
						+ " volume " + Game.getMasterVolume() + " track " + Engine.getSpeaker().isSoundTrackPlaying()
						+ " effects " + Engine.getMemory().countSoundEffects());
					// A palette rebuilt by a fade step releases its old texture, which then binds nothing.
					Palette palette = new Palette(0x00, 0x10, 0x20, 0x30);
					Texture replaced = palette.getTexture();
					palette.darken();
					palette.getTexture();
					GL11.glBindTexture(Texture.target, 0);
					replaced.bind();
					replacedPaletteTexture.set(GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D));
					Engine.getCartridge().exit();
				}
			});
		});
		player.setDaemon(true);
		player.start();
		Game.main(new String[0]);
		assertEquals("Dog & Pony Game 864x480 volume 0.25 track true effects 41", seen.get());
		assertEquals(0, replacedPaletteTexture.get());
		String written = Files.readString(settings);
		assertTrue(written.contains("AUDIO_MASTER_VOLUME=0.25\n"), written);
		assertTrue(written.contains("VIDEO_RESOLUTION_X=864\n"), written);
	}
	
	private static void waitForCycle(long cycle) {
		// Polls every 10 ms until a cartridge exists and the engine cycle reaches the target; an
		// interrupt abandons the wait early.
		while (Engine.getCartridge() == null || Engine.getCycle() < cycle) {
			try { Thread.sleep(10); } catch (InterruptedException ex) { return; }
		}
	}
}
