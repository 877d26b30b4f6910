package engine.kernel.utility;

public class Version extends Utility {
	
	public static boolean check(String string) {
		// Accepts dots alone or in a row as well, such as "1..2".
		return string.matches("^[0-9.]+$");
	}
	
	/**
	 * Compare two versions like <version>1.3</version> and
	 * <version>1.3.0.1</version>.
	 * 
	 * Returns -1, if source is lower than target, 1 if higher and 0 if both are
	 * equal.
	 */
	public static int compare(String source, String target) {
		String[] sourceArray = source.split("\\.");
		String[] targetArray = target.split("\\.");
		int length = Math.max(sourceArray.length, targetArray.length);
		int sourceValue, targetValue;
		for (int i = 0; i < length; i++) {
			// Set default to 0
			try {
				sourceValue = Integer.parseInt(sourceArray[i]);
			} catch (Exception ex) {
				sourceValue = 0;
			}
			try {
				targetValue = Integer.parseInt(targetArray[i]);
			} catch (Exception ex) {
				targetValue = 0;
			}
			if (sourceValue < targetValue) {
				return -1;
			} else if (sourceValue > targetValue) {
				return 1;
			}
		}
		return 0;
	}
	
}
