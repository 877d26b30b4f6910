/*
 * Shows the keyboard key or gamepad button bound to a logical button, chosen by the last input
 * source. The choice is made in refresh, not render, so refresh must run again after the source or
 * binding changes.
 */
package game.ui;

import game.Game;

public class ControlIcon extends UIComponent {
    public static final byte alignLeft      = 0;
    public static final byte alignCenter    = 1;
    public static final byte alignRight     = 2;

    private byte button;
    private ButtonIcon icon;

    public ControlIcon(int x, int y, byte button, byte align) {
        super(x, y);
        this.button = button;

        icon = new ButtonIcon();

        refresh();
    }
    public ControlIcon(int x, int y, byte button) {
        this(x, y, button, alignLeft);
    }

    public void setButton(byte button) {
        this.button = button;

        refresh();
    }
    public void refresh() {
        // event source: 1 = keyboard, 2 = gamepad
        switch (Game.getLastEventSource()) {
            case 1:
                this.icon.set(Game.getKeyboardButton(button));
                break;
            case 2:
                // Gamepad bindings are read for pad 0 only.
                this.icon.set(Game.getGamepadButton((byte)0, button));
                break;
        }

        this.icon.setCoordinates(this.x, this.y);
    }

    @Override
    public boolean render() {
        icon.render();
        return true;
    }
}
