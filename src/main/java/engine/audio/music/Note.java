/*
 * Describes one note by start slot, instrument, length in slots and pitch index, with an optional
 * glide and previous/next links that chain notes which glide into each other. Lengths convert to
 * seconds at 15/tempo per slot and to samples at 44100 per second.
 */
package engine.audio.music;

public class Note {

	// Note
	private byte index;
	private Instrument instrument;
	private byte length;
	private short pitch;
	private Note previous, next;
	private Glide glide;
	
	// Constructors
	public Note(byte index, Instrument instrument, byte length, short pitch, Glide glide) {
		
		// Component settings
		this.index = index;
		this.instrument = instrument;
		this.length = length;
		this.pitch = pitch;
		this.glide = glide;
		this.previous = null;
		this.next = null;
	}
	public Note(byte index, Instrument instrument, byte length, short pitch) {
		this(index, instrument, length, pitch, null);
	}
	
	// Getters
	public byte getIndex() {
		return index;
	}
	public Instrument getInstrument() {
		return instrument;
	}
	public byte getLength() {
		return length;
	}
	public float getTime(short tempo) {
		return (float)(getLength() * 15) / tempo; // ( beats / beats_per_minute * seconds_per_minute )
	}
	public int getDataLength(short tempo) {
		// At tempo 120 a length of 2 slots is 0.25 s, or 11025 samples.
		return (int)(getTime(tempo) * 44100); // ( seconds * samples_per_second )
	}
	public int getEffectiveLength()  {
		// Without a following note, the gain slide's release is added, rounded up to whole slots:
		// length 4 with release 1.5 gives 6. With a next note, the length is the slot distance to
		// it: 12 minus 8 gives 4.
		if (!hasNext()) {
			return length + ((instrument.getGainSlide().isEnabled()) ? (int)Math.ceil(instrument.getGainSlide().getRelease()) : 0);
		}
		return getNext().getIndex() - getIndex();
	}
	public float getEffectiveTime(short tempo) {
		return (float)(getEffectiveLength() * 15) / tempo; // ( beats / beats_per_minute * seconds_per_minute )
	}
	public int getEffectiveDataLength(short tempo) {
		return (int)(getEffectiveTime(tempo) * 44100); // ( seconds * samples_per_second )
	}
	public short getPitch() {
		return pitch;
	}
	public Glide getGlide() {
		return glide;
	}
	public Note getPrevious() {
		return previous;
	}
	public Note getNext() {
		return next;
	}
	public boolean hasGlide() {
		if (glide == null) return false;
		return true;
	}
	public boolean hasPrevious() {
		if (previous == null) return false;
		return true;
	}
	public boolean hasNext() {
		if (next == null) return false;
		return true;
	}
	
	// Setters
	public void setIndex(byte index) {
		this.index = index;
	}
	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
	}
	public void setLength(byte value) {
		this.length = value;
		// A glide whose target slot is not past the note's new end is dropped.
		if (hasGlide() && getGlide().x <= getIndex() + getLength()) {
			unsetGlide();
		}
	}
	public void setPitch(short pitch) {
		this.pitch = pitch;
	}
	public void setPrevious(Note note) {
		previous = note;
	}
	public void setNext(Note note) {
		next = note;
	}
	public void setGlide(int x, int y) {
		glide = new Glide(this, x, y);
	}
	public void unsetGlide() {
		glide = null;
		// Dropping the glide also unlinks this note from its next note in both directions.
		if (hasNext()) {
			getNext().setPrevious(null);
			setNext(null);
		}
	}
	
	// Operations
	public byte[] play(short tempo) {
		// Passes the effective length as the cap, so the note renders its full effective length.
		return getInstrument().play(this, tempo, (byte)getEffectiveLength());
	}
}
