package game.netcode;

import engine.EngineNetwork;
import engine.kernel.function.Function;
import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.Network;
import game.constant.ItemType;
import game.map.character.Character;
import game.map.item.Item;

/**
 * Holds the client-side methods of the item netcode protocol.
 * @see game.map.item.Item
 */
public class ClientItemNetcode extends ClientNetcode {
	
	/**
	 * Defines the item sound effect select to not play any sound effects.
	 */
	public static final int showItemSoundNone = 0;
	
	/**
	 * Defines the item sound effect select to play the default sound effect for
	 * the given item.
	 */
	public static final int showItemSoundDefault = 1;
	
	/**
	 * Defines the item sound effect select to play the character steal sound
	 * effect.
	 */
	public static final int showItemSoundSteal = 2;
	/**
	 * Receives a pickup item packet. Character picks up the item at the given
	 * cell.
	 * @return <code>true</code> if handled successfully, <code>false</code>
	 * otherwise
	 */
	public static boolean receivePickupItem(String[] packet) {
		int cid;
		int cx;
		int cy;
		
		try {
			cid = Integer.parseInt(packet[1]);
			cx = Integer.parseInt(packet[2]);
			cy = Integer.parseInt(packet[3]);
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		
		// No null check follows: an unknown cell or character id reaches the dereferences below
		// and throws instead of returning false.
		Item item = Game.match.getCave().findItem(cx, cy);
		Character character = Game.match.getRoster().findClientCharacter(cid);
		
		// Inventory and score are updated at once, before the move animation; only the cave
		// removal and visual feedback wait for the move to finish.
		character.getInventory().add(item.getType());
		
		if (item.getType().score != 0) {
			character.getPlayer().addScore(item.getType().score);
		}
		
		// Once the move completes, remove the item from the cave and show it
		character.moveTo(character, new Function() {

			private Character character;
			private Item item;

			@Override
			public void call() {
				// The item is removed from the cave only once the character arrives, so it stays
				// drawn on its cell during the move.
				Game.match.getCave().removeItem(item.getCell().x, item.getCell().y);
				
				// Show the item over character's head, then show the menu
				// again if we can still act
				character.showItem(item.getType(), new Function() {
					
					private Character character;

					@Override
					public void call() {
						// The menu is only re-shown while a solve is still running, for this
						// client's own character, and only if it can still act; any other case
						// leaves the menu hidden.
						if (!Game.match.solveInProgress()) {
							return;
						}
						
						if (character == null) {
							return;
						}
						if (character.getCid() != Game.getClientId()) { // Not us
							return;
						}
						if (!character.canAct()) {
							return;
						}
						Game.playScreen.showMenu();
					}
					
					final Function set(Character character) {
						this.character = character;
						return this;
					}
				}.set(character));
				
				// Cell coordinates are read from the item before any removal call, so they stay
				// valid for every step below.
				Game.match.getCave().removeSignals(item.getCell().x, item.getCell().y);
				
				// Gemstone pickups are special - flash the map, deactivate the
				// gemstone's zone, play the effect and check for game over
				byte zone = -1;
				int flashPaletteId = -1;
				String matchMessage = null;
				
				switch (item.getType()) {
				case diamond:
					zone = 0;
					flashPaletteId = Data.Palettes.mapFlashDiamond;
					break;
				case emerald:
					zone = 1;
					flashPaletteId = Data.Palettes.mapFlashEmerald;
					break;
				case ruby:
					zone = 2;
					flashPaletteId = Data.Palettes.mapFlashRuby;
					break;
				case sapphire:
					zone = 3;
					flashPaletteId = Data.Palettes.mapFlashSapphire;
					break;
				default:
					break;
				}
				
				if (zone != -1) {
					Game.match.getCave().addFlash(item.getCell().x, item.getCell().y, flashPaletteId);
					Game.match.getCave().flash(flashPaletteId);
					Game.match.getCave().setZoneActive(zone, false);
					Game.playSoundEffect(Data.SoundEffects.itemGemstone, (byte)3, true);
					
					Game.playScreen.getScoreboard().updateGemstoneLists();
					
					// The count is taken after this zone is set inactive, so picking up the last
					// gemstone gives zero and the match message becomes "Game over!".
					int activeZoneCount = Game.match.getCave().countActiveZones();
					if (activeZoneCount != 0) {
						// With 2 zones still active the text reads "Gemstones remaining: 2...",
						// wrapped in the colour control characters used by the other popups.
						matchMessage = "\u012e" + StringUtils.replace("Gemstones remaining: %0...", new String[] { "\u0131" + String.valueOf(activeZoneCount) + "\u012e" });
					} else {
						matchMessage = "Game over!";
					}
				} else {
					
					if (item.getType() == ItemType.coins) {
						Game.playSoundEffect(Data.SoundEffects.itemCoins, (byte)3, true);
					} else {
						Game.playSoundEffect(Data.SoundEffects.actionPickup, (byte)3, true);
					}
					// Only non-gemstone pickups refresh the turn card supplies; gemstones refresh
					// the scoreboard gemstone lists instead.
					Game.playScreen.getTurnCard().updateSupplies();
				}
				if (item.getType().score != 0) {
					Game.match.getCave().addFloater(item.getCell().x, item.getCell().y, item.getType().score);
					Game.playScreen.getScoreboard().updateScores();
				}
				// Existing popups are cleared first so the find message and any match message
				// appear together and in that order.
				Game.playScreen.clearPopups();
				if (character.getCid() == Game.getClientId()) {
					Game.playScreen.showPopup("\u012e" + StringUtils.replace("You find %0!", new String[] { "\u0133" + item.getType().name + "\u012e" }));
				} else {
					Game.playScreen.showPopup("\u012e" + StringUtils.replace("%0 finds %1!", new String[] { String.valueOf(character.getTeam().textColour) + character.getName() + "\u012e", "\u0133" + item.getType().name + "\u012e" }));
				}
				
				if (matchMessage != null) {
					Game.playScreen.showPopup(matchMessage);
				}
			}
			
			final Function set(Character character, Item item) {
				this.character = character;
				this.item = item;
				return this;
			}
		}.set(character, item));
		
		return true;
	}

	/**
	 * Receives a use item packet. Character uses, equips or stows an item.
	 * @return <code>true</code> if handled successfully, <code>false</code>
	 * otherwise
	 */
	public static boolean receiveUseItem(String[] packet) {
		int cid;
		ItemType type;
		
		try {
			cid = Integer.parseInt(packet[1]);
			type = ItemType.get(Integer.parseInt(packet[2]));
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		
		Character character = Game.match.getRoster().findClientCharacter(cid);
		String message = null;
		int soundEffectId = -1;
		
		// Weapons, shields and the pickaxe toggle: if the type is already in its equipment slot
		// the action is a stow, otherwise an equip. The packet does not say which.
		switch (type) {
		case gully:
		case cutlass:	{
			if (character.getEquipment().getWeapon() != type) {
				if (cid == Game.getClientId()) {
					message = "\u012e" + StringUtils.replace("You equip %0.", new String[] { "\u0133" + type.name + "\u012e" });
				} else {
					message = "\u012e" + StringUtils.replace("%0 equips %1.", new String[] { String.valueOf(character.getTeam().textColour) + character.getName() + "\u012e", "\u0133" + type.name + "\u012e" });
				}
				soundEffectId = Data.SoundEffects.actionEquip;
			} else {
				if (cid == Game.getClientId()) {
					message = "\u012e" + StringUtils.replace("You stow %0.", new String[] { "\u0133" + type.name + "\u012e" });
				} else {
					message = "\u012e" + StringUtils.replace("%0 stows %1.", new String[] { String.valueOf(character.getTeam().textColour) + character.getName() + "\u012e", "\u0133" + type.name + "\u012e" });
				}
				soundEffectId = Data.SoundEffects.actionUnequip;
			}
		} break;
		case buckler:
		case targe: {
			if (character.getEquipment().getShield() != type) {
				if (cid == Game.getClientId()) {
					message = "\u012e" + StringUtils.replace("You equip %0.", new String[] { "\u0133" + type.name + "\u012e" });
				} else {
					message = "\u012e" + StringUtils.replace("%0 equips %1.", new String[] { String.valueOf(character.getTeam().textColour) + character.getName() + "\u012e", "\u0133" + type.name + "\u012e" });
				}
				soundEffectId = Data.SoundEffects.actionEquip;
			} else {
				if (cid == Game.getClientId()) {
					message = "\u012e" + StringUtils.replace("You stow %0.", new String[] { "\u0133" + type.name + "\u012e" });
				} else {
					message = "\u012e" + StringUtils.replace("%0 stows %1.", new String[] { String.valueOf(character.getTeam().textColour) + character.getName() + "\u012e", "\u0133" + type.name + "\u012e" });
				}
				soundEffectId = Data.SoundEffects.actionUnequip;
			}
		} break;
		case pickaxe: {
			if (character.getEquipment().getTool() != type) {
				if (cid == Game.getClientId()) {
					message = "\u012e" + StringUtils.replace("You equip %0.", new String[] { "\u0133" + type.name + "\u012e" });
				} else {
					message = "\u012e" + StringUtils.replace("%0 equips %1.", new String[] { String.valueOf(character.getTeam().textColour) + character.getName() + "\u012e", "\u0133" + type.name + "\u012e" });
				}
				soundEffectId = Data.SoundEffects.actionEquip;
			} else {
				if (cid == Game.getClientId()) {
					message = "\u012e" + StringUtils.replace("You stow %0.", new String[] { "\u0133" + type.name + "\u012e" });
				} else {
					message = "\u012e" + StringUtils.replace("%0 stows %1.", new String[] { String.valueOf(character.getTeam().textColour) + character.getName() + "\u012e", "\u0133" + type.name + "\u012e" });
				}
				soundEffectId = Data.SoundEffects.actionUnequip;
			}
		} break;
		// Every other type is a use. Types without a case in the inner switch keep soundEffectId
		// at -1 and play no sound.
		default: {

			if (cid == Game.getClientId()) {
				message = "\u012e" + StringUtils.replace("You use %0.", new String[] { "\u0133" + type.name + "\u012e" });
			} else {
				message = "\u012e" + StringUtils.replace("%0 uses %1.", new String[] { String.valueOf(character.getTeam().textColour) + character.getName() + "\u012e", "\u0133" + type.name + "\u012e" });
			}
		
			switch (type) {
			case compass:
				soundEffectId = Data.SoundEffects.itemCompass;
				break;
			case map:
				soundEffectId = Data.SoundEffects.itemMap;
				break;
			case lantern:
				soundEffectId = Data.SoundEffects.itemLantern;
				break;
			case hook:
				soundEffectId = Data.SoundEffects.itemHook;
				break;
			case bandage:
				soundEffectId = Data.SoundEffects.itemBandage;
				break;
			case medicine:
				soundEffectId = Data.SoundEffects.itemMedicine;
				break;
			case potion:
				soundEffectId = Data.SoundEffects.itemPotion;
				break;
			case spirit:
				soundEffectId = Data.SoundEffects.itemSpirit;
				break;
			case mortar:
				soundEffectId = Data.SoundEffects.itemMortar;
				break;
			case bomb:
				soundEffectId = Data.SoundEffects.itemBomb;
				break;
			default:
				break;
			}
		}	}
		
		Game.playScreen.showPopup(message);
		if (soundEffectId != -1) {
			// Use and equip sounds play at priority 2, below the priority 3 used for pickups.
			Game.playSoundEffect(soundEffectId, (byte)2, true);
		}
		
		character.showItem(type);
		return true;
	}

	/**
	 * Receives an add item packet. Places an item in the cave.
	 * @return <code>true</code> if handled successfully, <code>false</code>
	 * otherwise
	 */
	public static boolean receiveAddItem(String[] packet) {
		ItemType type;
		int cx;
		int cy;
		
		try {
			type = ItemType.get(Integer.parseInt(packet[1]));
			cx = Integer.parseInt(packet[2]);
			cy = Integer.parseInt(packet[3]);
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getCave().addItem(type, cx, cy);
		return true;
	}

	/**
	 * Receives an add item to inventory packet. Character stores an item in
	 * its inventory.
	 * @return <code>true</code> if handled successfully, <code>false</code>
	 * otherwise
	 */
	public static boolean receiveInventoryAdd(String[] packet) {
		int cid;
		ItemType type;
		
		try {
			cid = Integer.parseInt(packet[1]);
			type = ItemType.get(Integer.parseInt(packet[2]));	
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		
		Game.match.getRoster().findClientCharacter(cid).getInventory().add(type);
		Game.playScreen.getTurnCard().updateSupplies();
		
		// Only types with inventory equal to 1 affect the scoreboard gemstone lists, so other
		// types skip that refresh.
		if (type.inventory == 1) {
			Game.playScreen.getScoreboard().updateGemstoneLists();
		}
		return true;
	}

	/**
	 * Receives a remove item from inventory packet. Character drops an item
	 * from its inventory.
	 * @return <code>true</code> if handled successfully, <code>false</code>
	 * otherwise
	 */
	public static boolean receiveInventoryRemove(String[] packet) {
		int cid;
		ItemType type;
		
		try {
			cid = Integer.parseInt(packet[1]);
			type = ItemType.get(Integer.parseInt(packet[2]));
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getRoster().findClientCharacter(cid).getInventory().remove(type);
		Game.playScreen.getTurnCard().updateSupplies();
		
		if (type.inventory == 1) {
			Game.playScreen.getScoreboard().updateGemstoneLists();
		}
		return true;
	}

	/**
	 * Receives an add item to equipment packet.
	 * @return <code>true</code> if handled successfully, <code>false</code>
	 * otherwise
	 */
	public static boolean receiveEquipmentAdd(String[] packet) {
		int cid;
		ItemType type;
		
		try {
			cid = Integer.parseInt(packet[1]);
			type = ItemType.get(Integer.parseInt(packet[2]));
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		Game.match.getRoster().findClientCharacter(cid).getEquipment().add(type);
		return true;
	}

	/**
	 * Receives a remove item from equipment packet.
	 * @return <code>true</code> if handled successfully, <code>false</code>
	 * otherwise
	 */
	public static boolean receiveEquipmentRemove(String[] packet) {
		int cid;
		ItemType itemType;
		
		try {
			cid = Integer.parseInt(packet[1]);
			itemType = ItemType.get(Integer.parseInt(packet[2]));
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		
		Game.match.getRoster().findClientCharacter(cid).getEquipment().remove(itemType);
		return true;
	}

	/**
	 * Receives an item used packet for the client's own character.
	 * @return <code>true</code> if handled successfully, <code>false</code>
	 * otherwise
	 */
	public static boolean receiveUsedSelf(String[] packet) {
		ItemType type;
		
		try {
			type = ItemType.get(Integer.parseInt(packet[1]));
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		
		// This handler always acts on the client's own character, so the packet carries no
		// character id.
		Character character = Game.match.getSelf().getCharacter();

		switch (type) {
		case compass: {
			// More than three fields means the server sent a found cell in fields 2 and 3;
			// otherwise there is nothing left to find and no marker is placed.
			if (packet.length > 3) {
				int cx;
				int cy;
				
				try {
					cx = Integer.parseInt(packet[2]);
					cy = Integer.parseInt(packet[3]);
				} catch (Exception ex) {
					Network.error("Invalid data.");
					return false;
				}
				Game.match.getCave().addShine(cx, cy);
				
				// Move the camera to the found cell
				Game.match.getCamera().moveTo(cx, cy);
				
				// Show popup
				Game.playScreen.showPopup("\u012eYou sense something shiny...");
			} else {
				// Show popup
				Game.playScreen.showPopup("\u012eNothing more to find.");
			}
			
			// After the item display the camera returns to the character, which undoes the move to
			// the found cell above.
			character.showItem(type, new Function() {
				
				private Character character;

				@Override
				public void call() {
					Game.match.getCamera().moveTo(character);
					Game.playScreen.showMenu();
				}
				
				private Function set(Character character) {
					this.character = character;
					return this;
				}
			}.set(character));
		} break;
		case map: {
			if (packet.length > 3) {
				int cx;
				int cy;
				
				try {
					cx = Integer.parseInt(packet[2]);
					cy = Integer.parseInt(packet[3]);
				} catch (Exception ex) {
					Network.error("Invalid data.");
					return false;
				}
				Game.match.getCave().addCross(cx, cy);
				
				// Move the camera to the found cell
				Game.match.getCamera().moveTo(cx, cy);
				
				// Show popup
				Game.playScreen.showPopup("\u012eX marks the spot!");
			} else {
				// Show popup
				Game.playScreen.showPopup("\u012eNothing more to find.");
			}
			
			character.showItem(type, new Function() {
				
				private Character character;

				@Override
				public void call() {
					Game.match.getCamera().moveTo(character);
					Game.playScreen.showMenu();
				}
				
				private Function set(Character character) {
					this.character = character;
					return this;
				}
			}.set(character));
		} break;
		// The hook shows no item and no menu here; nothing else happens for it in this handler.
		case hook: {

		} break;
		case spirit: {
			character.hideItem();

		} break;
		case bomb: {
			Game.match.fadeFlash((byte)1, true);
			// A null type clears whatever item the character was showing while the callback still
			// re-shows the menu.
			character.showItem(null, new Function() {

				@Override
				public void call() {
					Game.playScreen.showMenu();
				}
			});
		} break;
		default:
			character.showItem(type, new Function() {

				@Override
				public void call() {
					Game.playScreen.showMenu();
				}
			});
			break;
		}
		
		return true;
	}

	/**
	 * Receives an item used packet for another character.
	 * @return <code>true</code> if handled successfully, <code>false</code>
	 * otherwise
	 */
	public static boolean receiveUsedOther(String[] packet) {
		int cid;
		ItemType type;
		
		try {
			cid = Integer.parseInt(packet[1]);
			type = ItemType.get(Integer.parseInt(packet[2]));
		} catch (Exception ex) {
			Network.error("Invalid data.");
			return false;
		}
		
		Character character = Game.match.getRoster().findClientCharacter(cid);
		
		switch (type) {
		case spirit: {
			character.hideItem();

		} break;
		case bomb: {
			Game.match.fadeFlash((byte)1, true);
			character.showItem(null);
		} break;
		default:
			break;
		}
		
		return true;
	}

	/**
	 * Creates a request to use a compass.
	 */
	public static String[] createUseCompassRequest() {
		// The request codes follow "3U" plus a digit; spirit uses 9 and mortar and bomb use 7 and
		// 8, so the digit does not follow the order of the methods.
		return EngineNetwork.Packet.create("3U0");
	}

	/**
	 * Creates a request to use a map.
	 */
	public static String[] createUseMapRequest() {
		return EngineNetwork.Packet.create("3U1");
	}

	/**
	 * Creates a request to use a lantern.
	 */
	public static String[] createUseLanternRequest() {
		return EngineNetwork.Packet.create("3U2");
	}

	/**
	 * Creates a request to use a hook.
	 */
	public static String[] createUseHookRequest(int targetCid, ItemType itemType) {
		// Along with the target character the hook request sends the id of the item type to take.
		return EngineNetwork.Packet.create("3U3", targetCid, itemType.id);
	}

	/**
	 * Creates a request to use a bandage.
	 */
	public static String[] createUseBandageRequest(int targetCid) {
		return EngineNetwork.Packet.create("3U4", targetCid);
	}

	/**
	 * Creates a request to use medicine.
	 */
	public static String[] createUseMedicineRequest() {
		return EngineNetwork.Packet.create("3U5");
	}

	/**
	 * Creates a request to use a potion.
	 */
	public static String[] createUsePotionRequest() {
		return EngineNetwork.Packet.create("3U6");
	}

	/**
	 * Creates a request to use spirit energy.
	 */
	public static String[] createUseSpiritRequest(int cx, int cy) {
		return EngineNetwork.Packet.create("3U9", cx, cy);
	}

	/**
	 * Creates a request to use a mortar.
	 */
	public static String[] createUseMortarRequest(int cx, int cy) {
		return EngineNetwork.Packet.create("3U7", cx, cy);
	}

	/**
	 * Creates a request to use a bomb.
	 */
	public static String[] createUseBombRequest(int cx, int cy) {
		return EngineNetwork.Packet.create("3U8", cx, cy);
	}

	/**
	 * Creates a request to equip an item.
	 */
	public static String[] createEquipRequest(ItemType itemType) {
		// Equip and stow share this one request; the receiving side decides which from the current
		// equipment.
		return EngineNetwork.Packet.create("3E0", itemType.id);
	}
}
