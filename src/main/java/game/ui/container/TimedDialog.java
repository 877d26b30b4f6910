/*
 * A modal two-line countdown dialog centred in a 432 by 240 area. call starts a count of seconds,
 * each 60 cycles long, and cycle ticks it down and refreshes the caption. When the count runs out
 * the dialog hides and calls timeout, unless button 4 has already hidden it and called action.
 */
package game.ui.container;

import engine.kernel.Cyclable;
import engine.kernel.utility.StringUtils;

import game.Game;
import game.constant.Strings;
import game.ui.ControlIcon;
import game.ui.Text;

public abstract class TimedDialog extends ModalContainer implements Cyclable {
	
	protected Text[] caption = new Text[2];
	protected ControlIcon actionIcon;
	
	private int time;
	private long nextTick;
	
	public static final int layoutWidth = 264;
	public static final int layoutHeight = 32;
	
	public TimedDialog() {
		// This centres the dialog: (432 - 264)/2 = 84 horizontally and (240 - 32)/2 = 104
		// vertically.
		super((432 - layoutWidth)/2, (240 - layoutHeight)/2, layoutWidth, layoutHeight, true);
		
		for (int i = 0; i < 2; i++) {
			this.caption[i] = new Text(this.x+16, this.y+8+(i*8), "", true);
		}
		
		this.actionIcon = new ControlIcon(this.caption[0].x+96, this.caption[0].y, (byte)4);
	}
    
	//TIMER
	public abstract void timeout();
	public void call(int time) {
		this.time = time;
		// The first tick falls 60 cycles from now. For example, call(3) ticks to 2 and then 1, and
		// at 180 cycles it reaches 0, which hides the dialog and calls timeout.
		this.nextTick = Game.getCycle() + 60;
		this.show();
		this.focus();
	}
	
	public abstract void action();
	
	//CYCLABLE
	public void included() {}
	public void excluded() {}
	
	public void cycle() {
		// A hidden dialog stops counting, so hiding it with button 4 also ends the countdown.
		if (!this.isVisible()) return;
		if (Game.getCycle() >= this.nextTick) {
			this.time--;
			if (this.time > 0) {
				this.refresh();
				// Adding 60 to the previous deadline rather than to the current cycle keeps the
				// ticks from drifting when a cycle runs late.
				this.nextTick += 60;
			} else {
				// Any count at or below zero ends here, so call(0) or a negative value also times
				// out on the first tick.
				this.hide();
				this.timeout();
			}
		}
	}
	
	//INPUTTABLE
	public void inputPress(byte port, byte button) {
		if (this.isTransitioning()) return;
		
		switch (button) {
			case 4:
				this.hide();
				this.action();
				break;
			default: break;
		}
		
		if (Game.hasLastEventSourceChanged()) this.refresh();
	}
	
	//REFRESHABLE
	public void refresh() {
		super.refresh();
		
		this.caption[0].setValue(Strings.dialogTimed[0]);
		// The %1$2s format pads the number to two characters, so 5 shows as " 5" and the caption
		// keeps the same width as the count falls from 10.
		this.caption[1].setValue(
			StringUtils.replace(Strings.dialogTimed[1], new String[] { String.valueOf('\u0131') + String.format("%1$2s", this.time) + '\u012e' })
		);
		
		this.actionIcon.refresh();
	}
	
	//RENDERABLE
	public boolean render() {
		if (!super.render()) return false;
		
		for (int i = 0; i < 2; i++) this.caption[i].render();
		this.actionIcon.render();
		
		return true;
	}
	
}
