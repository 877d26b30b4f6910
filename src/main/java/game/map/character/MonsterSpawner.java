/*
 * Creates a monster at the spawner's cell by broadcasting an add-monster message, owned by the
 * player whose turn it currently is. Nothing is spawned when that turn's cid has no player index
 * (-1).
 */
package game.map.character;

import game.Game;
import game.constant.MonsterType;
import game.constant.Strings;
import game.map.Spawner;
import game.map.cave.Cave;
import game.map.cave.Cell;
import game.netcode.ServerCharacterNetcode;

public class MonsterSpawner extends Spawner {

	private MonsterType type;

	public MonsterSpawner(Cave map, Cell tile, MonsterType type) {
		super( map, tile);

		this.type = type;
	}

	@Override
	public void spawn() {
		int playerIndex = Game.match.getRoster().solvePlayerIndex( Game.match.getRoster().getTurnCid());

		if (playerIndex == -1) {
			return;
		}

		int cid = Game.match.getRoster().generateMonsterCid();

		String name;

		switch (type) {
		case boss:
			name = Strings.bossNames[Game.getRandomInt( Strings.bossNames.length)];
			break;

		default:
			// The suffix cycles with the cid: cid minus 512, modulo the number of suffixes.
			name = type.profile.getName() + Strings.monsterSuffixes[(cid - 512) % Strings.monsterSuffixes.length];
			break;

		}

		// The loot flag is set when Game.getRandomInt(type.lootChance) returns 0.
		Game.serverSendAll( ServerCharacterNetcode.createAddMonster( cid, type, playerIndex, name, cell.x, cell.y, Game.getRandomInt( type.lootChance) == 0));
	}
}
