package engine.audio;

import engine.Cartridge;
import engine.audio.music.Channel;
import engine.audio.music.Instrument;
import engine.audio.music.Note;
import engine.kernel.Archive;

/**
 * A music track.
 */
public class SoundTrack {

	/**
	 * Control class for generating the channels in a separate thread.
	 */
	private class SoundTrackGenerateThread implements Runnable {

		/**
		 * The channels to generate.
		 */
		private Channel[] channels;

		/**
		 * The generation thread.
		 */
		private Thread thread;

		/**
		 * Whether or not to run.
		 */
		private boolean running;

		/**
		 * The number of channels that have generated.
		 */
		private byte generated;

		/**
		 * Whether or not the generation is done.
		 */
		private boolean done;

		/**
		 * Get whether or not the generation is done.
		 * @return - boolean
		 */
		public synchronized boolean isDone() {
			// Synchronized read, while the generation thread writes done without locking.
			return this.done;
		}

		/**
		 * Start the generation.
		 * @param channels - The channels to generate.
		 */
		public void start(Channel[] channels) {
			this.channels = channels;
			this.done = false;
			// A new thread is made on every call; an earlier one is not stopped here.
			this.thread = new Thread(this);
			this.thread.start();
		}

		/**
		 * Stop the generation.
		 */
		public void stop() {
			this.running = false;
		}

		/**
		 * Run the generation loop.
		 */
		@Override
		public void run() {
			this.running = true;
			// Keeps calling generate on every channel until all of them report true in the same
			// pass, so a channel may be called again after it has finished.
			while(this.running) {
				this.generated = 0;
				for(byte c = 0; c < this.channels.length; c ++) {
					if(this.channels[c].generate()) {
						this.generated ++;
					}
				}
				// Done only when every channel returned true in one full pass.
				if(this.generated == this.channels.length) {
					this.done = true;
					this.stop();
				}
			}
		}

	}

	/**
	 * Note separator character.
	 */
	private final static String sepNote = String.valueOf((char)31);

	/**
	 * Measure data separator character.
	 */
	private final static String sepMeasureData = String.valueOf((char)256);

	/**
	 * Measure separator character.
	 */
	private final static String sepMeasure = String.valueOf((char)30);

	/**
	 * Channel separator character.
	 */
	private final static String sepChannel = String.valueOf((char)29);

	/**
	 * Meta data separator character.
	 */
	private final static String sepMeta = String.valueOf((char)28);

	/**
	 * Data separator character.
	 */
	private final static String sepData = String.valueOf((char)31);

	/**
	 * Note data separator character.
	 */
	private final static String sepNoteData = ";";

	/**
	 * Instrument separator character.
	 */
	private final static String sepInstrument = String.valueOf((char)30);

	/**
	 * The ID.
	 */
	private int id;

	/**
	 * The BPM.
	 */
	private short tempo;

	/**
	 * Whether or not this track is looping.
	 */
	private boolean loop;

	/**
	 * The music channels.
	 */
	private Channel[] channels;

	/**
	 * The generation thread.
	 */
	private SoundTrackGenerateThread generateThread;

	/**
	 * Whether or not the streams have been generated.
	 */
	private boolean generated;

	/**
	 * Create a new music track from a file.
	 * @param id - The id of the track.
	 * @param archive - The archive to load from.
	 * @param source - The source path.
	 * @throws Exception
	 */
	public SoundTrack(int id, Archive archive, String source) throws Exception {
		this.id = id;
		this.setTempo((short)150);
		// There are always four channels; channel 0 holds the measure count and measure types for
		// the whole track.
		this.channels = new Channel[4];
		this.channels[0] = new Channel(this, (byte)0);
		this.channels[1] = new Channel(this, (byte)1);
		this.channels[2] = new Channel(this, (byte)2);
		this.channels[3] = new Channel(this, (byte)3);
		this.loop = false;
		// A null archive or source leaves a blank track at 150 BPM with no loaded data.
		if(archive != null && source != null) {
			this.readMusicData(Cartridge.decrypt(archive.getContents(source)));
		}
		this.generateThread = new SoundTrackGenerateThread();
		this.generated = false;
	}

	/**
	 * Create a new blank music track.
	 * @throws Exception
	 */
	public SoundTrack() throws Exception {
		this(-1, null, null);
	}

	/**
	 * Get the ID.
	 * @return - int
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * Get the BPM.
	 * @return - short
	 */
	public short getTempo() {
		return this.tempo;
	}

	/**
	 * Get whether or not this track is looping.
	 * @return - boolean
	 */
	public boolean isLoop() {
		return this.loop;
	}

	/**
	 * Get a channel.
	 * @param index - The index of the channel.
	 * @return - Channel
	 */
	public Channel getChannel(byte index) {
		// Out-of-range indexes return null, not an exception.
		return (index >= 0 && index < this.channels.length ? this.channels[index] : null);
	}

	/**
	 * Get the number of measures.
	 * @return - int
	 */
	public int countMeasures() {
		return this.channels[0].countMeasures();
	}

	/**
	 * Get a measure type.
	 * @param index - The index of the measure.
	 * @return - byte
	 */
	public byte getType(int index) {
		return this.channels[0].getMeasure(index).getType();
	}

	/**
	 * Get whether or not the stream has been generated.
	 * @return - boolean
	 */
	public boolean isGenerated() {
		return this.generated;
	}

	/**
	 * Set the BPM.
	 * @param tempo - The new BPM.
	 */
	public void setTempo(short tempo) {
		this.tempo = tempo;
	}

	/**
	 * Set whether or not this track is looping.
	 * @param loop - The new loop property.
	 */
	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	/**
	 * Set a measure type.
	 * @param index - The measure index.
	 * @param type - The new type.
	 */
	public void setType(int index, byte type) {
		this.channels[0].getMeasure(index).setType(type);
	}

	/**
	 * Add a measure before.
	 */
	public void addMeasureBefore() {
		for(byte c = 0; c < this.channels.length; c ++) {
			this.channels[c].addMeasureBefore();
		}
	}

	/**
	 * Add a measure after.
	 */
	public void addMeasureAfter() {
		for(byte c = 0; c < this.channels.length; c ++) {
			this.channels[c].addMeasureAfter();
		}
	}

	/**
	 * Delete a measure.
	 * @param index - The measure index.
	 */
	public void deleteMeasure(int index) {
		for(byte c = 0; c < this.channels.length; c ++) {
			this.channels[c].deleteMeasure(index);
		}
	}

	/**
	 * Delete the last measure.
	 */
	public void deleteMeasure() {
		for(byte c = 0; c < this.channels.length; c ++) {
			this.channels[c].deleteMeasure();
		}
	}

	/**
	 * Clear the track.
	 */
	public void clear() {
		for(byte c = 0; c < this.channels.length; c ++) {
			this.channels[c].clear();
		}
	}

	/**
	 * Generate the byte stream.
	 */
	public void generate() {
		// Generation starts only once; a later call after success does nothing.
		if(this.generated) {
			return;
		}
		this.generateThread.start(this.channels);
	}

	/**
	 * Dispose unused and temporary memory.
	 */
	public void dispose() {
		// The generated flag is set only here, so it becomes true only if dispose is called after
		// the thread is done.
		if(this.generateThread.isDone()) {
			this.generated = true;
		}
		this.generateThread.stop();
	}

	/**
	 * Load the instrument data.
	 * @param string - The instrument data string.
	 */
	private void loadInstrumentData(String string) {
		// Channel and instrument positions in the string map to indexes; each instrument needs
		// twenty fields in this exact order, or parsing throws.
		String[] channels = string.split(sepChannel);
		for(byte c = 0; c < channels.length; c ++) {
			String[] instruments = channels[c].split(sepInstrument);
			for(byte i = 0; i < instruments.length; i ++) {
				Instrument instrument = this.getChannel(c).getInstrument(i);
				String[] iData = instruments[i].split(sepData);
				instrument.getGainSlide().setEnabled(Boolean.parseBoolean(iData[0]));
				instrument.getGainSlide().setStart(Float.parseFloat(iData[1]));
				instrument.getGainSlide().setPeak(Float.parseFloat(iData[2]));
				instrument.getGainSlide().setSustain(Float.parseFloat(iData[3]));
				instrument.getGainSlide().setEnd(Float.parseFloat(iData[4]));
				instrument.getGainSlide().setAttack(Float.parseFloat(iData[5]));
				instrument.getGainSlide().setDecay(Float.parseFloat(iData[6]));
				instrument.getGainSlide().setRelease(Float.parseFloat(iData[7]));
				instrument.getGainVibrato().setEnabled(Boolean.parseBoolean(iData[8]));
				instrument.getGainVibrato().setWaveform(Byte.parseByte(iData[9]));
				instrument.getGainVibrato().setDepth(Float.parseFloat(iData[10]));
				instrument.getGainVibrato().setPeriod(Float.parseFloat(iData[11]));
				instrument.getGainVibrato().setDelay(Float.parseFloat(iData[12]));
				instrument.getPitchVibrato().setEnabled(Boolean.parseBoolean(iData[13]));
				instrument.getPitchVibrato().setWaveform(Byte.parseByte(iData[14]));
				instrument.getPitchVibrato().setDepth(Float.parseFloat(iData[15]));
				instrument.getPitchVibrato().setPeriod(Float.parseFloat(iData[16]));
				instrument.getPitchVibrato().setDelay(Float.parseFloat(iData[17]));
				instrument.setVolume(Float.parseFloat(iData[18]));
				instrument.setDuty(Short.parseShort(iData[19]));
			}
		}
	}

	/**
	 * Read a music data string.
	 * @param string - The music data string.
	 */
	private void readMusicData(String string) {
		// Meta fields in order: tempo, instrument data, channel measures, loop flag.
		String[] meta = string.split(sepMeta);
		this.setTempo(Short.parseShort(meta[0]));
		this.loadInstrumentData(meta[1]);
		// Clearing and adding one measure guarantees measure 0 exists before any channel is
		// filled.
		this.clear();
		this.addMeasureAfter();
		String[] channels = meta[2].split(sepChannel);
		byte[][][][] links = new byte[channels.length][][][];
		for(byte c = 0; c < channels.length; c ++) {
			String[] measures = channels[c].split(sepMeasure);
			links[c] = new byte[measures.length][][]; 
			for(int m = 0; m < measures.length; m ++) {
				// Measures are added across all channels as needed, so every channel keeps the
				// same measure count as the longest one read.
				if(m > this.countMeasures() - 1) {
					this.addMeasureAfter();
				}
				String[] mData = measures[m].split(sepMeasureData);
				this.getChannel(c).getMeasure(m).setType(Byte.parseByte(mData[0]));
				String[] notes = mData[1].split(sepNote);
				links[c][m] = new byte[notes.length][];
				for(byte n = 0; n < notes.length; n ++) {
					String[] nData = notes[n].split(sepNoteData);
					// A note entry with a single field marks an empty slot and leaves no link
					// entry, so the link stays null.
					if(nData.length != 1) {
						Note note = new Note(n, this.getChannel(c).getInstrument(Byte.parseByte(nData[0])), Byte.parseByte(nData[1]), Short.parseShort(nData[2]));
						// Links hold the previous and next note indexes within the same measure,
						// -1 for none; they are kept aside until every note exists.
						links[c][m][n] = new byte[] { Byte.parseByte(nData[3]), Byte.parseByte(nData[4]) };
						if(Boolean.parseBoolean(nData[5])) {
							note.setGlide(Integer.parseInt(nData[6]), Integer.parseInt(nData[7]));
						}
						this.getChannel(c).getMeasure(m).setNote(n, note);
					}
				}
			}
		}
		// The second pass resolves links now that all notes of each measure are placed, so forward
		// references work.
		for(byte c = 0; c < links.length; c ++) {
			for(int m = 0; m < links[c].length; m ++) {
				for(byte n = 0; n < links[c][m].length; n ++) {
					if(links[c][m][n] != null) {
						Note note = this.getChannel(c).getMeasure(m).getNote(n);
						if(links[c][m][n][0] != -1) {
							Note previous = this.getChannel(c).getMeasure(m).getNote(links[c][m][n][0]);
							if(previous != null) {
								note.setPrevious(previous);
							}
						}
						if(links[c][m][n][1] != -1) {
							Note next = this.getChannel(c).getMeasure(m).getNote(links[c][m][n][1]);
							if(next != null) {
								note.setNext(next);
							}
						}
					}
				}
			}
		}
		this.loop = Boolean.parseBoolean(meta[3]);
		// Only channels present in the data are reset.
		for(byte c = 0; c < channels.length; c ++) {
			this.getChannel(c).reset();
		}
	}

}
