package game.match;

import static org.junit.jupiter.api.Assertions.assertEquals;

import engine.kernel.function.Function;

import game.HeadlessMatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CameraTest
{
	/**
	 * A field, since the anonymous callback cannot modify a local variable.
	 */
	private int calls;

	@AfterEach
	void stop() throws Exception
	{
		HeadlessMatch.close();
	}

	@Test
	void aMoveCallsBackOnceThoughASnapFollows() throws Exception
	{
		// A client's turn starts from the callback of the camera's move to its character; the host
		// later snaps the camera when it resynchronizes the client.
		Camera camera = new Camera(HeadlessMatch.open().getCave());
		camera.moveTo(2, 3, new Function()
		{
			@Override
			public void call()
			{
				calls++;
			}
		});
		// The bound ends the loop even if the move never completes.
		for (int i = 0; i < 1000 && calls == 0; i++)
			camera.cycle();
		// The snap goes to the same point after the move has finished and must not fire the
		// callback again.
		camera.snapTo(2, 3);
		assertEquals(1, calls);
	}
}
