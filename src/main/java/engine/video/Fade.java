/*
 * Fades a set of palettes toward black or white one step at a time and back again. out adds to (-1
 * or +1) to value on each step while darkening or lightening every palette, until value passes ±3;
 * in steps value back toward 0 the opposite way, and either one then runs its callback. cycle
 * takes one step whenever timer reaches zero and reloads it with interval, so steps are interval+1
 * cycles apart. A negative interval applies the end result at once through Palette.offset, and
 * excluded walks any remaining offset back to zero.
 */
package engine.video;

import engine.kernel.Cyclable;
import engine.kernel.function.Function;
import engine.video.render.Palette;

import java.util.ArrayList;

public class Fade implements Cyclable {

	private static final byte none = 0;
	private static final byte out = 1;
	private static final byte in = 2;

	//rgb
	public static final byte toBlack = -1;
	public static final byte toWhite = +1;

	private ArrayList<Palette> palettes = new ArrayList<Palette>();
	private int active;
	private int to;
	private int interval;
	private int timer;
	private int value;
	private Function callback;

	public Fade() {
		
	}

	public boolean isActive() {
		// Stays true after an out fade finishes, since value remains ±4 until in brings it back.
		if (active == none && value == 0) return false;
		return true;
	}

	public int getValue() {
		return value;
	}

	public void addPalette(Palette palette) {
		if (!exists(palette)) {
			palettes.add(palette);
		}
	}

	public void addPalettes(Palette[] palettes) {
		for (Palette palette : palettes) {
			this.palettes.add(palette);
		}
	}

	public void clearPalettes() {
		palettes.clear();
	}

	//fade

	public void out(byte to,int interval,Function callback) {
		active = out;
		this.to = to;
		this.interval = interval;
		if (this.interval < 0) {
			//complete instantly
			switch (this.to) {
				case toBlack :
					// Four steps' worth, the same value a stepped fade ends on.
					value = -4;
					break;
				case toWhite :
					value = 4;
					break;
				default :
					break;
			}
			if (palettes != null) {
				for (int i = 0,iCount = palettes.size();i < iCount;i++) {
					if (palettes.get(i) != null) {
						palettes.get(i).offset(value);
					}
				}
			}
		}
		this.callback = callback;
	}

	public void out(byte to,int interval) {
		out(to,interval,null);
	}

	public void in(int interval,Function callback) {
		active = in;
		this.interval = interval;
		if (this.interval < 0) {
			//complete instantly
			value = 0;
			if (palettes != null) {
				for (int i = 0,iCount = palettes.size();i < iCount;i++) {
					if (palettes.get(i) != null) {
						palettes.get(i).offset(value);
					}
				}
			}
		}
		this.callback = callback;
	}

	public void in(int interval) {
		in(interval,null);
	}

	//Cyclable

	public void included() {
		
	}

	public void excluded() {
		// Undoes one step at a time, each applied only to palettes whose own offset equals the
		// current value, e.g. from -2 the palettes at -2 are lightened, then those at -1.
		while (value != 0) {
			if (value < 0) {
				if (palettes != null) {
					for (int i = 0;i < palettes.size();i++) {
						if (palettes.get(i).getOffset() == value) {
							palettes.get(i).lighten();
						}
					}
				}
				value++;
			} else if (value > 0) {
				if (palettes != null) {
					for (int i = 0;i < palettes.size();i++) {
						if (palettes.get(i).getOffset() == value) {
							palettes.get(i).darken();
						}
					}
				}
				value--;
			}
		}
	}

	public void cycle() {
		if (active != none) {
			// With interval 2 the timer counts down 2, 1, 0 after each step, so a step happens
			// every third cycle.
			if (timer == 0) {
				switch (active) {
					case out :
						// The fade ends once the offset passes 3 in either direction, that is
						// after four steps.
						if (value > 3 || value < -3) {
							active = none;
							if (callback != null) {
								callback.call();
							}
							break;
						} else {
							timer = interval;
						}
						// Toward black, value goes -1, -2, -3, -4 over four steps, each darkening
						// every palette once.
						value += to;
						if (palettes != null) {
							switch (to) {
								case toBlack :
									for (int i = 0;i < palettes.size();i++) {
										if (palettes.get(i) != null) {
											palettes.get(i).darken();
										}
									}
									break;
								case toWhite :
									for (int i = 0;i < palettes.size();i++) {
										if (palettes.get(i) != null) {
											palettes.get(i).lighten();
										}
									}
									break;
								default :
									break;
							}
						}
						break;
					case in :
						// An in fade ends once value is back at 0.
						if (value == 0) {
							active = none;
							if (callback != null) {
								callback.call();
								break;
							}
						} else {
							timer = interval;
						}
						// Steps opposite to the out fade: a negative value is lightened, a
						// positive one darkened.
						if (value < 0) {
							if (palettes != null) {
								for (int i = 0;i < palettes.size();i++) {
									palettes.get(i).lighten();
								}
							}
							value++;
						} else if (value > 0) {
							if (palettes != null) {
								for (int i = 0;i < palettes.size();i++) {
									palettes.get(i).darken();
								}
							}
							value--;
						}
						break;
					default :
						break;
				}
			} else {
				timer--;
			}
		}
	}

	private boolean exists(Palette palette) {
		for (int i = palettes.size()-1;i >= 0;i--) {
			if (palettes.get(i) == palette) {
				return true;
			}
		}
		return false;
	}

}
