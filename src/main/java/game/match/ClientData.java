/*
 * Holds a coin total and a count for each shop entry, indexed by the entry's id in an array sized
 * by ShopEntry.count.
 */
package game.match;

import game.constant.ShopEntry;

public class ClientData {
    private int coin;
    private int[] bundle;

    public ClientData() {
        this.coin = 0;
        this.bundle = new int[ShopEntry.count];

        this.clearBundle(); // Set all items to 0 in bundle
    }

    // Getter method
    public int getCoin() {
        return this.coin;
    }

    public int getBundle(ShopEntry entry) {
        // Entry ids must fall in 0 to ShopEntry.count - 1, or the array access throws.
        return this.bundle[entry.id];
    }

    // Setter method
    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void addBundle(ShopEntry entry) {
        // No error check
        this.bundle[entry.id] ++;
    }

    public void removeBundle(ShopEntry entry) {
        // No error check
        this.bundle[entry.id] --;
    }

    public void clearBundle() {
        for (int i = 0; i < this.bundle.length; i ++) {
            this.bundle[i] = 0;
        }
    }
}
