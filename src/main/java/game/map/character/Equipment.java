/*
 * Holds three equipment slots (weapon, shield and tool) tied to an inventory; when a setter is
 * called with swap, it returns the previous item to that inventory. add sends a type to a slot by
 * its equip value (1, 2 or 3) and ignores any other value. remove empties the slot matching the
 * type's equip value, whatever that slot currently holds.
 */
package game.map.character;

import game.constant.ItemType;

public class Equipment {

	private Inventory inventory;

	private ItemType weapon;
	private ItemType shield;
	private ItemType tool;

	public Equipment( Inventory inventory) {
		this.inventory = inventory;

		weapon = null;
		shield = null;
		tool = null;
	}

	/**
	 * The copy takes the source's slots but is bound to the given inventory, not the source's.
	 */
	public Equipment( Equipment equipment, Inventory inventory) {
		this( inventory);

		weapon = equipment.getWeapon();
		shield = equipment.getShield();
		tool = equipment.getTool();
	}

	public ItemType getWeapon() {
		return weapon;
	}

	public ItemType getShield() {
		return shield;
	}

	public ItemType getTool() {
		return tool;
	}

	public void setWeapon( ItemType weapon, boolean swap) {
		if (swap && this.weapon != null) {
			inventory.add( this.weapon);
		}

		this.weapon = weapon;
	}

	public void setShield( ItemType shield, boolean swap) {
		if (swap && this.shield != null) {
			inventory.add( this.shield);
		}

		this.shield = shield;
	}

	public void setTool( ItemType tool, boolean swap) {
		if (swap && this.tool != null) {
			inventory.add( this.tool);
		}

		this.tool = tool;
	}

	public boolean has( ItemType type) {
		// Compares by reference; has(null) is true whenever any slot is empty.
		if (weapon == type || shield == type || tool == type) {
			return true;
		}

		return false;
	}

	public void add( ItemType type) {
		if (type == null) {
			return;
		}

		switch (type.equip) {
		case 1:
			setWeapon( type, true);
			break;

		case 2:
			setShield( type, true);
			break;

		case 3:
			setTool( type, true);
			break;
		}
	}

	public void remove( ItemType type) {
		if (type == null) {
			return;
		}

		switch (type.equip) {
		case 1:
			weapon = null;
			break;

		case 2:
			shield = null;
			break;

		case 3:
			tool = null;
			break;
		}
	}
}
