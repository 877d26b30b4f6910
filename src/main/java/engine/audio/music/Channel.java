/*
 * Holds one voice of a song as a list of 64-slot measures plus eight instruments that share the
 * waveform chosen at construction. It renders that voice into an 8-bit sample array and streams
 * the array into buffers. generate() renders one slot per call and must be called until it returns
 * true before play() reads finished data. The array keeps the size computed at the last reset(),
 * which is zero right after construction because no measures exist yet. offset() moves every note
 * across measure boundaries, guarded by canOffset().
 */
package engine.audio.music;

import engine.audio.SoundTrack;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Channel {

	public static final byte pulse1 = 0;
	public static final byte pulse2 = 1;
	public static final byte triangle = 2;
	public static final byte noise = 3;
	
	// Audio
	private SoundTrack soundTrack;
	/**
	 * Each measure covers 64 slots; slot s of measure m is global slot m*64+s.
	 */
	private ArrayList<Measure> measures;
	private Instrument[] instruments;
	/**
	 * writeCursor counts slots rendered by generate() and readCursor counts slots consumed by
	 * play(); both are global slot numbers.
	 */
	private int writeCursor, readCursor;
	/**
	 * Rendered mono samples for the whole channel, one byte per sample at 44100 Hz.
	 */
	private byte[] data;
	private boolean generated;
	/**
	 * Global slot where looping playback restarts; -1 until generate() reaches the start of the
	 * first measure that is not an introduction.
	 */
	private int loopStart;
	
	// Constructors
	public Channel(SoundTrack soundTrack, byte waveformType) {
		
		// Member variables
		this.soundTrack = soundTrack;
		this.measures = new ArrayList<Measure>();
		this.instruments = new Instrument[8];
		// All eight instruments get the same waveform: pulse1 and pulse2 both map to pulse, and
		// any value other than the first three maps to noise.
		for (byte i = 0; i < instruments.length; i++) {
			byte waveform = Instrument.waveformPulse;
			switch (waveformType) {
			case Channel.pulse1:
			case Channel.pulse2:
				waveform = Instrument.waveformPulse;
				break;
			case Channel.triangle:
				waveform = Instrument.waveformTriangle;
				break;
			default:
				waveform = Instrument.waveformNoise;
				break;
			}
			instruments[i] = new Instrument(i, waveform);
		}
		reset();
	}
	
	// Getters
	public Measure[] getMeasures() {
		return measures.toArray(new Measure[0]);
	}
	public Measure getMeasure(int index) {
		if (index < 0 || index >= measures.size()) return null;
		return measures.get(index);
	}
	public Instrument getInstrument(byte index) {
		if (index < 0 || index >= instruments.length) return null;
		return instruments[index];
	}
	
	// Measures
	public void addMeasureBefore() {
		measures.add(0, new Measure());
	}
	public void addMeasureAfter() {
		measures.add(new Measure());
	}
	public void addMeasureAt(int index) {
		measures.add(index, new Measure());
	}
	public void deleteMeasure(int index) {
		// Never drops the count below one, and out-of-range indices are ignored.
		if (measures.size() <= 1 || index < 0 || index >= measures.size()) return;
		measures.remove(index);
	}
	public void deleteMeasure() {
		deleteMeasure(measures.size() - 1);
	}
	public int countMeasures() {
		return measures.size();
	}
	
	// Audio
	public int findDataLength() {
		// ( beats / beats_per_minute * seconds_per_minute ) * samples_per_second
		return (int)(((float)(countMeasures() * 64 * 15) / soundTrack.getTempo()) * 44100);
	}
	/**
	 * Each call renders at most one slot, so a caller loops until true; once finished, further
	 * calls return true at once until reset().
	 */
	public boolean generate() {
		if (generated) return true;
		int measureCount = soundTrack.countMeasures(), beatCount = measureCount * 64;
		if (writeCursor < beatCount) {
			int measure = (int)Math.floor(writeCursor / 64);
			if (measure < measureCount) {
				byte x = (byte)(writeCursor % 64);
				// New measures have type 0, which is typeIntroduction, so the loop point is the
				// first measure start whose type has been set to something else.
				if (x == 0 && loopStart == -1 && getMeasure(measure).getType() != Measure.typeIntroduction) {
					loopStart = writeCursor;
				}
				
				Note note = getMeasure(measure).getNote(x);
				// Caps the rendered note at the next note in the same measure, or at the measure
				// end.
				byte maxLength = getMeasure(measure).findMaxLength(x);
				if (note != null) {
					// The bytes are assigned rather than mixed, starting at the note's start
					// sample.
					byte[] data = note.getInstrument().play(note, soundTrack.getTempo(), maxLength);
					for (int i = 0; i < data.length; i++) {
						int n = toDataLength((measure * 64) + x) + i;
						// Reaching the end of the array ends rendering early.
						if (n >= this.data.length) {
							generated = true;
							break;
						}
						this.data[n] = (byte)(data[i] - 128); // Deal with the unsigned byte data (0-255 -> -128 to 127)
					}
				}
				
				writeCursor++;
				if (writeCursor >= beatCount) {
					generated = true;
				}
			}
		}
		return generated;
	}
	/**
	 * Fills the whole buffer capacity starting at the sample offset of the current read slot, then
	 * advances readCursor by exactly one slot, whatever the buffer size.
	 */
	public boolean play(ByteBuffer buffer) {
		// Read data into the buffer, at cursor
		int bufferSize = buffer.capacity();
		int measureCount = soundTrack.countMeasures(), beatCount = measureCount * 64;
		int dataLength = findDataLength();
		int readCursorPosition = toDataLength(readCursor);
		if (soundTrack.isLoop()) {
			for (int i = 0; i < bufferSize; i++) {
				// Indexes modulo the rendered length, so a buffer that reaches past the end
				// continues from sample 0.
				buffer.put(i, data[(readCursorPosition + i) % dataLength]);
			}
			readCursor++;
			if (readCursor >= beatCount) {
				// Looping resumes at loopStart, so introduction measures play only once; with no
				// non-introduction measure it restarts at 0.
				readCursor = (loopStart != -1) ? loopStart : 0;
			}
			return true;
		}
		else {
			for (int i = 0; i < bufferSize; i++) {
				buffer.put(i, (toDataLength(readCursor) + i < dataLength) ? data[readCursorPosition + i] : (byte)(-128)); // Deal with the unsigned byte data (0-255 -> -128 to 127)
			}
			readCursor++;
			if (readCursor < beatCount) {
				return true;
			}
			// false tells the caller that the last slot has been read.
			return false;
		}
	}
	public void reset() {
		writeCursor = 0;
		readCursor = 0;
		loopStart = -1;
		data = new byte[findDataLength()];
		for (int i = 0; i < data.length; i++) {
			data[i] = -128; // Start the data at 0 (0-255 -> -128 to 127)
		}
		generated = false;
	}
	/**
	 * Only the reading position resets; rendered data and loopStart stay.
	 */
	public void rewind() {
		readCursor = 0;
	}
	
	// Musical operations
	public boolean canOffset(byte value) {
		if (value == 0) return true;
		else if (value < -63 || value > 63) return false;
		// A right shift by value pushes notes in the last value slots of the final measure past
		// the end; for example, value 4 is rejected if slots 60 to 63 hold notes.
		if (value > 0 && measures.get(measures.size() - 1).hasNotesBetween((byte)(64 - value), (byte)64)) {
			return false;
		}
		// A left shift likewise rejects notes in the first -value slots of the first measure.
		if (value < 0 && measures.get(0).hasNotesBetween((byte)0, (byte)(value * -1))) {
			return false;
		}
		return true;
	}
	public void offset(byte value) {
		if (!canOffset(value)) return;
		if (value > 0) { // Right
			// Walks from the last slot backwards so each destination slot has already been emptied
			// before a note lands there; the left shift walks forwards for the same reason.
			for (int m = measures.size() - 1; m >= 0; m--) {
				for (byte n = 63; n >= 0; n--) {
					Note note = measures.get(m).getNote(n);
					if (note != null) {
						// The slot wraps within 64 and spills into the next measure: n 60 plus 8
						// gives slot 4 of measure m+1.
						byte index = (byte)((n + value) % 64);
						// Length
						if (index + (note.getLength() - 1) >= 64) {
							note.setLength((byte)(64 - index));
						}
						// Glide
						if (note.hasPrevious() && (byte)((note.getPrevious().getIndex() + value) % 64) >= index) {
							note.getPrevious().unsetGlide();
						}
						if (note.hasGlide()) {
							note.setGlide((note.getGlide().x + value) % 64, note.getGlide().y);
							// Drops the glide if its shifted target now lies before the note.
							if (note.getGlide().x < index) {
								note.unsetGlide();
							}
						}
						// Set the note, then correct the index and and adjust the position within the measures
						note.setIndex(index);
						measures.get(m + (((n + value >= 64) ? 1 : 0))).setNote(note.getIndex(), note);
						measures.get(m).setNote(n, null);
					}
				}
			}
		}
		else if (value < 0) { // Left
			for (int m = 0, mCount = measures.size(); m < mCount; m++) {
				for (byte n = 0; n < 64; n++) {
					Note note = measures.get(m).getNote(n);
					if (note != null) {
						// Adding 64 keeps the slot non-negative: n 2 minus 5 gives slot 61 of
						// measure m-1.
						byte index = (byte)((n + value + 64) % 64);
						// Length
						if (index + (note.getLength() - 1) >= 64) {
							note.setLength((byte)(64 - index));
						}
						// Glide
						if (note.hasPrevious() && (byte)((note.getPrevious().getIndex() + value) % 64) >= index) {
							note.getPrevious().unsetGlide();
						}
						if (note.hasGlide()) {
							note.setGlide((note.getGlide().x + value) % 64, note.getGlide().y);
							if (note.getGlide().x < index) {
								note.unsetGlide();
							}
						}
						// Set the note, then correct the index and and adjust the position within the measures
						note.setIndex(index);
						measures.get(m - (((n + value < 0) ? 1 : 0))).setNote(note.getIndex(), note);
						measures.get(m).setNote(n, null);
					}
				}
			}
		}
	}
	public void clear() {
		// Empties the measure list; the rendered data stays as it is until reset().
		measures.clear();
	}
	
	// Routing
	private int toDataLength(int beats) {
		// Converts a global slot count to a sample offset. At tempo 120 a slot lasts 15/120 =
		// 0.125 s, so slot 64 starts at sample 352800.
		return (int)(((float)(beats * 15) / soundTrack.getTempo()) * 44100);
	}
}
