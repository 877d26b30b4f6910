/*
 * Maps known lowercase gamepad names to a theme id. Most entries share theme 1, and one uses theme
 * 2.
 */
package game.constant;

public enum Gamepads {
	xbox360_0("microsoft x-box 360 pad", (byte) 1),
	xbox360_1("microsoft x-box one pad", (byte) 1),
	xbox360_2("controller (xbox 360 for windows)", (byte) 1),
	xbox360_3("xbox 360 for windows", (byte) 1),
	xbox360_4("xbox 360 for windows (controller)", (byte) 1),
	xbox360_5("xbox 360 wireless receiver", (byte) 1),
	xbox360_6("afterglow gamepad for xbox 360", (byte) 1),
	xbox360_7("controller (xbox one for windows)", (byte) 1),
	snes_0("usb,2-axis 8-button gamepad", (byte) 2);
	
	/**
	 * These lowercase names are the strings a connected gamepad's name is compared against.
	 */
	public String name;
	public byte themeId;
	
	private Gamepads(String name, byte themeId) {
		this.name = name;
		this.themeId = themeId;
	}
}
