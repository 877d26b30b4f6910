/*
 * A modal caption box centred horizontally on a 432-wide area. Each call sizes its height to the
 * text, centres it vertically on 240, and shows and focuses it.
 */
package game.ui.container;

import game.ui.Text;
import game.ui.TextArea;

public class WaitingDialog extends ModalContainer {
	
	private TextArea caption;
	
	private static final int captionCharHeight = 16, captionCharWidth = (int)Math.floor(32.0), layoutWidth = 256;
	
	public WaitingDialog() {
		super(
			(432 - WaitingDialog.layoutWidth)/2,
			0,
			WaitingDialog.layoutWidth,
			0,
			true
		);
		
		this.caption = new TextArea(0, 0, WaitingDialog.captionCharWidth, WaitingDialog.captionCharHeight, 1, 0);
	}
    
    public void setCoordinates(int x, int y) {
        super.setCoordinates(x, y);
        // The caption is assigned only in the constructor body, so it is moved, with an 8-pixel
        // inset, only once construction is done.
        if (this.isConstructed()) this.caption.setCoordinates(this.x + 8, this.y + 8);
    }
    
    public void cancel() {
        this.hide();
    }
	
	public void call(String caption) {
		this.caption.clear();
		this.caption.add(new Text(caption, true));
		// Adding 16 gives 8 pixels of padding above and below the caption. The next line then
		// centres the box vertically; for example, a height of 40 gives y = 100.
		this.setDimensions(this.width, this.caption.height + 16);
		this.setCoordinates(this.x, (240/2) - (this.height/2));
		
		this.show();
		this.focus();
	}
	
	//RENDERABLE
	public boolean render() {
		if (!super.render()) return false;
		
		this.caption.render();
		
		return true;
	}
	
}
