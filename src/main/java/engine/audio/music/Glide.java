/*
 * Gives a note's pitch bend in semitones at a sample position: zero until the note's last slot
 * begins, then a straight ramp that reaches y minus the note's pitch at slot x and holds that
 * value afterwards.
 */
package engine.audio.music;

import engine.kernel.type.geometry.IntPoint2d;

public class Glide extends IntPoint2d {

	// Glide
	private Note note;
	private int time, unit;
	private double x1, x2, y2;
	
	// Constructors
	public Glide(Note note, int x, int y) {
		super(x, y);
		this.note = note;
	}
	
	// Glide
	public double f(int x, short tempo) {
		time = note.getDataLength(tempo);
		unit = (int)(44100 * 15 / (float)tempo);
		if (x < time - unit) {
			return 0;
		}
		else if (x < (this.x - note.getIndex()) * unit) {
			x1 = time - unit;
			x2 = (this.x - note.getIndex()) * unit;
			y2 = y - note.getPitch();
			return (y2 / (x2 - x1)) * (x - x1);
		}
		return y - note.getPitch();
	}
}
