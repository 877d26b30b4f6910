/*
 * An abstract modal text-entry screen that pairs a caption with a TextEditor and routes key
 * presses through an anonymous TextInput, whose confirm and cancel hooks call back into this
 * dialog. call loads a starting value and shows and focuses the dialog. hide clears the editor, so
 * the next call starts fresh. Subclasses supply action and read the result through getValue.
 */
package game.ui.container;

import engine.input.Inputtable;
import engine.video.render.Renderable;

import game.Data;
import game.Game;
import game.ui.Instructions;
import game.ui.UIComponent;
import game.ui.UIContainer;

public abstract class TextInputDialog extends UIContainer implements Inputtable, Renderable {
	
	private Box captionBox;	
	protected UIComponent caption;
	protected TextEditor textEditor;
	protected TextInput textInput;
	
	private static final int layoutWidth = 432;
	
	public TextInputDialog(TextEditor textEditor, UIComponent caption, int captionSize) {
		this.textEditor = textEditor;
		this.textEditor.show();
		
		this.caption = caption;
		// The box height is 8 pixels per caption line plus two lines of padding, so the default
		// caption size of 1 gives 24 pixels.
		this.captionBox = new Box(0, 0, layoutWidth, 8*(2+captionSize));
		this.captionBox.show();
		
		// The anonymous subclass casts its parent back to TextInputDialog, so it relies on being
		// built with this dialog as parent.
		this.textInput = new TextInput(this, this.textEditor, this.textEditor.getPattern()) {
			@Override
			protected void action() {
				((TextInputDialog)this.parent).action();
			}
			@Override
			protected void cancel() {
				((TextInputDialog)this.parent).cancel();
			}
		};
		this.textInput.show();
	}
	
	public TextInputDialog(TextEditor textEditor, UIComponent caption) {
		this(textEditor, caption, 1);
	}
	
	public String getValue() {
		return this.textEditor.getValue();
	}
	
	public abstract void action();
	
	public void cancel() {
		// Hiding through the override below also clears the editor.
		this.hide();
		Game.playSoundEffect(Data.SoundEffects.menuCancel, (byte)0, true);
	}

	public void call(String value) {
		this.textEditor.setValue(value);
		// The value is set before showing, so the first render already displays it.
		super.show();
		super.focus();
	}
	
	//OVERRIDES
	public void hide() {
		super.hide();
		this.textEditor.clear();
	}
    protected void instructions() {
        this.instructions = new Instructions();
        this.instructions.addKb(28, "ENTER");
        this.instructions.addKb(1, "CANCEL");
        this.instructions.addGp((byte)2, "");
        this.instructions.addGp((byte)3, "");
        this.instructions.addGp((byte)1, "");
        this.instructions.addGp((byte)0, "MOVE");
        this.instructions.addGp((byte)6, "SHIFT");
        this.instructions.addGp((byte)4, "SELECT");
        this.instructions.addGp((byte)5, "ERASE");
        this.instructions.addGp((byte)7, "ENTER");
        this.instructions.addGp((byte)8, "CANCEL");
    }
	
	//INPUTTABLE
	public void inputPress(byte port, byte button) {
		// keyboard codes: 28 = enter, 1 = escape
		switch(Game.getKeyboardEvent()) {
			// Enter and escape are taken here and return early, so the TextInput never receives
			// them.
			case 28: this.action(); return;
			case 1: this.cancel(); return;
		}
		
		this.textInput.inputPress(port, button);
	}
	
	//RENDERABLE
	public boolean render() {
		// Nothing is drawn if the container reports false. After that the layers go background,
		// box, caption, editor and input, with the instructions drawn only while focused.
		if (!super.render()) return false;

		Game.palette(Data.Palettes.uiDefault);
		Game.draw(Data.Tilesets.ui.get(1, 14), 0, 0, 432, 240);
		this.captionBox.render();
		this.caption.render();
		this.textEditor.render();
		this.textInput.render();
		if (this.isFocused()) this.instructions.render();
		return true;
	}

}
