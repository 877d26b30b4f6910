/*
 * Checks that an AI's first queued action in a turn is due AI.startTurnDelay cycles later while a
 * following one is due at once. It does this on a headless match whose AIManager records queued
 * functions instead of scheduling them.
 */
package game.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import game.Game;
import game.HeadlessMatch;
import game.constant.profile.AIProfile;
import game.function.TimedFunction;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AITest
{
	@AfterEach
	void stop() throws Exception
	{
		HeadlessMatch.close();
	}

	@Test
	void onlyTheTurnsFirstActionWaits() throws Exception
	{
		List<TimedFunction> queued = new ArrayList<>();
		HeadlessMatch match = HeadlessMatch.open();
		// The override skips the base queue, so each TimedFunction lands in the list in call order
		// and its due cycle can be read.
		match.aiManager = new AIManager()
		{
			@Override
			public void queue(TimedFunction function)
			{
				queued.add(function);
			}
		};
		AI ai = new AI(AI.idOffset, true, AIProfile.amber, null);
		ai.play();
		ai.play(true);
		// Both checks read Game.getCycle() after play ran; at cycle 100 the first is due at 100 +
		// startTurnDelay, the second at 100.
		assertEquals(Game.getCycle() + AI.startTurnDelay, queued.get(0).getCycle());
		assertEquals(Game.getCycle(), queued.get(1).getCycle());
	}
}
