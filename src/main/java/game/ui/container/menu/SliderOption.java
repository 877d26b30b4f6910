/*
 * Menu option with a slider drawn sliderOffset pixels right of its caption. Left and right input
 * step the slider instead of moving the selection, and up and down still move through the menu.
 * When a step is accepted, the slider's new value goes to the abstract change method. The confirm
 * action does nothing, so no action sound plays.
 */
package game.ui.container.menu;

import game.ui.Slider;

public abstract class SliderOption extends MenuOption
{
    private int sliderOffset;
    private Slider slider;

    public SliderOption(Menu parent, int x, int y, String caption, int sliderOffset, int sliderWidth, int sliderMinimum, int sliderMaximum,
            int sliderIncrement, int sliderValue, boolean sliderWrap, boolean sliderProtected)
    {
        super(parent, x, y, caption);
        this.sliderOffset = sliderOffset;
        this.slider = new Slider(this.x + this.sliderOffset, this.y, sliderWidth, sliderMinimum, sliderMaximum, sliderIncrement, sliderValue, sliderWrap,
                sliderProtected);
    }

    protected abstract void change(int value);

    public int getSliderValue()
    {
        return this.slider.getValue();
    }

    @Override
    public void setCoordinates(int x, int y)
    {
        super.setCoordinates(x, y);
        // The slider is assigned only after the superclass constructor returns, so this guard
        // skips it if the call comes during that construction.
        if (this.isConstructed())
        {
            this.slider.setCoordinates(this.x + this.sliderOffset, this.y);
        }
    }

    @Override
    public void action()
    {
        // Overrides the base action so confirming a slider neither plays the action sound nor does
        // anything else.
        return;
    }

    @Override
    public void moveLeft()
    {
        // Subclasses are notified only when decrease returns true, and they receive the value read
        // back from the slider after the step.
        if (this.slider.decrease())
        {
            this.change(this.slider.getValue());
        }
    }

    @Override
    public void moveRight()
    {
        if (this.slider.increase())
        {
            this.change(this.slider.getValue());
        }
    }

    @Override
    public boolean render()
    {
        if (!super.render())
        {
            return false;
        }
        this.slider.render();
        return true;
    }
}
