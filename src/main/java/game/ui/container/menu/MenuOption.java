/*
 * A selectable caption inside a Menu, holding four neighbour indices that Menu.add stores through
 * setLayout. The move methods pass the matching index to the parent's move, which ignores
 * Menu.optionNull. The parent switches the selected flag through select and unselect. Render picks
 * a palette from the enabled and selected flags and draws the caption. It also draws a selector
 * tile, at cursorOffset from x, but only while the parent menu has focus and this option is
 * selected.
 */
package game.ui.container.menu;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.ui.Text;

public abstract class MenuOption extends Text
{
    /**
     * Places the selector tile 8 pixels left of the caption's x when no cursor offset is given.
     */
    protected static final int defaultCursorOffset = -8;
    protected Menu parent;
    protected int index;
    private int cursorOffset;
    private boolean enabled;
    private boolean selected;
    private int layoutLeft;
    private int layoutRight;
    private int layoutUp;
    private int layoutDown;

    public MenuOption(Menu parent, int x, int y, String caption, int cursorOffset, boolean enabled)
    {
        super(x, y, caption);
        // Until setLayout runs, every direction is optionNull, which Menu.move treats as no
        // movement.
        this.layoutLeft = Menu.optionNull;
        this.layoutRight = Menu.optionNull;
        this.layoutUp = Menu.optionNull;
        this.layoutDown = Menu.optionNull;
        this.parent = parent;
        this.cursorOffset = cursorOffset;
        this.enabled = enabled;
    }

    public MenuOption(Menu parent, int x, int y, String caption, int cursorOffset)
    {
        this(parent, x, y, caption, cursorOffset, true);
    }

    public MenuOption(Menu parent, int x, int y, String caption, boolean enabled)
    {
        this(parent, x, y, caption, defaultCursorOffset, enabled);
    }

    public MenuOption(Menu parent, int x, int y, String caption)
    {
        this(parent, x, y, caption, defaultCursorOffset, true);
    }

    public int getLayoutLeft()
    {
        return this.layoutLeft;
    }

    public int getLayoutRight()
    {
        return this.layoutRight;
    }

    public int getLayoutUp()
    {
        return this.layoutUp;
    }

    public int getLayoutDown()
    {
        return this.layoutDown;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

    /**
     * Menu.add passes the option count before insertion as the index, so the first option added
     * gets 0, the second 1, and so on.
     */
    public void setLayout(int left, int right, int up, int down, int index)
    {
        this.layoutUp = up;
        this.layoutRight = right;
        this.layoutDown = down;
        this.layoutLeft = left;
        this.index = index;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * The base action only plays the action sound. Menu calls it only when the menu is not locked
     * and this option is enabled.
     */
    public void action()
    {
        Game.playSoundEffect(Data.SoundEffects.menuAction, (byte) 0, true);
    }

    /**
     * Each move method hands one stored neighbour index to the parent. For example, with add's
     * defaults the option at index 2 sends 1 on up and 3 on down, and optionNull on left and
     * right.
     */
    public void moveLeft()
    {
        this.parent.move(this.getLayoutLeft());
    }

    public void moveRight()
    {
        this.parent.move(this.getLayoutRight());
    }

    public void moveUp()
    {
        this.parent.move(this.getLayoutUp());
    }

    public void moveDown()
    {
        this.parent.move(this.getLayoutDown());
    }

    public void select()
    {
        this.selected = true;
    }

    public void unselect()
    {
        this.selected = false;
    }

    @Override
    public boolean render()
    {
        Game.palette(this.solvePaletteId());
        super.render();
        if (this.parent.isFocused() && this.isSelected())
        {
            this.drawCursor();
        }
        // Always returns true, so subclass render overrides that check super.render() go on to
        // draw their own widgets.
        return true;
    }

    /**
     * A disabled option uses uiBlack whether or not it is selected. An enabled one uses the
     * selected palette only while selected, and the interactive palette otherwise.
     */
    protected int solvePaletteId()
    {
        if (this.isEnabled())
        {
            if (this.isSelected())
            {
                return Data.Palettes.uiSelectedText;
            }
            return Data.Palettes.uiInteractiveText;
        }
        return Data.Palettes.uiBlack;
    }

    protected void drawCursor()
    {
        Game.palette(Data.Palettes.uiSelectedText);
        Game.draw(Data.Tilesets.ui.get(Tiles.uiSelector), this.x + this.cursorOffset, this.y);
    }
}
