package game.ui.container.menu;

import engine.input.Inputtable;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.ui.Instructions;
import game.ui.container.ModalContainer;

import java.util.ArrayList;

/**
 * Options are kept in insertion order, and each option's index is its position in that list. The
 * field select is -1 while nothing has been selected yet; otherwise it is a valid index into the
 * option list.
 */
public abstract class Menu extends ModalContainer implements Inputtable, Renderable
{
    /**
     * Option ID used as a parameter value of the method `move` to signal that the currently selected option can not move in the given direction.
     */
    public static final int optionNull = -255;
    /**
     * Spacing values for subclasses that lay out their options in rows.
     */
    protected static final int lineHeight = 12;
    protected static final int sepHeight = 4;
    private ArrayList<MenuOption> options;
    private int defaultSelect;
    private int select;
    private boolean locked;
    private int select_oldIndex;

    /**
     * Create a menu at the given position.
     * @param x
     * @param y
     */
    public Menu(int x, int y)
    {
        super(x, y);
        this.options = new ArrayList<>();
        this.defaultSelect = 0;
        this.select = -1;
        this.locked = false;
    }

    /**
     * Create a menu using the given dimensions.
     * @param x
     * @param y
     * @param width
     * @param height
     * @param animated Whether the menu is animated.
     */
    public Menu(int x, int y, int width, int height, boolean animated)
    {
        super(x, y, width, height, animated);
        this.options = new ArrayList<>();
        this.defaultSelect = 0;
        this.select = -1;
        this.locked = false;
    }

    public Menu(int x, int y, int width, int height)
    {
        this(x, y, width, height, false);
    }

    /**
     * Subclasses build their option list here. show() and reloadOptions() call it right after
     * clearing the list, so it must add options from scratch and never assume old ones remain.
     */
    protected abstract void loadOptions();

    protected void unloadOptions()
    {
        this.options.clear();
    }

    public int getOptionCount()
    {
        return this.options.size();
    }

    protected MenuOption getOption(int index)
    {
        return this.options.get(index);
    }

    /**
     * The new default takes effect at once: the current selection jumps to it, and the matching
     * option gets its select() call.
     */
    public void setDefaultSelection(int index)
    {
        this.defaultSelect = index;
        this.reset();
    }

    /**
     * Define whether the menu ignores navigation, action and back input.
     * @param locked
     */
    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void set(int x, int y, int width, int height)
    {
        this.setCoordinates(x, y);
        this.setDimensions(width, height);
        this.refresh();
    }

    /**
     * Solve the index of the selected option based on the default selection value and the current selection index.
     * @return int The index of the selected option.
     */
    public int solveSelected()
    {
        if (this.select != -1)
        {
            return this.select;
        }
        return this.defaultSelect;
    }

    /**
     * Add an option with the given layout arguments.
     * @param option
     * @param layoutLeft
     * @param layoutRight
     * @param layoutUp
     * @param layoutDown
     */
    public void add(MenuOption option, int layoutLeft, int layoutRight, int layoutUp, int layoutDown)
    {
        // The option's index is the current count, taken before adding. That count is exactly the
        // position the option will occupy in the list.
        option.setLayout(layoutLeft, layoutRight, layoutUp, layoutDown, this.getOptionCount());
        this.options.add(option);
    }

    /**
     * Add an option with default layout values: one step backwards or forwards respectively used as values for the `layoutUp` and `layoutDown` arguments
     * of the option.setLayout method, and no links to any option on the left or right.
     * @param option
     */
    public void add(MenuOption option)
    {
        // Up and down point to the previous and next positions. Both wrap in select(): the first
        // option's up (-1) lands on the last option, and the last option's down (count) lands on
        // 0. For example, with 3 options, index 0 has up -1 (wraps to 2) and down 1.
        this.add(option, optionNull, optionNull, this.getOptionCount() - 1, this.getOptionCount() + 1);
    }

    /**
     * Set the active option, undoing the selection effects for the current selection, and forwarding it to the new selection.
     * @param index
     */
    public void select(int index)
    {
        // With no options this does nothing and leaves select unchanged.
        int count = this.options.size();
        if (count > 0)
        {
            // The range check avoids an out-of-bounds unselect when the list was rebuilt with
            // fewer options than the stored index assumes.
            if (this.select != -1 && this.select >= 0 && this.select < count)
            {
                this.options.get(this.select).unselect();
            }
            // Wraps the index into range: with count 5, -1 becomes 4 and 5 becomes 0. It is only
            // correct for index >= -count. optionNull (-255) must therefore be filtered out before
            // reaching here, as move() does.
            this.select = (index + count) % count;
            this.options.get(this.select).select();
        }
    }

    /**
     * Reset the current selection to the default selection.
     */
    public void reset()
    {
        this.select(this.defaultSelect);
    }

    /**
     * Move the selection to the given option; optionNull leaves the selection unchanged. A sound is played when the selection changes.
     * @param index
     */
    public void move(int index)
    {
        // optionNull marks a direction with no neighbour. Returning early keeps it from being
        // wrapped into a real index.
        if (index == optionNull)
        {
            return;
        }
        this.select_oldIndex = this.select;
        this.select(index);
        // Selecting the same option again, for example a one-item menu that wraps onto itself,
        // stays silent.
        if (this.select != this.select_oldIndex)
        {
            Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0, true);
        }
    }

    /**
     * Unless locked, the menu resets the current selection before closing itself.
     */
    public void back()
    {
        // A locked menu cannot be closed with back, and no cancel sound plays.
        if (this.locked)
        {
            return;
        }
        Game.playSoundEffect(Data.SoundEffects.menuCancel, (byte) 0, true);
        // Resetting before hiding means the next show() starts on the default option rather than
        // the last one used.
        this.reset();
        this.hide();
    }

    /**
     *
     * @param reselect If set to 'true', regardless whether or not the selection changes as a result from the reload, the selection will be performed on the
     * selected option again.
     */
    public void reloadOptions(boolean reselect)
    {
        // The count is recorded before unloading, because after unloadOptions() the size is 0.
        int optionCount = this.getOptionCount();
        this.unloadOptions();
        this.loadOptions();
        // The old index is kept only when the option count is unchanged. A different count may
        // leave it pointing at another option or outside the list, so the selection falls back to
        // the default.
        if (optionCount != this.getOptionCount())
        {
            this.reset();
        }
        if (reselect)
        {
            // The rebuilt options are new objects, so none of them is marked selected until
            // select() runs on one.
            this.select(this.solveSelected());
        }
    }

    /**
     * Reload the options without reselecting.
     */
    public void reloadOptions()
    {
        this.reloadOptions(false);
    }

    public void show()
    {
        super.show();
        // Options are rebuilt on every show. The previous index is then reapplied so that the new
        // option objects carry the selected state.
        this.unloadOptions();
        this.loadOptions();
        if (this.select != -1)
        {
            this.select(this.select);
        }
        else
        {
            this.select(this.defaultSelect);
        }
    }

    public void hide()
    {
        super.hide();
        // Options exist only while the menu is shown, and show() always rebuilds them.
        this.unloadOptions();
    }

    @Override
    public void inputPress(byte port, byte button)
    {
        // Input is ignored during show/hide transitions and before any option exists or is
        // selected. This keeps options.get(select) from failing.
        if (this.isTransitioning() || this.options.size() == 0 || this.select == -1)
        {
            return;
        }
        // Buttons 0-3 are left, right, up and down, 4 is action, and 5 is back. Back skips the
        // lock check here because back() does its own.
        switch (button)
        {
            case 0:
                if (!this.locked)
                {
                    this.options.get(this.select).moveLeft();
                }
                break;
            case 1:
                if (!this.locked)
                {
                    this.options.get(this.select).moveRight();
                }
                break;
            case 2:
                if (!this.locked)
                {
                    this.options.get(this.select).moveUp();
                }
                break;
            case 3:
                if (!this.locked)
                {
                    this.options.get(this.select).moveDown();
                }
                break;
            case 4:
                // Disabled options still receive navigation but never act.
                if (!this.locked && this.options.get(this.select).isEnabled())
                {
                    this.options.get(this.select).action();
                }
                break;
            case 5:
                this.back();
                break;
        }
    }

    @Override
    public boolean render()
    {
        if (!super.render())
        {
            return false;
        }
        this.renderOptions();
        this.renderInstructions();
        return true;
    }

    @Override
    protected void instructions()
    {
        this.instructions = new Instructions();
    }

    protected void renderOptions()
    {
        for (MenuOption option : this.options)
        {
            option.render();
        }
    }

    protected void renderInstructions()
    {
        // Instructions are drawn only when this menu has focus, so stacked menus do not each draw
        // their own.
        if (this.isFocused() && this.instructions != null)
        {
            this.instructions.render();
        }
    }
}
