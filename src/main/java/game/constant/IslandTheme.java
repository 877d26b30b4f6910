/*
 * Gives each of the eight island themes a byte id, six palette ids for cave, entrance, dust,
 * foliage, beach and water, and a match soundtrack id, all taken from Data. Callers look a theme
 * up by id or use count when choosing among the themes.
 */
package game.constant;

import game.Data.Palettes;
import game.Data.SoundTracks;

public enum IslandTheme {
	aestival(0, Palettes.islandCaveAestival, Palettes.islandEntranceAestival, Palettes.islandDustAestival, Palettes.islandFoliageAestival, Palettes.islandBeachAestival, Palettes.islandWaterAestival, SoundTracks.matchAestival),
	autumnal(1, Palettes.islandCaveAutumnal, Palettes.islandEntranceAutumnal, Palettes.islandDustAutumnal, Palettes.islandFoliageAutumnal, Palettes.islandBeachAutumnal, Palettes.islandWaterAutumnal, SoundTracks.matchAutumnal),
	brumal(2, Palettes.islandCaveBrumal, Palettes.islandEntranceBrumal, Palettes.islandDustBrumal, Palettes.islandFoliageBrumal, Palettes.islandBeachBrumal, Palettes.islandWaterBrumal, SoundTracks.matchBrumal),
	vernal(3, Palettes.islandCaveVernal, Palettes.islandEntranceVernal, Palettes.islandDustVernal, Palettes.islandFoliageVernal, Palettes.islandBeachVernal, Palettes.islandWaterVernal, SoundTracks.matchVernal),
	desert(4, Palettes.islandCaveDesert, Palettes.islandEntranceDesert, Palettes.islandDustDesert, Palettes.islandFoliageDesert, Palettes.islandBeachDesert, Palettes.islandWaterDesert, SoundTracks.matchDesert),
	tidal(5, Palettes.islandCaveTidal, Palettes.islandEntranceTidal, Palettes.islandDustTidal, Palettes.islandFoliageTidal, Palettes.islandBeachTidal, Palettes.islandWaterTidal, SoundTracks.matchTidal),
	alpine(6, Palettes.islandCaveAlpine, Palettes.islandEntranceAlpine, Palettes.islandDustAlpine, Palettes.islandFoliageAlpine, Palettes.islandBeachAlpine, Palettes.islandWaterAlpine, SoundTracks.matchAlpine),
	volcanic(7, Palettes.islandCaveVolcanic, Palettes.islandEntranceVolcanic, Palettes.islandDustVolcanic, Palettes.islandFoliageVolcanic, Palettes.islandBeachVolcanic, Palettes.islandWaterVolcanic, SoundTracks.matchVolcanic);
	
	/**
	 * This is computed from values(), so it follows any added or removed theme. It is 8 at
	 * present.
	 */
	public static final int count = IslandTheme.values().length;
	
	/**
	 * The ids run from 0 to 7 in declaration order, which is what get depends on.
	 */
	public byte id;
	/**
	 * Each palette field holds an id from Data.Palettes, and soundTrackId holds one from
	 * Data.SoundTracks. Every theme has its own set.
	 */
	public int cavePaletteId;
	public int entrancePaletteId;
	public int dustPaletteId;
	public int foliagePaletteId;
	public int beachPaletteId;
	public int waterPaletteId;
	public int soundTrackId;
	
	/**
	 * The constructor takes id as an int and casts it to byte. Ids above 127 would wrap to
	 * negative values.
	 */
	private IslandTheme(int id, int cavePaletteId, int entrancePaletteId, int dustPaletteId, int foliagePaletteId, int beachPaletteId, int waterPaletteId, int soundTrackId) {
		this.id = (byte) id;
		this.cavePaletteId = cavePaletteId;
		this.entrancePaletteId = entrancePaletteId;
		this.dustPaletteId = dustPaletteId;
		this.foliagePaletteId = foliagePaletteId;
		this.beachPaletteId = beachPaletteId;
		this.waterPaletteId = waterPaletteId;
		this.soundTrackId = soundTrackId;
	}
	
	/**
	 * Looks up the theme by its position in declaration order. This matches id only while both
	 * stay in the same order. An id outside 0 to count minus 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static IslandTheme get(int id) {
		return values()[id];
	}
}
