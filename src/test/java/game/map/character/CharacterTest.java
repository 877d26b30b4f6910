/*
 * Builds characters in a headless match to check two rules. A character with no movement points
 * can act only when another character shares its cell. Equipping a copy moves the copy's earlier
 * item into the copy's own inventory and leaves the original's inventory unchanged.
 */
package game.map.character;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.HeadlessMatch;
import game.constant.ItemType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CharacterTest
{
	/**
	 * Closing the match after each test means every test opens its own fresh match.
	 */
	@AfterEach
	void stop() throws Exception
	{
		HeadlessMatch.close();
	}

	@Test
	void outOfMovesItActsOnlyWithSomeoneOnItsCell() throws Exception
	{
		HeadlessMatch match = HeadlessMatch.open();
		Character character = match.add(256, 1, 1);
		character.setMp((byte) 0);
		Character other = match.add(1, 2, 1);
		assertFalse(character.canAct());
		other.setCoordinates(1, 1);
		assertTrue(character.canAct());
	}

	@Test
	void aCopySwapsItsEquipmentIntoItsOwnInventory() throws Exception
	{
		HeadlessMatch match = HeadlessMatch.open();
		Character character = match.add(1, 1, 1);
		character.getEquipment().add(ItemType.gully);
		Character copy = new Character(character);
		copy.getEquipment().add(ItemType.cutlass);
		assertTrue(copy.getInventory().contains(ItemType.gully));
		assertFalse(character.getInventory().contains(ItemType.gully));
	}
}
