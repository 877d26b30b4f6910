/*
 * Stores 64 note slots for one measure together with a section type. It answers which note covers
 * a slot and how far a note may extend before the next one. A note sits only at its start slot,
 * and its length covers the slots that follow.
 */
package engine.audio.music;

public class Measure {

	// Types
	public static final byte typeIntroduction = 0;
	public static final byte typeVerse = 1;
	public static final byte typeChorus = 2;
	public static final byte typeBridge = 3;
	public static final byte typeConclusion = 4;
	private Note[] notes;
	/**
	 * Defaults to 0, which is typeIntroduction.
	 */
	private byte type;
	
	// Constructors
	public Measure() {
		
		// Components
		this.notes = new Note[64];
	}
	
	// Getters
	public byte getType() {
		return type;
	}
	public Note getNote(byte index) {
		return notes[index];
	}
	public Note[] getNotes() {
		return notes;
	}
	public boolean isEmpty() {
		for (Note note : notes) {
			if (note != null) return false;
		}
		return true;
	}
	public boolean hasNotesBetween(byte minIndex, byte maxIndex) {
		for (byte i = minIndex; i < maxIndex; i++) {
			if (getNote(i) != null) return true;
		}
		return false;
	}
	
	// Setters
	public void setType(byte type) {
		this.type = type;
	}
	public void setNote(int beat, Note note) {
		notes[beat] = note;
	}
	
	// Notes
	public Note findNote(byte index) {
		// Scans back to the nearest start slot and returns that note only if its length reaches
		// index. A note at 10 with length 4 covers slots 10 to 13, so 12 finds it and 14 gives
		// null.
		byte i;
		for (i = index; i >= 0; i--) {
			if (getNote(i) != null) break;
		}
		if (i < 0) return null;
		if (i + (getNote(i).getLength() - 1) >= index) return getNote(i);
		return null;
	}
	public byte findNoteIndex(byte index) {
		byte i;
		for (i = index; i >= 0; i--) {
			if (getNote(i) != null) break;
		}
		if (i < 0) return -1;
		if (i + (getNote(i).getLength() - 1) >= index) return i;
		return -1;
	}
	public byte findMaxLength(byte index) {
		// Counts slots until the next occupied one: from 20 with the next note at 24 it gives 4,
		// and with no later note it gives 64 minus index.
		for (byte i = index, iCount = (byte)(getNotes().length - 1); i < iCount; i++) {
			if (getNote((byte)(i + 1)) != null) return (byte)(i - index + 1);
		}
		return (byte)(getNotes().length - index);
	}
	
	// Memory
	public void copyNotes(Measure other) {
		// Copies references, so both measures share the same Note objects.
		for (byte i = 0; i < getNotes().length; i++) {
			setNote(i, other.getNote(i));
		}
	}
}
