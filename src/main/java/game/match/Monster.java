/*
 * Links a monster's cid and type to its map Character, a computer-type Marker and, on the host
 * only, an AI. The marker reads its team and position from the character, so it shows no team and
 * no position until setCharacter is called. The static ownsCid tells monster cids apart from other
 * cids by a fixed offset.
 */
package game.match;

import engine.kernel.type.geometry.FloatPoint2d;

import game.Game;
import game.ai.AI;
import game.constant.MonsterType;
import game.constant.PlayerType;
import game.constant.Team;
import game.map.Marker;
import game.map.character.Character;

public class Monster {

	/**
	 * Any cid at or above 512 counts as a monster's. Example: 512 is a monster cid, 511 is not.
	 */
	public static final int				cidOffset	= 512;

	private int								cid;
	private MonsterType						type;

	private Character						character;
	private Marker							marker;
	private AI								ai;

	//----------------------------------------------------------------------------------------------

	public Monster(int cid, MonsterType type) {
		this.cid = cid;
		this.type = type;

		// Index is always 0. Team and container come from the character when there is one,
		// otherwise Team.none and null.
		this.marker = new Marker(this.type.markerType, PlayerType.computer) {

			@Override
			public byte getIndex() {
				return 0;
			}

			@Override
			public Team getTeam() {
				return Monster.this.getCharacter() != null ? Monster.this.getCharacter().getTeam() : Team.none;
			}

			@Override
			public FloatPoint2d getContainer() {
				return Monster.this.getCharacter() != null ? Monster.this.getCharacter().getContainer() : null;
			}

		};

		// The AI exists only on the host, so getAI returns null on clients.
		if (Game.isHost())
			this.ai = new AI(cid, false, null, type);
	}

	//----------------------------------------------------------------------------------------------

	public int getCid() {
		return this.cid;
	}

	public MonsterType getType() {
		return this.type;
	}

	public Character getCharacter() {
		return this.character;
	}

	public Marker getMarker() {
		return this.marker;
	}

	public AI getAI() {
		return this.ai;
	}

	//----------------------------------------------------------------------------------------------

	public void setCharacter(Character character) {
		this.character = character;
		// Keeps the AI controlling the same character as the monster.
		if (this.ai != null)
			this.ai.setCharacter(character);
	}

	//----------------------------------------------------------------------------------------------

	public static boolean ownsCid(int cid) {
		if (cid >= Monster.cidOffset)
			return true;
		else
			return false;
	}

	//----------------------------------------------------------------------------------------------

}
