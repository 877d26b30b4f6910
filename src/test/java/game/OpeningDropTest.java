package game;

import static game.LiveMatch.guest;
import static game.LiveMatch.run;
import static game.LiveMatch.until;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Job 21's opening: a guest whose connection breaks off after the host's START, before it has
 * loaded the match, leaves the match to the rest, which starts it.
 */
class OpeningDropTest
{
	@AfterAll
	static void stop()
	{
		LiveMatch.close();
	}

	@Test
	void theMatchStartsWithoutAGuestLostInItsOpening() throws Exception
	{
		LiveMatch.lobby();
		// The guest does not load the match after START.
		LiveMatch.loads = false;
		run(LiveMatch.start);
		// The host must have opened and loaded the match before the guest's connection breaks.
		until(() -> Game.match.isOpened() && Game.match.getServerData().fetchStorage(255).isLoaded(), null);
		LiveMatch.reset();
		until(() -> Game.match.isStarted() && Game.match.getRoster().findPlayerByCid(guest) == null, null);
	}
}
