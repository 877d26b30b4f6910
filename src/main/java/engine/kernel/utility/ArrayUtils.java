package engine.kernel.utility;

import engine.kernel.type.Identifiable;

import java.util.List;

public class ArrayUtils extends Utility {
	
	/**
	 * Finds the entry with the given id in a list sorted by id, or null when there is none.
	 */
	public static <T extends Identifiable> T binarySearch(List<T> list, int id) {
		int low = 0;
		// An empty list gives high = -1, which skips the loop and returns null.
		int high = list.size() - 1;
		while (low <= high) {
			// The unsigned shift halves the sum correctly even when low + high passes
			// Integer.MAX_VALUE.
			int middle = (low + high) >>> 1;
			T entry = list.get(middle);
			if (entry.getId() < id) {
				low = middle + 1;
			}
			else if (entry.getId() > id) {
				high = middle - 1;
			}
			else { return entry; }
		}
		return null;
	}
}
