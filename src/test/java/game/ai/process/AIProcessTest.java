/*
 * Tests FightProcess and DigProcess decisions on a headless match. Each test opens the match,
 * builds an AI, gives it a character with match.add(id, x, y), sets relationships, then asks a
 * process for one decision. Covered: an adjacent opponent counts as a threat, a profile with no
 * favourite steals the target's item, and digging is found in the only active quarter.
 */
package game.ai.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.Game;
import game.HeadlessMatch;
import game.ai.AI;
import game.ai.Pathfinder;
import game.constant.ItemType;
import game.constant.profile.AIProfile;
import game.map.cave.Cave;
import game.map.cave.Cell;
import game.map.character.Character;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AIProcessTest
{
	@AfterEach
	void stop() throws Exception
	{
		HeadlessMatch.close();
	}

	@Test
	void aFoeInReachThreatens() throws Exception
	{
		HeadlessMatch match = HeadlessMatch.open();
		AI ai = new AI(AI.idOffset, true, AIProfile.amber, null);
		ai.setCharacter(match.add(AI.idOffset, 1, 1));
		// The relationship to id 1 is marked before that character exists; it is then placed at
		// (2, 1), one cell right of the AI at (1, 1).
		ai.fetchRelationship(1).addOpponent();
		match.add(1, 2, 1);
		assertTrue(new FightProcess(ai, null).solveThreatened());
	}

	@Test
	void withoutAFavouriteASupplyIsStolen() throws Exception
	{
		HeadlessMatch match = HeadlessMatch.open();
		// lime has no favourite item.
		AI ai = new AI(AI.idOffset, true, AIProfile.lime, null);
		ai.setCharacter(match.add(AI.idOffset, 1, 1));
		// The target shares the AI's cell and has no relationship set; its bandage is its only
		// item.
		Character target = match.add(1, 1, 1);
		target.getInventory().add(ItemType.bandage);
		assertEquals(ItemType.bandage, new FightProcess(ai, null).solveItemToSteal(target));
	}

	@Test
	void aComputerDigsInTheOnlyActiveQuarterAcrossTheCave() throws Exception
	{
		HeadlessMatch match = HeadlessMatch.open();
		Cave cave = match.getCave();
		// Only the bottom-right quarter is still active and undug; the computer stands in the
		// top-left corner, farther from it than the cave's size.
		Field field = Cave.class.getDeclaredField("active");
		field.setAccessible(true);
		boolean[] active = (boolean[]) field.get(cave);
		active[0] = active[1] = active[2] = false;
		for (int y = 0; y < cave.getSize(); y++)
			for (int x = 0; x < cave.getSize(); x++)
			{
				Cell cell = cave.getCell(x, y);
				// getCell can return null, so only existing cells are marked, dug everywhere
				// except quarter 3.
				if (cell != null)
					cell.setDug(cave.solveZone(x, y) != 3);
			}
		AI ai = new AI(AI.idOffset, true, AIProfile.amber, null);
		ai.setCharacter(match.add(AI.idOffset, 0, 0));
		// The pathfinder reads the cave through Game.match, the match opened at the start of this
		// test.
		Pathfinder pathfinder = new Pathfinder()
		{
			@Override
			protected Cave map()
			{
				return Game.match.getCave();
			}
		};
		assertTrue(new DigProcess(ai, pathfinder).dig(new ProcessLoop()));
	}
}
