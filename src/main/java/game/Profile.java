/*
 * Holds a player's name and the sprite and colour choices for a dog and a pony. It derives a
 * four-entry palette for each body and hair colour from Constants.profileColours. load reads an
 * encrypted file of seven separated fields, checks every field and falls back to defaults on any
 * problem; save writes the same seven fields in the same order. Colour setters and load refresh
 * the matching palette right after changing an index, keeping each palette in step with its stored
 * colour.
 */
package game;

import engine.kernel.utility.FileManager;
import engine.video.render.MasterPalette;
import engine.video.render.Palette;

import game.constant.Constants;

/**
 * Profile.
 */
public class Profile
{
	/**
	 * Data separator.
	 */
	private static final String and = String.valueOf('\u001c');
	
	/**
	 * File names.
	 */
	private static final String filename = "profile.dpg";
	
	/**
	 * Default values.
	 */
	private static final String defaultName = "Player";
	private static final int    defaultDog           = 0,
								defaultDogBodyColour = 2,
								defaultDogHairColour = 1;
	private static final int    defaultPony           = 0,
								defaultPonyBodyColour = 2,
								defaultPonyHairColour = 1;
	
	/**
	 * Properties.
	 */
	protected String name;
	protected byte   dogSprite;
	/**
	 * Indexes into Constants.profileColours; the setters and load accept only 0 up to the array
	 * length minus one.
	 */
	protected int    dogBodyColour,
					 dogHairColour;
	/**
	 * Created on the first update and then changed in place, so a reference returned by a getter
	 * follows later colour changes.
	 */
	protected Palette dogBodyPalette,
					  dogHairPalette;
	protected byte   ponySprite;
	protected int    ponyBodyColour,
					 ponyHairColour;
	protected Palette ponyBodyPalette,
					  ponyHairPalette;
	
	/**
	 * Constructor.
	 */
	public Profile(String name)
	{
		this.name = name;
	}
	
	/**
	 * Constructor.
	 */
	public Profile()
	{
		// Leaves the name null and the palettes unset until load or the setters run.
		this(null);
	}
	
	/**
	 * Get name.
	 */
	public String getName()
	{
		return this.name;
	}
	
	/**
	 * Get dog sprite.
	 */
	public byte getDogSprite()
	{
		return this.dogSprite;
	}
	
	/**
	 * Get dog body colour.
	 */
	public int getDogBodyColour()
	{
		return this.dogBodyColour;
	}
	
	/**
	 * Get dog hair colour.
	 */
	public int getDogHairColour()
	{
		return this.dogHairColour;
	}
	
	/**
	 * Get dog body palette.
	 */
	public Palette getDogBodyPalette()
	{
		return this.dogBodyPalette;
	}
	
	/**
	 * Get dog hair palette.
	 */
	public Palette getDogHairPalette()
	{
		return this.dogHairPalette;
	}
	
	/**
	 * Get pony sprite.
	 */
	public byte getPonySprite()
	{
		return this.ponySprite;
	}
	
	/**
	 * Get pony body colour.
	 */
	public int getPonyBodyColour()
	{
		return this.ponyBodyColour;
	}
	
	/**
	 * Get pony hair colour.
	 */
	public int getPonyHairColour()
	{
		return this.ponyHairColour;
	}
	
	/**
	 * Get pony body palette.
	 */
	public Palette getPonyBodyPalette()
	{
		return this.ponyBodyPalette;
	}
	
	/**
	 * Get pony hair palette.
	 */
	public Palette getPonyHairPalette()
	{
		return this.ponyHairPalette;
	}
	
	/**
	 * Set name.
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Set dog sprite.
	 */
	public void setDogSprite(byte sprite)
	{
		this.dogSprite = sprite;
	}
	
	/**
	 * Set dog body colour.
	 */
	public void setDogBodyColour(int colour)
	{
		// An index below 0 or equal to or above profileColours.length is ignored, leaving the old
		// colour and palette in place.
		if (colour < 0 || colour >= Constants.profileColours.length)
			return;
		
		this.dogBodyColour = colour;
		updateDogBodyPalette();
	}
	
	/**
	 * Set dog hair colour.
	 */
	public void setDogHairColour(int colour)
	{
		if (colour < 0 || colour >= Constants.profileColours.length)
			return;
		
		this.dogHairColour = colour;
		updateDogHairPalette();
	}
	
	/**
	 * Set pony sprite.
	 */
	public void setPonySprite(byte sprite)
	{
		this.ponySprite = sprite;
	}
	
	/**
	 * Set pony body colour.
	 */
	public void setPonyBodyColour(int colour)
	{
		if (colour < 0 || colour >= Constants.profileColours.length)
			return;
		
		this.ponyBodyColour = colour;
		updatePonyBodyPalette();
	}
	
	/**
	 * Set pony hair colour.
	 */
	public void setPonyHairColour(int colour)
	{
		if (colour < 0 || colour >= Constants.profileColours.length)
			return;
		
		this.ponyHairColour = colour;
		updatePonyHairPalette();
	}
	
	/**
	 * Set default profile.
	 */
	private void setDefaults()
	{
		// The colour indexes must be set before the palette updates, which read them.
		this.name = defaultName;
		this.dogSprite      = defaultDog;
		this.dogBodyColour  = defaultDogBodyColour;
		this.dogHairColour  = defaultDogHairColour;
		
		updateDogBodyPalette();
		updateDogHairPalette();
		
		this.ponySprite     = defaultPony;
		this.ponyBodyColour = defaultPonyBodyColour;
		this.ponyHairColour = defaultPonyHairColour;
		
		updatePonyBodyPalette();
		updatePonyHairPalette();
	}
	
	/**
	 * Load profile.
	 */
	public void load()
	{
		// A missing file is not an error; the defaults are applied instead.
		if (!FileManager.fileExists(filename))
		{
			setDefaults();
			return;
		}
		
		String[] data;
		
		try
		{
			// Any read or decrypt failure, not only a bad format, falls back to defaults.
			data = Game.decrypt(FileManager.read(filename)).split(and);
		}
		catch (Exception e)
		{
			setDefaults();
			return;
		}
		
		// Save writes exactly seven fields: name, dog sprite, dog body, dog hair, pony sprite,
		// pony body and pony hair.
		if (data.length != 7)
		{
			setDefaults();
			return;
		}
		
		// Text lengths are checked before parsing. The name may be empty but not longer than 16
		// characters, sprite text must be 1 to 32 characters, and each colour text must be
		// non-empty and no longer than the number of profile colours.
		if (data[0].length()  > 16                            ||
			data[1].length() == 0                             ||
			data[1].length()  > 32                            ||
			data[2].length() == 0                             ||
			data[2].length()  > Constants.profileColours.length ||
			data[3].length() == 0                             ||
			data[3].length()  > Constants.profileColours.length ||
			data[4].length() == 0                             ||
			data[4].length()  > 32                            ||
			data[5].length() == 0                             ||
			data[5].length()  > Constants.profileColours.length ||
			data[6].length() == 0                             ||
			data[6].length()  > Constants.profileColours.length)
		{
			setDefaults();
			return;
		}
		
		// All fields are parsed and range checked before any is assigned, so a bad value falls
		// back to defaults instead of leaving the profile half set.
		byte dogSpriteValue, ponySpriteValue;
		int  dogBodyValue, dogHairValue, ponyBodyValue, ponyHairValue;
		try
		{
			// Byte.parseByte rejects values outside -128 to 127, so a stored sprite of 200 sends
			// the whole profile to defaults.
			dogSpriteValue  = Byte.parseByte(data[1]);
			dogBodyValue    = Integer.parseInt(data[2]);
			dogHairValue    = Integer.parseInt(data[3]);
			ponySpriteValue = Byte.parseByte(data[4]);
			ponyBodyValue   = Integer.parseInt(data[5]);
			ponyHairValue   = Integer.parseInt(data[6]);
		}
		catch (NumberFormatException e)
		{
			setDefaults();
			return;
		}
		
		int count = Constants.profileColours.length;
		// Parsed colours must be valid indexes, the same rule the colour setters enforce.
		if (dogBodyValue  < 0 || dogBodyValue  >= count ||
			dogHairValue  < 0 || dogHairValue  >= count ||
			ponyBodyValue < 0 || ponyBodyValue >= count ||
			ponyHairValue < 0 || ponyHairValue >= count)
		{
			setDefaults();
			return;
		}
		
		// The profile is only changed from here on, and each palette is refreshed after its index
		// is set.
		this.name = data[0];
		this.dogSprite      = dogSpriteValue;
		this.dogBodyColour  = dogBodyValue;
		this.dogHairColour  = dogHairValue;
		
		updateDogBodyPalette();
		updateDogHairPalette();
		
		this.ponySprite     = ponySpriteValue;
		this.ponyBodyColour = ponyBodyValue;
		this.ponyHairColour = ponyHairValue;
		
		updatePonyBodyPalette();
		updatePonyHairPalette();
	}
	
	/**
	 * Save profile.
	 */
	public void save()
		throws Exception
	{
		// Numbers are written in decimal with the same separator and field order that load splits
		// on.
		String data = name + and +
				      dogSprite + and + dogBodyColour + and + dogHairColour + and +
				      ponySprite + and + ponyBodyColour + and +  ponyHairColour;
		
		FileManager.write(filename, Game.encrypt(data));
	}
	
	/**
	 * Update body palette.
	 */
	private Palette updateBodyPalette(Palette palette, int colour)
	{
		// An existing palette is rewritten in place rather than replaced, so the same object is
		// kept.
		if (palette != null)
		{
			// Body ramp: black, then the colour shifted by -1 through MasterPalette.addValue, then
			// the colour itself, with -1 in the fourth slot.
			palette.set(MasterPalette.black, MasterPalette.addValue(colour, -1), colour, -1);
			return palette;
		}
		else
		{
			return new Palette(MasterPalette.black, MasterPalette.addValue(colour, -1),
							   colour, -1);
		}
	}
	
	/**
	 * Update hair palette.
	 */
	private Palette updateHairPalette(Palette palette, int colour)
	{
		if (palette != null)
		{
			// Hair ramp: the shifted colour, then the colour, then white, again with -1 last.
			palette.set(MasterPalette.addValue(colour, -1), colour, MasterPalette.white, -1);
			return palette;
		}
		else
		{
			return new Palette(MasterPalette.addValue(colour, -1), colour,
							   MasterPalette.white, -1);
		}
	}
	
	/**
	 * Update the dog body palette.
	 */
	private void updateDogBodyPalette()
	{
		// Turns the stored index into a master colour before the palette is built.
		this.dogBodyPalette = updateBodyPalette(this.dogBodyPalette, Constants.profileColours[this.dogBodyColour]);
	}
	
	/**
	 * Update the dog hair palette.
	 */
	private void updateDogHairPalette()
	{
		this.dogHairPalette = updateHairPalette(this.dogHairPalette, Constants.profileColours[this.dogHairColour]);
	}
	
	/**
	 * Update the pony body palette.
	 */
	private void updatePonyBodyPalette()
	{
		this.ponyBodyPalette = updateBodyPalette(this.ponyBodyPalette, Constants.profileColours[this.ponyBodyColour]);
	}
	
	/**
	 * Update the pony hair palette.
	 */
	private void updatePonyHairPalette()
	{
		this.ponyHairPalette = updateHairPalette(this.ponyHairPalette, Constants.profileColours[this.ponyHairColour]);
	}
}
