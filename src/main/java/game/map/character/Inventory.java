/*
 * Keeps stacked item counts in two lists, supplies and gemstones, chosen by an item type's
 * inventory value (2 for supplies, 1 for gemstones). add merges into an existing stack or appends
 * a new one, and remove takes one away, dropping the stack when it reaches its last unit. add,
 * remove and contains ignore types with any other inventory value. The getters return the live
 * lists.
 */
package game.map.character;

import game.constant.ItemType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Inventory {

	/**
	 * One stack: an item type and how many of it are held.
	 */
	public static class Supply {

		public ItemType type;

		public int quantity;

		public Supply( ItemType type, int quantity) {
			this.type = type;

			this.quantity = quantity;
		}
	}

	private List<Supply> supplies;
	private List<Supply> gemstones;

	public Inventory() {
		supplies = new ArrayList<Supply>();
		gemstones = new ArrayList<Supply>();
	}

	public Inventory( Inventory inventory) {
		this();

		// Re-adding through add builds new Supply objects, so later changes to the copy do not
		// affect the source's stacks.
		for (Supply supply : inventory.getSupplies()) {
			add( supply.type, supply.quantity);
		}

		for (Supply gemstone : inventory.getGemstones()) {
			add( gemstone.type, gemstone.quantity);
		}
	}

	public List<Supply> getSupplies() {
		return supplies;
	}

	public List<Supply> getGemstones() {
		return gemstones;
	}

	public boolean hasGemstones() {
		return gemstones.size() == 0? false : true;
	}

	public boolean hasSupplies() {
		return supplies.size() == 0? false : true;
	}

	public boolean isEmpty() {
		if (gemstones.size() == 0 && supplies.size() == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Searches both lists whatever the type's inventory value, returns the first match's quantity,
	 * and returns 0 if the type is absent.
	 */
	public int countItem( ItemType type) {
		Supply supply;

		for (Iterator<Supply> iSupply = supplies.iterator(); iSupply.hasNext();) {
			supply = iSupply.next();

			if (supply.type == type) {
				return supply.quantity;
			}
		}

		for (Iterator<Supply> iGemstone = gemstones.iterator(); iGemstone.hasNext();) {
			supply = iGemstone.next();

			if (supply.type == type) {
				return supply.quantity;
			}
		}

		return 0;
	}

	public boolean contains( ItemType type) {
		Supply supply;

		// Only the list named by the type's inventory value is searched.
		switch (type.inventory) {
		case 2:
			for (Iterator<Supply> iSupply = supplies.iterator(); iSupply.hasNext();) {
				supply = iSupply.next();

				if (supply.type == type) {
					return true;
				}
			}
			break;

		case 1:
			for (Iterator<Supply> iGemstone = gemstones.iterator(); iGemstone.hasNext();) {
				supply = iGemstone.next();

				if (supply.type == type) {
					return true;
				}
			}
			break;
		}

		return false;
	}

	public void add( ItemType type, int quantity) {
		Supply supply;

		switch (type.inventory) {
		case 2:
			for (Iterator<Supply> iSupply = supplies.iterator(); iSupply.hasNext();) {
				supply = iSupply.next();

				if (supply.type == type) {
					// Adding to an existing stack merges into it: 3 held plus an add of 2 gives
					// one stack of 5.
					supply.quantity += quantity;
					return;
				}
			}

			supplies.add( new Supply( type, quantity));
			break;

		case 1:
			for (Iterator<Supply> iGemstone = gemstones.iterator(); iGemstone.hasNext();) {
				supply = iGemstone.next();

				if (supply.type == type) {
					supply.quantity += quantity;
					return;
				}
			}

			gemstones.add( new Supply( type, quantity));
			break;
		}
	}

	public void add( ItemType type) {
		add( type, 1);
	}

	/**
	 * Takes away one unit at a time: a stack of 2 becomes 1, and the next removal deletes the
	 * stack. An absent type leaves the lists unchanged.
	 */
	public void remove( ItemType type) {
		switch (type.inventory) {
		case 2:
			for (int i = 0; i < supplies.size(); i++) {
				if (supplies.get( i).type == type) {
					if (supplies.get( i).quantity > 1) {
						supplies.get( i).quantity--;
					}
					else {
						supplies.remove( i);
					}

					break;
				}
			}
			break;

		case 1:
			for (int i = 0; i < gemstones.size(); i++) {
				if (gemstones.get( i).type == type) {
					if (gemstones.get( i).quantity > 1) {
						gemstones.get( i).quantity--;
					}
					else {
						gemstones.remove( i);
					}

					break;
				}
			}
			break;
		}
	}
}
