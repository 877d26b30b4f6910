/*
 * Keeps the ordered players of a match, a per-player list of monsters kept parallel to them by
 * position, and a flat list of all monsters, and steps the turn through them. addPlayer and
 * removePlayer grow and shrink players and playerMonsters together, so entry i of one belongs to
 * entry i of the other. Lookups by cid go through a one-entry cache (lastPlayer, lastMonster) that
 * removal and clearing reset. setTurnCid moves the highlight and notifies the optional Scoreboard,
 * and solveNextTurnCid works out who goes next. Monster cids come from a counter that starts at
 * 512, and Monster.ownsCid decides whether a cid is looked up as a player or a monster.
 */
package game.match;

import engine.EngineNetwork;

import game.Game;
import game.constant.PlayerType;
import game.constant.Team;
import game.map.character.Character;
import game.ui.container.Scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Roster
{
	private int maxPlayers;

	/**
	 * Cid of the player or monster whose turn it is; -1 means no turn.
	 */
	private int turnCid;

	private Scoreboard scoreboard;

	private List<Player> players;
	/**
	 * Entry i holds the monsters owned by the player at position i in players.
	 */
	private List<ArrayList<Monster>> playerMonsters;

	/**
	 * Most recent lookup hits, checked before scanning; they must be cleared when their object
	 * leaves the lists.
	 */
	private Player lastPlayer;
	private Monster lastMonster;

	private List<Monster> monsters;

	/**
	 * Next monster cid to hand out. It starts at 512, and clearMonsters resets it there.
	 */
	private int monsterId;

	public Roster(int maxPlayers)
	{
		this.maxPlayers = maxPlayers;

		this.turnCid = -1;

		this.players = new ArrayList<Player>();

		this.playerMonsters = new ArrayList<ArrayList<Monster>>();

		this.monsters = new ArrayList<Monster>();

		this.monsterId = 512;
	}

	public int getMaxPlayers()
	{
		return this.maxPlayers;
	}

	public Player getPlayer(int index)
	{
		return this.players.get(index);
	}

	public int getPlayerCount()
	{
		return this.players.size();
	}

	public List<Monster> getMonsters()
	{
		return this.monsters;
	}

	public List<Player> getPlayers()
	{
		return this.players;
	}

	public int getTurnCid()
	{
		return this.turnCid;
	}

	public void setScoreboard(Scoreboard scoreboard)
	{
		this.scoreboard = scoreboard;
	}

	/**
	 * Removes the old highlight before setting the new one. A cid with no matching player, such as
	 * a monster's or -1, highlights nothing, but the Scoreboard is still told.
	 */
	public void setTurnCid(int cid)
	{
		if (this.turnCid != -1)
		{
			Player player = this.findPlayerByCid(this.turnCid);

			if (player != null)
			{
				player.setHighlighted(false);
			}
		}

		this.turnCid = cid;

		if (this.turnCid != -1)
		{
			Player player = this.findPlayerByCid(this.turnCid);

			if (player != null)
			{
				player.setHighlighted(true);
			}
		}

		if (this.scoreboard != null)
		{
			this.scoreboard.updateTurn(this.turnCid);
		}
	}

	/**
	 * Checks the cache first. On a scan hit it updates the cache; it returns null when no player
	 * has the cid.
	 */
	public Player findPlayerByCid(int cid)
	{
		if (this.lastPlayer != null
			&& this.lastPlayer.getCid() == cid)
		{
			return this.lastPlayer;
		}

		for (Player player : this.players)
		{
			if (player.getCid() == cid)
			{
				this.lastPlayer = player;
				return this.lastPlayer;
			}
		}

		return null;
	}

	public List<Player> findReadyPlayers()
	{
		ArrayList<Player> readyPlayers = new ArrayList<Player>();

		for (Player player : this.players)
		{
			if (player.isReady())
			{
				readyPlayers.add(player);
			}
		}

		return readyPlayers;
	}

	public ArrayList<Player> findOnlineReadyPlayers()
	{
		ArrayList<Player> onlineReadyPlayers = new ArrayList<Player>();

		for (Player connPlayer : this.players)
		{
			if (connPlayer.isOnline()
				&& connPlayer.isReady())
			{
				onlineReadyPlayers.add(connPlayer);
			}
		}

		return onlineReadyPlayers;
	}

	public ArrayList<Player> findOfflinePlayers()
	{
		ArrayList<Player> offlinePlayers = new ArrayList<Player>();

		for (Player playerConn : this.players)
		{
			if (!playerConn.isOnline())
			{
				offlinePlayers.add(playerConn);
			}
		}

		return offlinePlayers;
	}

	/**
	 * Returns the position in the list, or -1 if absent. It does not use the cache.
	 */
	public int solvePlayerIndex(int cid)
	{
		for (int i = 0; i < this.players.size(); i++)
		{
			if (this.players.get(i).getCid() == cid)
			{
				return i;
			}
		}

		return -1;
	}

	public Monster findMonsterByCid(int playerCid)
	{
		if (this.lastMonster != null
			&& this.lastMonster.getCid() == playerCid)
		{
			return this.lastMonster;
		}

		for (Monster monster : this.monsters)
		{
			if (monster.getCid() == playerCid)
			{
				this.lastMonster = monster;
				return this.lastMonster;
			}
		}

		return null;
	}

	/**
	 * Returns {owner position, position within that owner's list}, or null. For example, the
	 * second monster of the third player gives {2, 1}.
	 */
	public int[] solveMonsterIndex(int monsterCid)
	{
		for (int i = 0; i < this.playerMonsters.size(); i++)
		{
			for (int j = 0; j < this.playerMonsters.get(i).size(); j++)
			{
				if (this.playerMonsters.get(i).get(j).getCid() == monsterCid)
				{
					return new int[]{i, j};
				}
			}
		}

		return null;
	}

	/**
	 * Monster.ownsCid picks which list is searched. The result is null when nothing matches, or
	 * when the match has no Character attached.
	 */
	public Character findClientCharacter(int cid)
	{
		if (!Monster.ownsCid(cid))
		{
			Player player = this.findPlayerByCid(cid);

			if (player != null)
			{
				return player.getCharacter();
			}
		}
		else
		{
			Monster monster = this.findMonsterByCid(cid);

			if (monster != null)
			{
				return monster.getCharacter();
			}
		}

		return null;
	}

	/**
	 * Returns the smallest slot in 0..size-1 that no player holds, or size if all are taken. For
	 * example, two players holding 0 and 2 give 1, and players holding 0 and 1 give 2.
	 */
	public int solveNextIndex()
	{
		for (int index = 0; index < this.players.size(); index++)
		{
			boolean used = false;

			for (int p = 0; p < this.players.size(); p++)
			{
				if (index == this.getPlayer(p).getIndex())
				{
					used = true;
					break;
				}
			}

			if (!used)
			{
				return index;
			}
		}

		return this.players.size();
	}

	public boolean solveNameExists(String name)
	{
		for (Player player : this.players)
		{
			if (player.getName().equals(name))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Silently drops the player when the roster is full. The host's own cid is marked ready on
	 * entry.
	 */
	public void addPlayer(Player player)
	{
		if (this.players.size() >= this.getMaxPlayers())
		{
			return;
		}

		if (player.getCid() == EngineNetwork.hostId)
		{
			player.setReady(true);
		}

		this.players.add(player);
		this.playerMonsters.add(new ArrayList<Monster>());

		if (this.scoreboard != null)
		{
			this.scoreboard.updatePlayers();
		}
	}

	/**
	 * iCount is the size before removal, so the owner index wraps within the old list. With 3
	 * players, removing position 0 hands its monsters to position 2, the last one, and removing
	 * position 1 hands them to 0. With one player, previousIndex equals i and the monster list is
	 * dropped.
	 */
	public void removePlayer(int cid)
	{
		int iCount = this.players.size();

		for (int i = 0; i < iCount; i++)
		{
			if (this.players.get(i).getCid() == cid)
			{
				// remove returns the removed player; if the cache pointed at it, the cache is
				// reset.
				if (this.lastPlayer == this.players.remove(i))
				{
					this.lastPlayer = null;
				}

				int previousIndex = (i - 1 + iCount) % iCount;

				if (this.playerMonsters.get(i) != null)
				{
					// Hand the leaving player's monsters to the previous player, if there is another one
					if (previousIndex != i)
					{
						for (Monster monster : this.playerMonsters.get(i))
						{
							this.playerMonsters.get(previousIndex).add(monster);
						}
					}

					this.playerMonsters.remove(i);
				}

				// Positions after the removed one shift down, so every index field is renumbered
				// to match.
				this.reindexPlayers();

				if (this.scoreboard != null)
				{
					this.scoreboard.updatePlayers();
				}

				return;
			}
		}
	}

	/**
	 * Both parallel lists are emptied together so they stay aligned.
	 */
	public void clear()
	{
		this.lastPlayer = null;
		this.lastMonster = null;

		this.players.clear();
		this.playerMonsters.clear();
		this.monsters.clear();

		if (this.scoreboard != null)
		{
			this.scoreboard.updatePlayers();
		}
	}

	/**
	 * Returns the counter and then advances it: the first call gives 512, the next 513.
	 */
	public int generateMonsterCid()
	{
		int monsterCid = this.monsterId;
		this.monsterId++;

		return monsterCid;
	}

	/**
	 * playerIndex is a list position. Out-of-range values are ignored, and the monster goes into
	 * both its owner's list and the flat list.
	 */
	public void addMonster(int playerIndex, Monster monster)
	{
		if (playerIndex < 0
			|| playerIndex >= this.playerMonsters.size())
		{
			return;
		}

		this.playerMonsters.get(playerIndex).add(monster);
		this.monsters.add(monster);
	}

	/**
	 * Returns right after removing, so the for-each never advances over a list it has just
	 * changed, which would throw ConcurrentModificationException.
	 */
	public void removeMonster(int monsterCid)
	{
		for (int i = 0; i < this.playerMonsters.size(); i++)
		{
			for (Monster monster : this.playerMonsters.get(i))
			{
				if (monster.getCid() == monsterCid)
				{
					this.playerMonsters.get(i).remove(monster);
					this.monsters.remove(monster);

					if (this.lastMonster == monster)
					{
						this.lastMonster = null;
					}

					return;
				}
			}
		}
	}

	/**
	 * Starting from the current cid, it walks each ready player's turn followed by that player's
	 * monsters in order. For example, with A (ready, 2 monsters), B (not ready) and C (ready): A
	 * goes to A's monster 0, then to monster 1, skips B, reaches C, then wraps to A. An unknown
	 * turnCid leaves playerIndex at -1, which steps to 0. Monster turns are not checked for
	 * readiness. The loop ends only on a monster or a ready player, and the modulo needs at least
	 * one player.
	 */
	public int solveNextTurnCid()
	{
		int playerIndex = this.solvePlayerIndex(this.turnCid);

		int monsterIndex = -1;

		if (playerIndex == -1)
		{
			int[] indexes = this.solveMonsterIndex(this.turnCid);

			if (indexes != null)
			{
				playerIndex = indexes[0];
				monsterIndex = indexes[1];
			}
		}

		do
		{
			if (playerIndex != -1)
			{
				monsterIndex++;

				if (monsterIndex >= this.playerMonsters.get(playerIndex).size())
				{
					monsterIndex = -1;
				}
			}

			if (monsterIndex == -1)
			{
				playerIndex = (playerIndex + 1) % this.getPlayerCount();
			}
		}
		while (monsterIndex == -1
			&& !this.players.get(playerIndex).isReady());

		if (monsterIndex == -1)
		{
			return this.getPlayer(playerIndex).getCid();
		}
		else
		{
			return this.playerMonsters.get(playerIndex).get(monsterIndex).getCid();
		}
	}

	public boolean solveClientExists(int cid)
	{
		if (!Monster.ownsCid(cid))
		{
			if (this.findPlayerByCid(cid) != null)
			{
				return true;
			}
		}
		else
		{
			if (this.findMonsterByCid(cid) != null)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Runs a Fisher–Yates swap loop over the players that are online and ready, then appends
	 * everyone else in their old order. The list reference is replaced and index fields are not
	 * renumbered here.
	 */
	public void shufflePlayers()
	{
		ArrayList<Player> onlinePlayers = new ArrayList<Player>();
		ArrayList<Player> offlinePlayers = new ArrayList<Player>();

		for (Player player : this.players)
		{
			if (player.isOnline() && player.isReady())
			{
				onlinePlayers.add(player);
			}
			else
			{
				offlinePlayers.add(player);
			}
		}

		for (int i = onlinePlayers.size() - 1; i > 0; i--)
		{
			int index = Game.getRandomInt(i + 1);

			Player temp = onlinePlayers.get(index);

			onlinePlayers.set(index, onlinePlayers.get(i));
			onlinePlayers.set(i, temp);
		}

		for (Player offlinePlayer : offlinePlayers)
		{
			onlinePlayers.add(offlinePlayer);
		}

		this.players = onlinePlayers;

		if (this.scoreboard != null)
		{
			this.scoreboard.updatePlayers();
		}
	}

	public void reindexPlayers()
	{
		byte index = 0;

		for (Player player : this.players)
		{
			player.setIndex(index);

			index++;
		}
	}

	/**
	 * Gives each online, ready player a team id drawn from Team.dog.id to Team.pony.id inclusive,
	 * mapped through Team.get. Other players keep their current team.
	 */
	public void assignTeams()
	{
		ArrayList<Player> teamPlayers = this.findOnlineReadyPlayers();

		for (Player aTeamPlayer : teamPlayers)
		{
			byte indexTeam = (byte)(Game.getRandomInt(Team.pony.id - Team.dog.id + 1) + Team.dog.id);

			aTeamPlayer.setTeam(Team.get(indexTeam));
		}
	}

	/**
	 * Returns the cid of the first player whose key matches, or -1.
	 */
	public int searchKey(String playerKey)
	{
		for (Player player : this.players)
		{
			if (player.getKey() != null
					&& player.getKey().equals(playerKey))
			{
				return player.getCid();
			}
		}

		return -1;
	}

	public int countComputers()
	{
		int count = 0;

		for (Player player : this.players)
		{
			try
			{
				if (player.getType() == PlayerType.computer)
				{
					count++;
				}
			}
			catch (Exception exc)
			{
			}
		}

		return count;
	}

	public int countOnlinePlayers()
	{
		int count = 0;

		for (Player player : this.players)
		{
			try
			{
				if (player.isOnline())
				{
					count++;
				}
			}
			catch (Exception exc)
			{
			}
		}

		return count;
	}

	public int countOfflinePlayers()
	{
		int count = 0;

		for (Player player : this.players)
		{
			try
			{
				if (!player.isOnline())
				{
					count++;
				}
			}
			catch (Exception exc)
			{
			}
		}

		return count;
	}

	public int countReadyPlayers()
	{
		int count = 0;

		for (Player player : this.players)
		{
			try
			{
				if (player.isReady())
				{
					count++;
				}
			}
			catch (Exception exc)
			{
			}
		}

		return count;
	}

	/**
	 * Counts only players of type user who are also online and ready.
	 */
	public int countOnlineReadyUsers()
	{
		int count = 0;

		for (Player player : this.players)
		{
			try
			{
				if (player.isOnline()
					&& player.isReady()
					&& player.getType() == PlayerType.user)
				{
					count++;
				}
			}
			catch (Exception exc)
			{
			}
		}

		return count;
	}

	/**
	 * Counts a vote only from a player who is online and ready.
	 */
	public int countVotes()
	{
		int count = 0;

		for (Player player : this.players)
		{
			try
			{
				if (player.isOnline()
					&& player.isReady()
					&& player.hasVoted())
				{
					count++;
				}
			}
			catch (Exception exc)
			{
			}
		}

		return count;
	}

	/**
	 * Goes through setCharacter, so on the host each computer player's AI is detached too.
	 */
	public void clearCharacters()
	{
		for (Player player : this.players)
		{
			player.setCharacter(null);
		}
	}

	public void clearVotes()
	{
		for (Player player : this.players)
		{
			player.setVoted(false);
		}
	}

	public void clearScores()
	{
		for (Player player : this.players)
		{
			player.setScore(0);
		}
	}

	/**
	 * The per-player lists are emptied, not removed, so they stay aligned with players. Resetting
	 * the counter means monster cids start again from 512.
	 */
	public void clearMonsters()
	{
		this.lastMonster = null;

		for (ArrayList<Monster> playerMonsters : this.playerMonsters)
		{
			playerMonsters.clear();
		}

		this.monsters.clear();

		this.monsterId = 512;
	}
}
