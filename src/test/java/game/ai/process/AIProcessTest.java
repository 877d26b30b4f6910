package game.ai.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import game.HeadlessMatch;
import game.ai.AI;
import game.constant.ItemType;
import game.constant.profile.AIProfile;
import game.map.character.Character;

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
		Character target = match.add(1, 1, 1);
		target.getInventory().add(ItemType.bandage);
		assertEquals(ItemType.bandage, new FightProcess(ai, null).solveItemToSteal(target));
	}
}
