/*
 * Menu option that shows a checkbox checkboxOffset pixels right of its caption and keeps it beside
 * the caption when moved. The checkbox reads its state from this option's abstract solveChecked,
 * so each subclass supplies the value, and render draws the caption first, then the checkbox.
 */
package game.ui.container.menu;

import game.ui.Checkbox;

public abstract class BooleanOption extends MenuOption
{
    private int checkboxOffset;
    private Checkbox checkbox;

    public BooleanOption(Menu parent, int x, int y, String caption, int checkboxOffset)
    {
        super(parent, x, y, caption);
        this.checkboxOffset = checkboxOffset;
        this.checkbox = new Checkbox(x + this.checkboxOffset, y)
        {
            @Override
            protected boolean solveChecked()
            {
                return BooleanOption.this.solveChecked();
            }
        };
    }

    @Override
    public void setCoordinates(int x, int y)
    {
        super.setCoordinates(x, y);
        // The checkbox field is assigned only after the superclass constructor returns, so this
        // guard skips it if the call comes during that construction.
        if (isConstructed())
        {
            checkbox.setCoordinates(this.x + checkboxOffset, this.y);
        }
    }

    protected abstract boolean solveChecked();

    @Override
    public boolean render()
    {
        if (!super.render())
        {
            return false;
        }
        checkbox.render();
        return true;
    }
}
