/*
 * Draws a 64 by 64 character portrait as a body layer tinted with bodyPalette and, only when
 * hairPalette is set, a hair layer over it. Both layers come from type.tilesets[spriteIndex] and
 * are drawn with the mirror flag. A new portrait uses the character type, index 0 and no palettes.
 */
package game.ui;

import engine.video.render.Palette;

import game.Game;
import game.constant.PortraitType;
import game.constant.Tiles;

public class Portrait extends UIComponent {
    protected PortraitType  type;
    protected byte          spriteIndex;
    protected Palette       bodyPalette;
    protected Palette       hairPalette;
    /**
     * Passed unchanged to both draw calls; the two-argument constructor uses 0.
     */
    protected byte          mirror;

    public Portrait(int x, int y, byte mirror) {
        super(x, y, 64, 64);

        this.mirror = mirror;
        setType(PortraitType.character);
        spriteIndex = 0;
        bodyPalette = null;
        hairPalette = null;
    }
    public Portrait(int x, int y) {
        this(x, y, (byte) 0);
    }

    public byte getSpriteIndex() {
        return spriteIndex;
    }
    public Palette getBodyPalette() {
        return bodyPalette;
    }
    public Palette getHairPalette() {
        return hairPalette;
    }

    public void setType(PortraitType type) {
        this.type = type;
    }
    public void setSpriteIndex(byte spriteIndex) {
        this.spriteIndex = spriteIndex;
    }
    public void setBodyPalette(Palette palette) {
        this.bodyPalette = palette;
    }
    public void setHairPalette(Palette palette) {
        this.hairPalette = palette;
    }

    @Override
    public boolean render() {
        Game.palette(bodyPalette);
        // spriteIndex must be a valid index into type.tilesets, or the array access throws
        // ArrayIndexOutOfBoundsException.
        Game.draw(type.tilesets[getSpriteIndex()].get(Tiles.characterPortraitBody), this.x, this.y, mirror);
        if (hairPalette != null) {
            Game.palette(hairPalette);
            Game.draw(type.tilesets[getSpriteIndex()].get(Tiles.characterPortraitHair), this.x, this.y, mirror);
        }

        return true;
    }
}
