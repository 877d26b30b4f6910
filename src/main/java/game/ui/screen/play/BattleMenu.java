/*
 * Draws and drives the fight panel for a one-on-one battle: a names bar, two portraits, and two
 * stat columns with hit points, attack or defence values and the chosen HIGH, MID or LOW hit. The
 * attacker and defender are set first, and their stats are then polled in cycle(). loadOptions()
 * offers the three hits only to a fighting client, and each one sends a hit request to the server.
 * When the outcome arrives, hitAttacker, hitDefender or hitDraw start the text flash and spark
 * animations. render() advances those animations and queues result messages on the popup manager
 * shown below the panel.
 */
package game.ui.screen.play;

import engine.kernel.Cyclable;
import engine.kernel.type.geometry.IntPoint2d;
import engine.kernel.utility.StringUtils;
import engine.video.render.Palette;

import game.Data;
import game.Game;
import game.constant.Tiles;
import game.map.character.Character;
import game.netcode.ClientFightNetcode;
import game.ui.BattlePortrait;
import game.ui.Instructions;
import game.ui.PopupManager;
import game.ui.Text;
import game.ui.container.Box;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

/**
 * Acts both as a selectable menu and as a per-tick Cyclable, so that displayed stats follow live
 * changes to the two characters.
 */
public class BattleMenu extends Menu implements Cyclable {

    /**
     * The panel is laid out as a 24-pixel names bar over a 72-pixel row of four boxes (72 + 64 +
     * 64 + 72 = 272), so these sizes must stay consistent with the constructor's box sizes.
     */
    public static final int boxWidth = 272;
    public static final int boxHeight = 96;

    /**
     * Values for setMode; loadOptions reads them to decide which column the hit options appear in,
     * or whether any appear at all.
     */
    public static final byte modeSpectating = 0;
    public static final byte modeAttacking = 1;
    public static final byte modeDefending = 2;

    /**
     * Maximum number of popups passed to the popup manager created in the constructor.
     */
    private static final byte popupLimit = 3;

    private static final int attackerOffsetX = 16;
    private static final int defenderOffsetX = 16;
    /**
     * Row offsets below a menu box top, shared by the option rows in loadOptions and the
     * chosen-hit labels, so a picked label lands exactly where its option was.
     */
    private static final int highOffsetY = 28;
    private static final int midOffsetY = 40;
    private static final int lowOffsetY = 52;
    /**
     * Horizontal spark anchors measured from the panel's left edge; the defender-side anchor is
     * used with tiles laid out leftward.
     */
    private static final int sparkAttackerOffsetX = 144;
    private static final int sparkDefenderOffsetX = 120;

    /**
     * Length in rendered frames of both the hit-text flash and the spark animation; it is also the
     * divisor that maps a frame count onto a palette index.
     */
    private static final byte flashFrameCount = 32;

    private int mode;

    private Character attacker;
    private Character defender;
    private Box namesBox;
    private Text versusText;
    private Palette attackerPalette;
    private Text attackerName;
    private Box attackerMenuBox;
    private Box attackerPortraitBox;
    private BattlePortrait attackerPortrait;
    /**
     * Cached stat values, starting at -1, so cycle() can tell when a character's value changes and
     * refresh the text and colours only then.
     */
    private byte attack;
    private int attackPaletteId;
    private Text attackText;
    private Text attackerHit;
    /**
     * Counts down once per render from flashFrameCount to 0; the value picks the flash palette for
     * the attacker's hit label.
     */
    private byte attackTextFlashFrame;
    private Palette defenderPalette;
    private Text defenderName;
    private Box defenderMenuBox;
    private Box defenderPortraitBox;
    private BattlePortrait defenderPortrait;
    private byte defence;
    private int defencePaletteId;
    private Text defenceText;
    private Text defenderHit;
    private byte defendTextFlashFrame;
    private boolean sparking;
    private IntPoint2d sparkPosition;
    /**
     * Tile column indices for the current spark, chosen by damage size; it stays null until the
     * first hit, and render reads it only while sparking is true.
     */
    private byte []sparkTileXs;
    private byte sparkFrame;
    private boolean sparkMirrored;
    private PopupManager popupManager;
    private Instructions passiveInstructions;
    private Instructions activeInstructions;

    /**
     * Builds the fixed layout relative to (x, y): names bar, then attacker portrait, attacker
     * column, defender column and defender portrait from left to right.
     */
    public BattleMenu(int x, int y) {

        super(x, y, boxWidth, boxHeight, true);
        // Options are added in the order HIGH, MID, LOW by loadOptions, so index 1 refers to the
        // second of them.
        setDefaultSelection(1);

        namesBox = new Box(this.x, this.y, boxWidth, 24);
        namesBox.show();
        // Centres "VS" assuming 8-pixel glyphs: x + 136 - 8 gives x + 128.
        versusText = new Text(this.x + boxWidth / 2 - "VS".length() * 8 / 2, this.y + 8, "VS");

        attackerPalette = null;
        defenderPalette = null;

        attackerName = new Text(namesBox.x + 8, namesBox.y + 8);
        // Its x is left at 0 here because refresh() right-aligns it once the name length is known.
        defenderName = new Text(0, namesBox.y + 8);

        attackerPortraitBox = new Box(this.x, namesBox.y + namesBox.height, 72, 72);
        attackerPortraitBox.show();
        attackerMenuBox = new Box(attackerPortraitBox.x + attackerPortraitBox.width, attackerPortraitBox.y, 64, 72);
        attackerMenuBox.show();
        defenderMenuBox = new Box(attackerMenuBox.x + attackerMenuBox.width, attackerMenuBox.y, 64, 72);
        defenderMenuBox.show();
        defenderPortraitBox = new Box(defenderMenuBox.x + defenderMenuBox.width, defenderMenuBox.y, 72, 72);
        defenderPortraitBox.show();

        attack = -1;
        defence = -1;

        // Placed 48 pixels in, just right of the attack icon that render draws at column x + 40.
        attackText = new Text(attackerMenuBox.x + 8 + 40, attackerMenuBox.y + 8);
        defenceText = new Text(defenderMenuBox.x + 8, defenderMenuBox.y + 8);

        // Only x is fixed here; y is set by setAttackerHit or setDefenderHit according to the
        // chosen row.
        attackerHit = new Text(attackerMenuBox.x + attackerOffsetX, 0);
        defenderHit = new Text(defenderMenuBox.x + defenderOffsetX, 0);

        attackerPortrait = new BattlePortrait(attackerPortraitBox.x + 4, attackerPortraitBox.y + 4, (byte) 0);
        defenderPortrait = new BattlePortrait(defenderPortraitBox.x + 4, defenderPortraitBox.y + 4, (byte) 1);

        sparking = false;
        sparkPosition = new IntPoint2d();
        sparkTileXs = null;
        sparkFrame = 0;
        sparkMirrored = false;

        // Popups stack directly below the panel (y + 96) at the same width.
        this.popupManager = new PopupManager(this.x, this.y + boxHeight, boxWidth, BattleMenu.popupLimit);

    }

    public PopupManager getPopupManager() {
        return this.popupManager;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * Copies the character's team palette, name and portrait look into the attacker side, then
     * primes the attack value and its colours. It needs a non-null character with a team.
     */
    public void setAttacker(Character character) {
        this.attacker = character;
        this.attackerPalette = character.getTeam().textPalette;
        this.attackerName.setValue(character.getName());
        this.attackerPortrait.setType(character.getTeam().portraitType);
        this.attackerPortrait.setSpriteIndex(character.getSpriteIndex());
        this.attackerPortrait.setBodyPalette(character.getBodyPalette());
        this.attackerPortrait.setHairPalette(character.getHairPalette());
        // Because attack and defence both start at -1, the colour comparison made here until
        // setDefender runs uses the placeholder defence.
        setAttack(this.attacker.solveAttack(true));
    }

    public void setDefender(Character character) {
        this.defender = character;
        this.defenderPalette = this.defender.getTeam().textPalette;
        this.defenderName.setValue(character.getName());
        this.defenderPortrait.setType(character.getTeam().portraitType);
        this.defenderPortrait.setSpriteIndex(character.getSpriteIndex());
        this.defenderPortrait.setBodyPalette(character.getBodyPalette());
        this.defenderPortrait.setHairPalette(character.getHairPalette());
        setDefence(this.defender.solveDefence(true));
    }

    /**
     * Shows the attacker's chosen hit label in that row; values other than 0, 1 and 2 leave the
     * label unchanged.
     */
    public void setAttackerHit(byte value) {
        switch (value) {
            case 0:
                this.attackerHit.setValue("HIGH");
                this.attackerHit.y = this.attackerMenuBox.y + BattleMenu.highOffsetY;
                break;
            case 1:
                this.attackerHit.setValue("MID");
                this.attackerHit.y = this.attackerMenuBox.y + BattleMenu.midOffsetY;
                break;
            case 2:
                this.attackerHit.setValue("LOW");
                this.attackerHit.y = this.attackerMenuBox.y + BattleMenu.lowOffsetY;
                break;
        }
    }

    /**
     * Same as setAttackerHit, for the defender column.
     */
    public void setDefenderHit(byte value) {
        switch (value) {
            case 0:
                this.defenderHit.setValue("HIGH");
                this.defenderHit.y = this.defenderMenuBox.y + BattleMenu.highOffsetY;
                break;
            case 1:
                this.defenderHit.setValue("MID");
                this.defenderHit.y = this.defenderMenuBox.y + BattleMenu.midOffsetY;
                break;
            case 2:
                this.defenderHit.setValue("LOW");
                this.defenderHit.y = this.defenderMenuBox.y + BattleMenu.lowOffsetY;
                break;
        }
    }

    /**
     * Every change to either stat recolours both numbers, since the colours depend on how attack
     * compares with defence.
     */
    private void setAttack(byte attack) {
        this.attack = attack;
        this.attackText.setValue(String.valueOf(this.attack));
        updateAttributePalettes();
    }

    private void setDefence(byte defence) {
        this.defence = defence;
        this.defenceText.setValue(String.valueOf(this.defence));
        updateAttributePalettes();
    }

    /**
     * The attacker takes the hit: the defender is passed as winner, so the spark is anchored on
     * the defender side at the defender label's row and drawn mirrored. It relies on
     * setDefenderHit having set that row.
     */
    public void hitAttacker(boolean weaponBroke, boolean shieldBroke) {
        this.defendTextFlashFrame = BattleMenu.flashFrameCount;
        this.sparkPosition.setCoordinates(this.x + BattleMenu.sparkDefenderOffsetX, this.defenderHit.y);
        // Damage above 1 picks the larger spark tiles; for example, attack 3 against defence 1
        // gives 2 and thus gameFightSpark2Xs.
        this.sparkTileXs = solveDamage(this.attacker, this.defender, this.defender, this.attacker) > 1 ? Tiles.gameFightSpark2Xs : Tiles.gameFightSpark1Xs;
        this.sparkFrame = 0;
        this.sparkMirrored = true;
        this.sparking = true;
        damageFlash(this.attacker, this.defender, this.defender, this.attacker, this.attackerPortrait, weaponBroke, shieldBroke);
    }

    /**
     * The defender takes the hit: the attacker is the winner, and the spark starts at the attacker
     * label's row and extends rightward.
     */
    public void hitDefender(boolean weaponBroke, boolean shieldBroke) {
        this.attackTextFlashFrame = BattleMenu.flashFrameCount;
        this.sparkPosition.setCoordinates(this.x + BattleMenu.sparkAttackerOffsetX, this.attackerHit.y);
        this.sparkTileXs = solveDamage(this.attacker, this.defender, this.attacker, this.defender) > 1 ? Tiles.gameFightSpark2Xs : Tiles.gameFightSpark1Xs;
        this.sparkFrame = 0;
        this.sparkMirrored = false;
        this. sparking = true;
        damageFlash(this.attacker, this.defender, this.attacker, this.defender, this.defenderPortrait, weaponBroke, shieldBroke);
    }

    /**
     * A draw flashes both labels and shows a single message, with no spark or portrait flash.
     */
    public void hitDraw() {
        this.attackTextFlashFrame = BattleMenu.flashFrameCount;
        this.defendTextFlashFrame = BattleMenu.flashFrameCount;
        this.popupManager.clear();
        this.popupManager.add("It's a draw!");
        Game.playSoundEffect(Data.SoundEffects.battleDraw, (byte) 2, true);
    }

    /**
     * Keeps the popup manager's inclusion in the game in step with this menu's own.
     */
    @Override
    public void included() {
        Game.include(this.popupManager);
    }

    @Override
    public void excluded() {
        Game.exclude(this.popupManager);
    }

    /**
     * Polls both characters every tick, so equipment or status changes are reflected while the
     * fight is on screen; a null character is skipped.
     */
    @Override
    public void cycle() {
        if (this.attacker != null) {
            byte attack = this.attacker.solveAttack(true);
            if (attack != this.attack) {
                setAttack(attack);
            }
        }
        if (this.defender != null) {
            byte defence = this.defender.solveDefence(true);
            if (defence != this.defence) {
                setDefence(defence);
            }
        }
    }

    /**
     * Overriding with an empty body means the back input cannot close the battle panel.
     */
    @Override
    public void back() {
        // Do nothing
    }

    /**
     * Input is ignored during transitions; otherwise it goes to the menu first and then to the
     * play screen, so play-screen controls keep working while the panel is open.
     */
    @Override
    public void inputPress(byte port, byte button) {
        if (isTransitioning()) {
            return;
        }
        super.inputPress(port, button);
        Game.playScreen.inputPress(port, button);
    }

    @Override
    public void inputRelease(byte port, byte button) {
        if (isTransitioning()) {
            return;
        }
        super.inputRelease(port, button);
        Game.playScreen.inputRelease(port, button);
    }

    /**
     * Resets any portrait flashes and right-aligns the defender name with 8-pixel glyphs; a
     * 5-character name sits at 272 - 8 - 40 = 224 pixels from the bar's left edge.
     */
    @Override
    public void refresh() {
        this.attackerPortrait.resetFlash();
        this.defenderPortrait.resetFlash();
        this.defenderName.setCoordinates(this.namesBox.x + this.namesBox.width - 8 - this.defenderName.getValue().length() * 8, this.defenderName.y);
    }

    /**
     * Returns false without drawing when hidden or when the base box did not render. The flash and
     * spark counters advance only here, so animation speed follows render calls.
     */
    @Override
    public boolean render() {
        if (!isVisible()) {
            return false;
        }
        renderCurtain();
        if (!renderBox()) {
            return false;
        }
        // Decrementing before the palette lookup keeps the index in range: a fresh flash of 32
        // becomes 31, and 31/32 of the palette length always floors below the length.
        if (this.attackTextFlashFrame > 0) {
            this.attackTextFlashFrame--;
        }
        if (this.defendTextFlashFrame > 0) {
            this.defendTextFlashFrame--;
        }
        this.namesBox.render();
        this.versusText.render();
        Game.palette(this.attackerPalette);
        this.attackerName.render();
        Game.palette(this.defenderPalette);
        this.defenderName.render();
        this.attackerMenuBox.render();
        Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepL), this.attackerMenuBox.x, this.attackerMenuBox.y + 16);
        Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepC), this.attackerMenuBox.x + 8, this.attackerMenuBox.y + 16, this.attackerMenuBox.width - 16, Data.Tilesets.ui.getTileHeight());
        Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepR), this.attackerMenuBox.x + this.attackerMenuBox.width - 8, this.attackerMenuBox.y + 16);
        this.defenderMenuBox.render();
        Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepL), this.defenderMenuBox.x, this.defenderMenuBox.y + 16);
        Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepC), this.defenderMenuBox.x + 8, this.defenderMenuBox.y + 16, this.defenderMenuBox.width - 16, Data.Tilesets.ui.getTileHeight());
        // Separator strips split each column into a 16-pixel header row (hit points and stat) and
        // the hit-choice rows below it.
        Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepR), this.defenderMenuBox.x + this.attackerMenuBox.width - 8, this.defenderMenuBox.y + 16);
        renderOptions();
        // The fuller instructions, including move and select, show only when the local client
        // controls one of the two fighters.
        if ((this.attacker != null && this.attacker.getCid() == Game.getClientId()) || (this.defender != null && this.defender.getCid() == Game.getClientId())) {
            this.activeInstructions.render();
        } else {
            this.passiveInstructions.render();
        }
        // The palette runs from the end of uiTextFlash back to index 0 as the counter falls, so an
        // idle label (counter 0) uses the first entry.
        Game.palette(Data.Palettes.uiTextFlash[(int)Math.floor(this.attackTextFlashFrame / (float)BattleMenu.flashFrameCount * Data.Palettes.uiTextFlash.length)]);
        this.attackerHit.render();
        Game.palette(Data.Palettes.uiTextFlash[(int)Math.floor(this.defendTextFlashFrame / (float)BattleMenu.flashFrameCount * Data.Palettes.uiTextFlash.length)]);
        this.defenderHit.render();
        if (this.sparking) {
            // sparkFrame counts up from 0 and stops the spark at 32, so the index again stays
            // below uiSpark's length.
            Game.palette(Data.Palettes.uiSpark[(int)Math.floor(this.sparkFrame / (float)BattleMenu.flashFrameCount * Data.Palettes.uiSpark.length)]);
            if (this.sparkMirrored) {
                // The mirrored spark lays its tiles out leftward from the anchor and passes the
                // extra draw argument 1; the other branch lays them out rightward.
                for (int i = this.sparkTileXs.length - 1; i >= 0; i--) {
                    Game.draw(Data.Tilesets.game.get(this.sparkTileXs[i], (byte) 6), this.sparkPosition.x - i * Data.Tilesets.game.getTileWidth(), this.sparkPosition.y, (byte) 1);
                }
            } else {
                for (int i = 0; i < this.sparkTileXs.length; i++) {
                    Game.draw(Data.Tilesets.game.get(this.sparkTileXs[i], (byte) 6), this.sparkPosition.x + i * Data.Tilesets.game.getTileWidth(), this.sparkPosition.y);
                }
            }
            this.sparkFrame++;
            if (this.sparkFrame >= BattleMenu.flashFrameCount) {
                this.sparking = false;
            }
        }
        if (this.attacker != null) {
            // Draws one container per max HP, with filled slots where i + 1 <= hp. For example,
            // max 3 and hp 1 fills slot 0 only, and slots 1 and 2 are drawn as empty containers in
            // uiBlack.
            for (int i = 0; i < this.attacker.getMaxHp(); i++) {
                if (i + 1 <= this.attacker.getHp()) {
                    Game.palette(Data.Palettes.uiHitPoint);
                    // Slots are spaced by the game tileset's tile width, although ui tiles are
                    // drawn.
                    Game.draw(Data.Tilesets.ui.get(Tiles.uiHitPoint), this.attackerMenuBox.x + 8 + Data.Tilesets.game.getTileWidth() * i, this.attackerMenuBox.y + 8);
                    Game.palette(Data.Palettes.uiDefault);
                } else {
                    Game.palette(Data.Palettes.uiBlack);
                }
                Game.draw(Data.Tilesets.ui.get(Tiles.uiHitContainer), this.attackerMenuBox.x + 8 + Data.Tilesets.game.getTileWidth() * i, this.attackerMenuBox.y + 8);
            }
            Game.palette(Data.Palettes.uiIconFight);
            Game.draw(Data.Tilesets.ui.get(Tiles.uiIconAttack), this.attackerMenuBox.x + 40, this.attackerMenuBox.y + 8);
            // Colour chosen by updateAttributePalettes from the last attack and defence
            // comparison.
            Game.palette(this.attackPaletteId);
            this.attackText.render();
        }
        if (this.defender != null) {
            // The defender's hit points fill from the column's right edge leftward, mirroring the
            // attacker's side.
            for (int i = 0; i < this.defender.getMaxHp(); i++) {
                if (i + 1 <= this.defender.getHp()) {
                    Game.palette(Data.Palettes.uiHitPoint);
                    Game.draw(Data.Tilesets.ui.get(Tiles.uiHitPoint), this.defenderMenuBox.x + this.defenderMenuBox.width - 8 - Data.Tilesets.game.getTileWidth() * (i + 1), this.defenderMenuBox.y + 8);
                    Game.palette(Data.Palettes.uiDefault);
                } else {
                    Game.palette(Data.Palettes.uiBlack);
                }
                Game.draw(Data.Tilesets.ui.get(Tiles.uiHitContainer), this.defenderMenuBox.x + this.defenderMenuBox.width - 8 - Data.Tilesets.game.getTileWidth() * (i + 1), this.defenderMenuBox.y + 8);
            }
            Game.palette(Data.Palettes.uiIconFight);
            Game.draw(Data.Tilesets.ui.get(Tiles.uiIconDefence), this.defenderMenuBox.x + 16, this.defenderMenuBox.y + 8);
            Game.palette(this.defencePaletteId);
            this.defenceText.render();
        }
        // Portraits are drawn last among the panel parts, on top of their boxes, with popups above
        // everything.
        this.attackerPortraitBox.render();
        this.defenderPortraitBox.render();
        this.attackerPortrait.render();
        this.defenderPortrait.render();
        this.popupManager.render();
        return true;
    }

    /**
     * Plays the loser portrait's flash, picks the sound by damage, and rebuilds the popup list so
     * it holds only this hit's results. The broken weapon belongs to the winner and the broken
     * shield to the loser.
     */
    private void damageFlash(Character attacker, Character defender, Character winner, Character loser, BattlePortrait loserPortrait, boolean weaponBroke, boolean shieldBroke) {
        loserPortrait.damageFlash(3);
        int damage = solveDamage(attacker, defender, winner, loser);
        // Damage above 1 also triggers the match fade flash; 1 plays the light hit and 0 plays the
        // block sound.
        if (damage > 1) {
            Game.playSoundEffect(Data.SoundEffects.battleHit2, (byte) 2, true);
            Game.match.fadeFlash((byte) 1, true);
        } else if (damage != 0) {
            Game.playSoundEffect(Data.SoundEffects.battleHit1, (byte) 2, true);
        } else {
            Game.playSoundEffect(Data.SoundEffects.battleBlock, (byte) 2, true);
        }
        String resultMessage = null;
        // The wording depends on whether the local client dealt the hit, took it, or is only
        // watching; names are prefixed with their team's textColour.
        if (winner.getCid() == Game.getClientId()) {
            resultMessage = StringUtils.replace("\u012eYou deal %1 DMG to %0.", new String[] {String.valueOf(loser.getTeam().textColour) + loser.getName() + '\u012e', '\u013b' + String.valueOf(damage) + '\u012e'});
        } else if (loser.getCid() == Game.getClientId()) {
            resultMessage = StringUtils.replace("\u012e%0 deals %1 DMG to you.", new String[] {String.valueOf(winner.getTeam().textColour) + winner.getName() + '\u012e', '\u013b' + String.valueOf(damage) + '\u012e'});
        } else {
            resultMessage = StringUtils.replace("\u012e%0 takes %1 DMG.", new String[] {String.valueOf(loser.getTeam().textColour) + loser.getName() + '\u012e', '\u013b' + String.valueOf(damage) + '\u012e'});
        }
        this.popupManager.clear();
        this.popupManager.add(resultMessage);
        // Break messages are added after the result message, each with its own sound, and are
        // worded in the second person when the local client owns the item.
        if (weaponBroke) {
            if (winner.getCid() == Game.getClientId()) {
                this.popupManager.add(StringUtils.replace("\u012eYour %0 breaks.", new String[] {String.valueOf('\u0133') + winner.getEquipment().getWeapon().name + '\u012e'}), Data.SoundEffects.equipBreak, (byte) 2);
            } else {
                this.popupManager.add(StringUtils.replace("\u012e%0's %1 breaks.", new String[] {String.valueOf(winner.getTeam().textColour) + winner.getName() + '\u012e', String.valueOf('\u0133') + winner.getEquipment().getWeapon().name + '\u012e'}), Data.SoundEffects.equipBreak, (byte) 2);
            }
        }
        if (shieldBroke) {
            if (loser.getCid() == Game.getClientId()) {
                this.popupManager.add(StringUtils.replace("\u012eYour %0 breaks.", new String[] {String.valueOf('\u0133') + loser.getEquipment().getShield().name + '\u012e'}), Data.SoundEffects.equipBreak, (byte) 2);
            } else {
                this.popupManager.add(StringUtils.replace("\u012e%0's %1 breaks.", new String[] {String.valueOf(loser.getTeam().textColour) + loser.getName() + '\u012e', String.valueOf('\u0133') + loser.getEquipment().getShield().name + '\u012e'}), Data.SoundEffects.equipBreak, (byte) 2);
            }
        }
    }

    /**
     * Clears both chosen-hit labels and any running spark before a new round's options are shown.
     */
    private void resetHits() {
        this.attackerHit.setValue("");
        this.defenderHit.setValue("");
        this.sparking = false;
    }

    /**
     * Attack not above defence shows attack in red and defence in white, for example 2 against 2.
     * A zero defence under a higher attack reverses those colours, for example 3 against 0. Any
     * other case shows both in yellow, for example 3 against 1.
     */
    private void updateAttributePalettes() {
        if (this.attack <= this.defence) {
            this.attackPaletteId = Data.Palettes.uiRed;
            this.defencePaletteId = Data.Palettes.uiWhite;
        } else if (this.defence == 0) {
            this.attackPaletteId = Data.Palettes.uiWhite;
            this.defencePaletteId = Data.Palettes.uiRed;
        } else {
            this.attackPaletteId = Data.Palettes.uiYellow;
            this.defencePaletteId = Data.Palettes.uiYellow;
        }
    }

    /**
     * The winner's attack minus the loser's defence, never below 0. Each solve call gets true
     * exactly when that character holds the matching fight role.
     */
    private int solveDamage(Character attacker, Character defender, Character winner, Character loser) {
        return Math.max(winner.solveAttack(winner == attacker) - loser.solveDefence(loser == defender), 0);
    }

    /**
     * Builds both instruction sets; render uses one of them, so this must have run before the
     * first render.
     */
    @Override
    protected void instructions() {
        this.passiveInstructions = new Instructions();
        this.passiveInstructions.add((byte) 7, "MENU");
        this.passiveInstructions.add((byte) 8, "CHAT");
        this.activeInstructions = new Instructions();
        this.activeInstructions.add((byte) 7, "MENU");
        this.activeInstructions.add((byte) 8, "CHAT");
        this.activeInstructions.add((byte) 2, "");
        this.activeInstructions.add((byte) 3, "MOVE");
        this.activeInstructions.add((byte) 4, "SELECT");
    }

    /**
     * Spectators get no options. Fighters get HIGH, MID and LOW in their own column, at the same
     * rows the chosen label later uses.
     */
    @Override
    protected void loadOptions() {
        resetHits();
        // These stay 0 in spectating mode, which is harmless because no option is added then.
        int x = 0;
        int y = 0;
        switch (this.mode){
            case BattleMenu.modeAttacking:
                x = this.attackerMenuBox.x + BattleMenu.attackerOffsetX;
                y = this.attackerMenuBox.y;
                break;
            case BattleMenu.modeDefending:
                x = this.defenderMenuBox.x + BattleMenu.defenderOffsetX;
                y = this.defenderMenuBox.y;
                break;
            default:
                break;
        }
        if (this.mode != BattleMenu.modeSpectating) {
            // Selecting an option sends the hit request to the server, removes all options so only
            // one choice is made per round, and then shows that choice as the label in this
            // client's column.
            add(new MenuOption(this, x, y + highOffsetY, "HIGH"){
                @Override
                public void action(){
                    super.action();
                    Game.clientSend(ClientFightNetcode.createFightHitRequest((byte) 0));
                    BattleMenu.this.unloadOptions();
                    switch (BattleMenu.this.mode){
                        case BattleMenu.modeAttacking:
                            BattleMenu.this.setAttackerHit((byte) 0);
                            break;
                        case BattleMenu.modeDefending:
                            BattleMenu.this.setDefenderHit((byte) 0);
                            break;
                        default:
                            break;
                    }
                }
            });
            add(new MenuOption(this, x, y + midOffsetY, "MID"){
                @Override
                public void action(){
                    super.action();
                    Game.clientSend(ClientFightNetcode.createFightHitRequest((byte) 1));
                    BattleMenu.this.unloadOptions();
                    switch (BattleMenu.this.mode){
                        case BattleMenu.modeAttacking:
                            BattleMenu.this.setAttackerHit((byte) 1);
                            break;
                        case BattleMenu.modeDefending:
                            BattleMenu.this.setDefenderHit((byte) 1);
                            break;
                        default:
                            break;
                    }
                }
            });
            add(new MenuOption(this, x, y + lowOffsetY, "LOW"){
                @Override
                public void action(){
                    super.action();
                    Game.clientSend(ClientFightNetcode.createFightHitRequest((byte) 2));
                    BattleMenu.this.unloadOptions();
                    switch (BattleMenu.this.mode){
                        case BattleMenu.modeAttacking:
                            BattleMenu.this.setAttackerHit((byte) 2);
                            break;
                        case BattleMenu.modeDefending:
                            BattleMenu.this.setDefenderHit((byte) 2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

}
