package game.netcode;

import engine.EngineNetwork;
import engine.kernel.function.Function;
import engine.kernel.utility.Binary;
import engine.kernel.utility.StringUtils;

import game.Data.SoundEffects;
import game.Game;
import game.Network;
import game.constant.ItemType;
import game.constant.Strings;
import game.constant.Team;
import game.map.character.Character;
import game.match.Player;

/**
 * Collection of client fighting related netcode.
 */
public class ClientFightNetcode extends ClientNetcode
{
	/**
	 * Receive an setup battle request from the server.<p>
	 * 
	 * 1: Int, The cid of attacking character.<br>
	 * 2: Int, The cid of defending character.
	 */
	public static boolean receiveBattleStart(final String[] packet)
	{
		// Field 0 of every received packet is the header, so data fields start at index 1.
		int attackerCid,defenderCid;

		// A missing field throws ArrayIndexOutOfBoundsException and a non-number throws
		// NumberFormatException, and both end up here.
		try
		{
			attackerCid=Integer.parseInt(packet[1]);
			defenderCid=Integer.parseInt(packet[2]);
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		// Both lookups happen before the mode is set, so the menu gets its participants in the
		// same call that shows it.
		final Character attackerCharacter=Game.match.getRoster().findClientCharacter(attackerCid); 
		final Character defenderCharacter=Game.match.getRoster().findClientCharacter(defenderCid); 

		//Assign this client to one of the battle participants.
		if(attackerCid==Game.getClientId())
			Game.playScreen.getBattleMenu().setMode((byte)1);
		else
		if(defenderCid==Game.getClientId())
		{
			Game.playScreen.getBattleMenu().setMode((byte)2);
			// Only the defender hears the attack sound, because the attacker started the fight and
			// bystanders only see it.
			Game.playSoundEffect(SoundEffects.matchAttacked,(byte)3,true);
		}
		else
			Game.playScreen.getBattleMenu().setMode((byte)0);

		Game.playScreen.getBattleMenu().setAttacker(attackerCharacter);
		Game.playScreen.getBattleMenu().setDefender(defenderCharacter);
		Game.playScreen.getBattleMenu().show();
		Game.playScreen.focus();

		// The attacker gets no popup, since the fight request came from this client.
		if(attackerCid!=Game.getClientId())
		{
			Game.playScreen.clearPopups();
			Game.playScreen.showPopup(StringUtils.replace(
					"\u012e%0 wants to fight!",
					new String[]{
							attackerCharacter.getTeam().textColour+attackerCharacter.getName()+'\u012e'
					}));
		}

		return true;
	}

	/**
	 * Receive an end battle notification from the server.<p>
	 * 
	 * 1: Boolean, True to activate current player's menu after battle.
	 */
	public static boolean receiveBattleEnd(final String[] packet)
	{
		boolean showMenu;

		try
		{
			// The flag is sent as a byte and converted to a boolean, so "1"/"0" style values are
			// expected rather than "true"/"false".
			showMenu=Binary.toBoolean(Byte.parseByte(packet[1]));
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		// The battle menu is hidden first so that the player menu, when shown, is not behind it.
		Game.playScreen.getBattleMenu().hide();

		if(showMenu)
			Game.playScreen.showMenu();

		return true;
	}

	/**
	 * Receive result from the server for the previous hit phase.<p>
	 * 
	 * 1: Byte, The hit of the attacker.<br>
	 * 2: Byte, The hit of the defender.<br>
	 * 3: Byte, The type of hit. defenderHit, attackerHit, or draw.<br>
	 * 4: Boolean, If a weapon was broken.<br>
	 * 5: Boolean, If a shield was broken.<br>
	 */
	public static boolean receiveBattleResult(final String[] packet)
	{
		byte attackerHit,defenderHit,result;
		boolean weaponBroke,shieldBroke;

		try
		{
			attackerHit=Byte.parseByte(packet[1]);
			defenderHit=Byte.parseByte(packet[2]);
			result=Byte.parseByte(packet[3]);
			weaponBroke=Binary.toBoolean(Byte.parseByte(packet[4]));
			shieldBroke=Binary.toBoolean(Byte.parseByte(packet[5]));
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		// The hit values are stored before the outcome is applied, so the hit animations can read
		// them.
		Game.playScreen.getBattleMenu().setAttackerHit(attackerHit);
		Game.playScreen.getBattleMenu().setDefenderHit(defenderHit);

		// Result 1 hits the defender and 2 hits the attacker. Any other value, including
		// unexpected ones, is treated as a draw.
		switch(result)
		{
		case 1:
			Game.playScreen.getBattleMenu().hitDefender(weaponBroke,shieldBroke);
			break;

		case 2:
			Game.playScreen.getBattleMenu().hitAttacker(weaponBroke,shieldBroke);
			break;

		default:
			Game.playScreen.getBattleMenu().hitDraw();
			break;
		}

		return true;
	}

	/**
	 * Receive notification that a character has been defeated.<p>
	 * 
	 * 1: Int, Cid of defeated character.
	 */
	public static boolean receiveDefeated(final String[] packet)
	{
		int cid;

		try
		{
			cid=Integer.parseInt(packet[1]);
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		// When this client is the defeated one, no character lookup is needed and the popup is
		// worded in the second person.
		if(cid==Game.getClientId())
			Game.playScreen.showPopup("You are defeated.");

		else
		{			
			final Character character=Game.match.getRoster().findClientCharacter(cid);
			final String message=StringUtils.replace("%0 is defeated.",new String[]{character.getTeam().textColour+character.getName()+'\u012e'});

			// Only monster defeats play a sound with the popup.
			if(character.getTeam()==Team.monster)
				Game.playScreen.showPopup(message,SoundEffects.matchMonster,(byte)2);
			else
				Game.playScreen.showPopup(message);
		}

		return true;
	}

	/**
	 * Receive notification that a character has been revived.<p>
	 * 
	 * 1: Int, Cid of revived character.
	 */
	public static boolean receiveRevived(final String[] packet)
	{
		int cid;

		try
		{
			cid=Integer.parseInt(packet[1]);
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		if(cid==Game.getClientId())
			Game.playScreen.showPopup(Strings.revivedSelf,SoundEffects.itemMedicine,(byte)2);

		else
		{
			final Character character=Game.match.getRoster().findClientCharacter(cid);
			Game.playScreen.showPopup(StringUtils.replace(Strings.revivedOther,new String[]{character.getTeam().textColour+character.getName()+'\u012e'}),SoundEffects.itemMedicine,(byte)2);
		}

		return true;
	}

	/**
	 * Receive an item loot notification from the server after combat.<p>
	 * 
	 * 1: Int, Cid of character that looted the item.<br>
	 * 2: Byte, Id of the looted item.
	 */
	public static boolean receiveLoot(final String[] packet)
	{
		int cid;
		ItemType itemType;

		try
		{
			cid=Integer.parseInt(packet[1]);
			// An item id that ItemType.get rejects also leads to the invalid-data path, but only
			// if it throws.
			itemType=ItemType.get(Byte.parseByte(packet[2]));
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		final Character character=Game.match.getRoster().findClientCharacter(cid);
		character.getInventory().add(itemType);
		// The supplies display is refreshed for every loot, not only when this client's character
		// looted.
		Game.playScreen.getTurnCard().updateSupplies();

		if(character.getCid()==Game.getClientId())
			Game.playScreen.showPopup(StringUtils.replace("You obtain %0!",new String[]
					{
						'\u0133'+itemType.name+'\u012e'
					}),SoundEffects.actionPickup,(byte)3);

		else
			Game.playScreen.showPopup(StringUtils.replace("%0 obtains %1!",new String[]
					{
						character.getTeam().textColour+character.getName()+'\u012e',
						'\u0133'+itemType.name+'\u012e'
					}),SoundEffects.actionPickup,(byte)3);

		return true;
	}

	/**
	 * Receive a steal notification from the server.<p>
	 * 
	 * 1: Int, Cid of player who stole.<br>
	 * 2: Int, Cid of player who was stolen from.<br>
	 * 3: Byte, Id of the stolen item.
	 */
	public static boolean receiveSteal(final String[] packet)
	{
		int stealerCid,targetCid;
		ItemType itemType;

		try
		{
			stealerCid=Integer.parseInt(packet[1]);
			targetCid=Integer.parseInt(packet[2]);
			itemType=ItemType.get(Byte.parseByte(packet[3]));
		}

		catch(final Exception ex)
		{
			Network.error("Invalid data.");
			return false;
		}

		// Steal looks up players rather than characters, because coin steals change the player
		// score and not the inventory.
		final Player stealer=Game.match.getRoster().findPlayerByCid(stealerCid);
		final Player target=Game.match.getRoster().findPlayerByCid(targetCid);
		final Character stealerCharacter=stealer.getCharacter();
		final Character targetCharacter=target.getCharacter();

		switch(itemType)
		{
		case coin:
		{
			// A coin steal moves at most 25 points and never drives the target below zero. For
			// example, a target with score 10 loses 10 and the stealer gains 10.
			final int amount=Math.min(target.getScore(),25);
			stealer.addScore(amount);
			target.addScore(-amount);
			Game.playScreen.getScoreboard().updateScores();
			break;
		}

		default:
			// Only one copy is removed. Equipment is dropped only when the last copy is gone, so a
			// duplicate keeps the item equipped.
			targetCharacter.getInventory().remove(itemType);

			if(!targetCharacter.getInventory().contains(itemType)&&targetCharacter.getEquipment().has(itemType))
				targetCharacter.getEquipment().remove(itemType);

			stealerCharacter.getInventory().add(itemType);
			Game.playScreen.getTurnCard().updateSupplies();

			// Items whose inventory value is 1 appear in the scoreboard gemstone lists, so those
			// lists need a refresh.
			if(itemType.inventory==1)
				Game.playScreen.getScoreboard().updateGemstoneLists();
			break;
		}

		// The callback runs after the stolen item animation. It gives the menu back only during
		// solving, and only to this client's own stealer if it can still act.
		stealerCharacter.showItem(itemType,new Function()
		{
			private Character character;

			@Override
			public void call()
			{
				//Don't show menu outside solving.
				if(!Game.match.solveInProgress())
					return;

				//Don't return control if null.
				if(this.character==null)
					return;

				//Return control back to stealer if this is this client.
				if(this.character.getCid()!=Game.getClientId())
					return;

				if(!this.character.canAct())
					return;

				Game.playScreen.showMenu();
			}

			// The anonymous class cannot take constructor arguments, so this setter stores the
			// stealer and returns itself for inline use.
			private Function set(final Character character)
			{
				this.character=character;
				return this;
			}
		}.set(stealerCharacter));

		if(stealerCharacter.getCid()==Game.getClientId())
			Game.playScreen.showPopup(StringUtils.replace("Stole %0's %1!",new String[]
					{
						targetCharacter.getTeam().textColour+targetCharacter.getName()+'\u012e',
						'\u0133'+itemType.name+'\u012e'
					}));

		else
			if(targetCharacter.getCid()==Game.getClientId())
				Game.playScreen.showPopup(StringUtils.replace("%0 stole %1!",new String[]
						{
							stealerCharacter.getTeam().textColour+stealerCharacter.getName()+'\u012e',
							'\u0133'+itemType.name+'\u012e'
						}));

			else
				Game.playScreen.showPopup(StringUtils.replace("%0's %1 was stolen!",new String[]
						{
							targetCharacter.getTeam().textColour+targetCharacter.getName()+'\u012e',
							'\u0133'+itemType.name+'\u012e'
						}));

		// The steal sound plays for every client, whichever popup was shown.
		Game.playSoundEffect(SoundEffects.actionSteal,(byte)2,true);

		return true;
	}

	/**
	 * Create a fight request.<p>
	 * 
	 * 0: Packet header "400".<br>
	 * 1: Int, the cid of the defending character.
	 */
	public static String[] createFightRequest(final int targetCid)
	{
		// Header 400 is the fight request. Field 1 is the defender cid.
		return EngineNetwork.Packet.create("400",targetCid);
	}

	/**
	 * Create a fight hit request packet.<p>
	 * 
	 * 0: Packet header "410".<br>
	 * 1: Byte, Hit used in fight.
	 */
	public static String[] createFightHitRequest(final byte hit)
	{
		// Header 410 carries the hit this client picked for the current hit phase.
		return EngineNetwork.Packet.create("410",hit);
	}

	/**
	 * Create a steal request packet.<p>
	 * 
	 * 0: Packet header "430".<br>
	 * 1: Int, The cid of the targeted character.<br>
	 * 2: Byte, The id of the requested item.
	 */
	public static String[] createStealRequest(final int targetCid,final ItemType item)
	{
		// Header 430 sends the item id byte, not the enum, matching the id that receiveSteal
		// parses back.
		return EngineNetwork.Packet.create("430",targetCid,item.id);
	}
}
