/*
 * Draws a boxed card for one character: a portrait, a row of hit-point pips, either a row of
 * move-point pips or, in alt mode, the character's gemstones, and a grid of supply icons.
 * setCharacter copies the character's look into the portrait, takes a snapshot of the supplies and
 * can start a slide-in, which cycle then advances while the card is visible. render draws only the
 * box while no character is set, and hide clears the character.
 */
package game.ui;

import engine.kernel.Cyclable;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.map.character.Inventory;
import game.ui.container.Box;

import java.util.ArrayList;
import java.util.List;

public class CharacterCard extends UIContainer implements Cyclable {
    public static final int layoutWidth    = 128;
    public static final int layoutHeight   = 64;

    private static final int showFrameCount     = 4;
    /**
     * Total slide distance; it equals 16 + 8 + 4 + 2 + 1, the sum of the five steps cycle applies,
     * so the card ends exactly back at originalX.
     */
    private static final int showFrameOffset    = 31;
    private static final int showFrameInterval  = 4;

    private static final int portraitOffsetX    = 60;
    private static final int portraitOffsetY    = -4;

    private static final int hpLabelOffsetX     = 8;
    private static final int hpLabelOffsetY     = 8;
    private static final int mpLabelOffsetX     = 8;
    private static final int mpLabelOFfsetY     = 18;

    private static final int itemOffsetX        = 8;
    private static final int itemOffsetY        = 28;
    private static final int itemsPerRow        = 5;
    private static final int itemWidth          = 10;
    private static final int itemHeight         = 10;
    private static final int gemstoneOffsetX    = 8;
    private static final int gemstoneWidth      = 10;

    private static final int equipOffset        = 1;
    private static final int quantityOffset     = 1;

    /**
     * When true, the MP row is replaced by gemstone icons at the MP label's height; it is read
     * only in render, so setAlt shows on the next frame.
     */
    private boolean                 alt;
    private Box                     box;
    private game.map.character.Character       character;
    /**
     * Copies made by updateSupplies; render draws these, so inventory changes appear only after
     * updateSupplies runs again.
     */
    private List<Inventory.Supply>  supplies;
    private Portrait                portrait;
    private Text                    hpLabel;
    private Text                    mpLabel;
    /**
     * Resting x from the constructor; every slide starts showFrameOffset left of it, whatever the
     * card's current x is.
     */
    private int                     originalX;
    private boolean                 showAnimation;
    private long                    showFrameCycle;
    private int                     showFrame;

    public CharacterCard(int x, int y, boolean alt) {
        super(x, y, layoutWidth, layoutHeight);
        this.alt    = alt;
        originalX   = x;

        box = new Box(this.x, this.y, width, height);
        box.show();

        supplies    = new ArrayList<Inventory.Supply>();
        portrait    = new Portrait(this.x + portraitOffsetX, this.y + portraitOffsetY, (byte) 1);
        hpLabel     = new Text(this.x + hpLabelOffsetX, this.y + hpLabelOffsetY, "HP");
        mpLabel     = new Text(this.x + mpLabelOffsetX, this.y + mpLabelOFfsetY, "MP");

        showAnimation   = false;
        showFrameCycle  = 0;
        showFrame       = 0;
    }
    public CharacterCard(int x, int y) {
        this(x, y, false);
    }

    public void setAlt(boolean alt) {
        this.alt = alt;
    }

    public void setCharacter(game.map.character.Character character, boolean animate) {
        this.character = character;
        if (this.character != null) {
            // With a null character the portrait keeps its previous look, but render never draws
            // it then.
            portrait.setType(character.getTeam().portraitType);
            portrait.setSpriteIndex(character.getSpriteIndex());
            portrait.setBodyPalette(character.getBodyPalette());
            portrait.setHairPalette(character.getHairPalette());
        }

        if (animate) {
            showAnimation   = true;
            showFrameCycle  = Game.getCycle() + showFrameInterval;
            showFrame       = 0;
            // Jumps 31 pixels left of originalX; cycle moves it back right.
            setCoordinates(originalX - showFrameOffset, y);
            Game.playSoundEffect(Data.SoundEffects.uiCard, (byte) 1, true);
        }

        // Runs on every call, so passing null empties the supply grid.
        updateSupplies();
    }
    public void setCharacter(game.map.character.Character character) {
        setCharacter(character, false);
    }
    @Override
    public void setCoordinates(int x, int y) {
        super.setCoordinates(x, y);

        // Children are moved only once isConstructed() is true; the constructor places them itself
        // with the same offsets.
        if (isConstructed()) {
            box.setCoordinates(this.x, this.y);
            portrait.setCoordinates(this.x + portraitOffsetX, this.y + portraitOffsetY);
            hpLabel.setCoordinates(this.x + hpLabelOffsetX, this.y + hpLabelOffsetY);
            mpLabel.setCoordinates(this.x + mpLabelOffsetX, this.y + mpLabelOFfsetY);
        }
    }
    public void updateSupplies() {
        supplies.clear();
        if (character != null) {
            for (Inventory.Supply supply : character.getInventory().getSupplies()) {
                // A new Supply per entry keeps the snapshot apart from the live inventory list.
                supplies.add(new Inventory.Supply(supply.type, supply.quantity));
            }
        }
    }
    @Override
    public void included() {
    }
    @Override
    public void excluded() {
    }
    @Override
    public void cycle() {
        if (!isVisible()) {
            return;
        }

        if (showAnimation) {
            // A step is applied while the current cycle has not passed showFrameCycle, which is
            // then pushed showFrameInterval cycles ahead.
            if (Game.getCycle() <= showFrameCycle) {
                // Moves right by 2^(4 - showFrame): frames 0 to 4 add 16, 8, 4, 2 and 1 pixels, so
                // the frame-4 step still runs before the animation stops.
                setCoordinates(x + (int)Math.pow(2, showFrameCount - showFrame), y);

                if (showFrame >= showFrameCount) {
                    showAnimation = false;
                } else {
                    showFrameCycle  = Game.getCycle() + showFrameInterval;
                    showFrame++;
                }
            }
        }
    }
    @Override
    public void hide() {
        super.hide();
        // Also empties the supply snapshot; animate is false, so no sound plays.
        setCharacter(null);
    }
    @Override
    public boolean render() {
        if (!super.render()) {
            return false;
        }

        box.render();
        if (character == null) {
            return true;
        }

        hpLabel.render();
        if (alt) {
            for (byte i = 0; i < character.getInventory().getGemstones().size(); i++) {
                Game.palette(character.getInventory().getGemstones().get(i).type.uiPaletteId);
                // Gemstones sit gemstoneWidth apart from gemstoneOffsetX: the third (i = 2) is
                // drawn at x + 28.
                Game.draw(Data.Tilesets.game.get(character.getInventory().getGemstones().get(i).type.sprite), x + gemstoneOffsetX + i * gemstoneWidth, mpLabel.y);
            }
        } else {
            mpLabel.render();
        }
        portrait.render();
        for (int hp = 0; hp < character.getMaxHp(); hp++) {
            if (hp + 1 <= character.getHp()) {
                Game.palette(Data.Palettes.uiHitPoint);
                // Pips skip the label text plus one tile: with "HP" (2 characters) pip 0 sits 3
                // tile widths right of the label. Filled pips draw the point tile, then the
                // container in the default palette; empty pips get only the container, in black.
                Game.draw(Data.Tilesets.ui.get(Tiles.uiHitPoint), hpLabel.x + Data.Tilesets.ui.getTileWidth() * (hp + hpLabel.getValue().length() + 1), hpLabel.y);
                Game.palette(Data.Palettes.uiDefault);
            } else {
                Game.palette(Data.Palettes.uiBlack);
            }
            Game.draw(Data.Tilesets.ui.get(Tiles.uiHitContainer), hpLabel.x + Data.Tilesets.ui.getTileWidth() * (hp + hpLabel.getValue().length() + 1), hpLabel.y);
        }
        if (!alt) {
            // Same layout as the HP row, measured from the "MP" label.
            for (int mp = 0; mp < character.getMaxMp(); mp++) {
                if (mp + 1 <= character.getMp()) {
                    Game.palette(Data.Palettes.uiMovePoint);
                    Game.draw(Data.Tilesets.ui.get(Tiles.uiMovePoint), mpLabel.x + Data.Tilesets.ui.getTileWidth() * (mp + mpLabel.getValue().length() + 1), mpLabel.y);
                    Game.palette(Data.Palettes.uiDefault);
                } else {
                    Game.palette(Data.Palettes.uiBlack);
                }
                Game.draw(Data.Tilesets.ui.get(Tiles.uiMoveContainer), mpLabel.x + Data.Tilesets.ui.getTileWidth() * (mp + mpLabel.getValue().length() + 1), mpLabel.y);
            }
        }
        for (int s = 0; s < supplies.size(); s++) {
            int x = this.x + itemOffsetX + s % itemsPerRow * itemWidth;
            // Supplies fill rows of itemsPerRow: s = 7 lands in column 2, row 1, at x + 28 and y +
            // 38.
            int y = this.y + itemOffsetY + (int)(Math.floor(s / (float)itemsPerRow) * itemHeight);
            Game.palette(supplies.get(s).type.uiPaletteId);
            Game.draw(Data.Tilesets.game.get(supplies.get(s).type.sprite), x, y);
            // Equipment is checked on the live character, not the snapshot; an equipped supply
            // shows the mark instead of a count.
            if (character.getEquipment().has(supplies.get(s).type)) {
                Game.palette(Data.Palettes.uiGreen);
                Game.draw(Data.Tilesets.game.get(Tiles.gameEquipped), x + equipOffset, y + equipOffset);
            } else if (supplies.get(s).quantity > 1) {
                Game.palette(Data.Palettes.uiDefault);
                // Counts above 1 pick column 5 + quantity in row 15, capped at 10: a count of 3
                // uses column 8, any count of 10 or more column 15.
                Game.draw(Data.Tilesets.ui.get(5 + Math.min(supplies.get(s).quantity, 10), 15), x + quantityOffset, y + quantityOffset);
            }
        }

        return true;
    }
}
