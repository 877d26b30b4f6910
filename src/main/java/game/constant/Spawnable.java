/*
 * Lets item and monster types expose a spawn weight through one shared method.
 */
package game.constant;

public interface Spawnable {
	public int getSpawnWeight();
}
