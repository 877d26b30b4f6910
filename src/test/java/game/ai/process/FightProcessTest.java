package game.ai.process;

import static org.junit.jupiter.api.Assertions.assertSame;

import game.Game;
import game.HeadlessMatch;
import game.ai.AI;
import game.ai.Pathfinder;
import game.constant.profile.AIProfile;
import game.map.cave.Cave;
import game.map.character.Character;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FightProcessTest
{
	/**
	 * map() reads Game.match on each call, so this shared pathfinder follows the new match that
	 * each test opens.
	 */
	private static final Pathfinder pathfinder = new Pathfinder()
	{
		@Override
		protected Cave map()
		{
			return Game.match.getCave();
		}
	};

	@AfterEach
	void stop() throws Exception
	{
		HeadlessMatch.close();
	}

	@Test
	void heroicSavesAFriendInReachFromTheFoeItCanKill() throws Exception
	{
		HeadlessMatch match = HeadlessMatch.open();
		// amber fights heroically: a friend in reach shares its cell with two foes, and one hit
		// kills only the first.
		AI ai = new AI(AI.idOffset, true, AIProfile.amber, null);
		ai.setCharacter(match.add(AI.idOffset, 1, 1));
		match.add(1, 2, 1);
		ai.fetchRelationship(1).addTeammate();
		Character weak = match.add(2, 2, 1);
		// With 1 hp, a single hit kills this foe.
		weak.setHp((byte) 1);
		// The second foe on the friend's cell keeps its full hp, so it is not the one a single hit
		// can kill.
		match.add(3, 2, 1);
		ai.fetchRelationship(2).addOpponent();
		ai.fetchRelationship(3).addOpponent();
		FightProcess process = new FightProcess(ai, pathfinder);
		process.attack(new ProcessLoop());
		assertSame(weak, process.getAttackTarget());
	}

	@Test
	void vengefulTakesTheMostHatedFoe() throws Exception
	{
		HeadlessMatch match = HeadlessMatch.open();
		// red fights aggressively and is vengeful: the first foe found is the more hated one.
		AI ai = new AI(AI.idOffset, true, AIProfile.red, null);
		ai.setCharacter(match.add(AI.idOffset, 1, 1));
		Character hated = match.add(1, 2, 1);
		ai.fetchRelationship(1).addOpponent();
		// The recorded attack makes foe 1 more hated than foe 2.
		ai.fetchRelationship(1).addAttack();
		match.add(2, 2, 1);
		ai.fetchRelationship(2).addOpponent();
		FightProcess process = new FightProcess(ai, pathfinder);
		process.attack(new ProcessLoop());
		assertSame(hated, process.getAttackTarget());

		// A third foe, hated more, found last.
		Character mostHated = match.add(3, 2, 1);
		ai.fetchRelationship(3).addOpponent();
		// The recorded defeat has to outweigh foe 1's attack for this foe to be chosen.
		ai.fetchRelationship(3).addDefeat();
		// Cleared so that the second attack chooses a target afresh instead of keeping the first
		// one.
		process.clear();
		process.attack(new ProcessLoop());
		assertSame(mostHated, process.getAttackTarget());
	}
}
