/*
 * Applies character movement packets. Each handler parses a cid plus coordinates or a direction,
 * finds the character with findClientCharacter and updates it, returning false after Network.error
 * on bad input. createMoveRequest builds the outgoing move packet for a target cell.
 */
package game.netcode;

import engine.EngineNetwork;

import game.Data;
import game.Game;
import game.Network;

public class ClientMoveNetcode extends ClientNetcode
{
	/**
	 * Moves the character to the cell, pans the camera to the same cell and refreshes the
	 * neighbours around it.
	 */
	public static boolean receiveMove(final String[] packet)
	{
		final int cid;
		final int cx;
		final int cy;
		try
		{
			cid = Integer.parseInt(packet[1]);
			cx = Integer.parseInt(packet[2]);
			cy = Integer.parseInt(packet[3]);
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		final game.map.character.Character character = Game.match.getRoster().findClientCharacter(cid);
		character.moveTo(cx, cy);
		Game.match.getCamera().moveTo(cx, cy);
		Game.match.updateNeighbours(character);
		return true;
	}
	/**
	 * Places the character directly, with no camera movement or neighbour refresh.
	 */
	public static boolean receiveSetPosition(final String[] packet)
	{
		final int cid;
		final int cx;
		final int cy;
		try
		{
			cid = Integer.parseInt(packet[1]);
			cx = Integer.parseInt(packet[2]);
			cy = Integer.parseInt(packet[3]);
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getRoster().findClientCharacter(cid).setCoordinates(cx, cy);
		return true;
	}
	public static boolean receiveSetDirection(final String[] packet)
	{
		final int cid;
		final byte direction;
		try
		{
			cid = Integer.parseInt(packet[1]);
			direction = Byte.parseByte(packet[2]);
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getRoster().findClientCharacter(cid).setDirection(direction);
		return true;
	}
	public static boolean receiveTeleport(final String[] packet)
	{
		final int cid;
		final int cx;
		final int cy;
		try
		{
			cid = Integer.parseInt(packet[1]);
			cx = Integer.parseInt(packet[2]);
			cy = Integer.parseInt(packet[3]);
		}
		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}
		// A spirit is added at the old cell, and again after setCoordinates, when character.x and
		// character.y already hold the new cell. The local player's camera snaps and flashes,
		// while other players' cameras pan.
		final game.map.character.Character character = Game.match.getRoster().findClientCharacter(cid);
		Game.match.getCave().addSpirit(character.x, character.y);
		character.setCoordinates(cx, cy);
		if(cid == Game.getClientId())
		{
			Game.match.getCamera().snapTo(cx, cy);
			Game.match.fadeFlash((byte) -1, true);
		}
		else
			Game.match.getCamera().moveTo(cx, cy);
		Game.match.getCave().addSpirit(character.x, character.y);
		Game.match.updateNeighbours(character);
		Game.playSoundEffect(Data.SoundEffects.miscTeleport, (byte) 2, true);
		return true;
	}
	public static String[] createMoveRequest(final int cx, final int cy)
	{
		return EngineNetwork.Packet.create("100", cx, cy);
	}
}
