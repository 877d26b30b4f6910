/*
 * Saves a Profile with a changed name and pony sprite, then loads a new Profile and checks that
 * both values came back.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ProfileTest {
	@Test
	void savedProfileLoadsBack() throws Exception {
		Profile profile = new Profile();
		profile.load();
		profile.setName("Rover");
		profile.setPonySprite((byte) 3);
		profile.save();
		Profile loaded = new Profile();
		loaded.load();
		assertEquals("Rover", loaded.getName());
		assertEquals(3, loaded.getPonySprite());
	}
}
