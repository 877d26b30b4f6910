/*
 * Lays out a row of input hints, each a button icon followed by a caption, in parallel keyboard
 * and gamepad lists; render shows the gamepad list only when the last input came from a gamepad.
 * Every instance registers in a static list so the static update() can recompute all entries'
 * icons and positions, for example after bindings change. With width 0 entries flow right from x;
 * otherwise each new entry is placed against width and every earlier entry is pushed left by its
 * width.
 */
package game.ui;

import game.Game;

import java.util.ArrayList;

public class Instructions extends UIComponent {
    /**
     * Base for one hint: the icon sits at x and the label 8 pixels right of it; index is the
     * entry's position in its owning list and drives layout.
     */
    private abstract class Instruction extends UIComponent {
        protected int index;
        protected byte button;
        protected String caption;
        protected ButtonIcon icon;
        protected Text label;
        protected int width;

        public Instruction(int index, byte button, String caption) {
            this.icon   = new ButtonIcon();
            this.label  = new Text(true);

            this.index      = index;
            this.button     = button;
            this.caption    = caption;
        }

        protected void refresh() {
            icon.setCoordinates(x, y);
            label.setCoordinates(x + 8, y);
        }
        @Override
        public boolean render() {
            icon.render();
            label.render();
            return true;
        }
    }
    private class KbInstruction extends Instruction {
        protected int kbInput;
        private int kbEvent;

        public KbInstruction(int index, byte button, String caption) {
            super(index, button, caption);

            kbEvent = -1;

            update();
        }
        /**
         * The int overload shows a raw keyboard event rather than a bound button; button becomes
         * -1 and kbEvent tells update which to use.
         */
        public KbInstruction(int index, int kbEvent, String caption) {
            super(index, (byte)-1, caption);

            this.kbEvent = kbEvent;

            update();
        }

        protected void update() {
            if (kbEvent == -1) {
                kbInput = Game.getKeyboardButton(button);
            } else {
                kbInput = kbEvent;
            }
            this.icon.set(kbInput);

            this.label.setCoordinates(this.x + 8, this.y);
            this.label.setValue(this.caption);

            // 8 pixels for the icon plus 8 per caption letter and one gap: "Move" gives 8 + 40 =
            // 48, an empty caption just 8.
            this.width = 8 + (caption.length() > 0 ? (caption.length() + 1) * 8 : 0);

            if (Instructions.this.width != 0) {
                // Right-aligned: with width 432, an entry of 48 goes to 384; a next entry of 32
                // goes to 400 and pushes the first to 352. Each update shifts only earlier
                // entries, so entries must be updated in ascending index order, as update() does.
                this.x = Instructions.this.width - this.width;
                for (int i = 0; i < this.index; i++) {
                    Instructions.this.instructionsKb.get(i).x -= this.width;
                    Instructions.this.instructionsKb.get(i).refresh();
                }
            } else {
                // Left flow: the first entry starts at the container's x, each later one at the
                // previous entry's end.
                this.x =  this.index > 0 ? Instructions.this.instructionsKb.get(this.index - 1).x + Instructions.this.instructionsKb.get(this.index - 1).width : Instructions.this.x;
            }

            this.y = Instructions.this.y;

            this.refresh();
        }
    }
    private class GpInstruction extends Instruction {
        protected String gpInput;

        public GpInstruction(int index, byte button, String caption) {
            super(index, button, caption);

            update();
        }

        protected void update() {
            gpInput = Game.getGamepadButton((byte)0, button);
            this.icon.set(gpInput);

            if (this.index > 0) {
                GpInstruction instructionGp = null;
                for (int i = this.index - 1; i >= 0; i--) {
                    // Finds the nearest earlier entry that has an icon set.
                    if (Instructions.this.instructionsGp.get(i).icon.solveSet()) {
                        instructionGp = Instructions.this.instructionsGp.get(i);
                        break;
                    }
                }
                if (instructionGp != null) {
                    // If that entry has no caption and an equal icon, this icon is dropped so a
                    // shared button shows once, and all earlier entries move 8 pixels right.
                    if (instructionGp.caption.length() == 0 && this.icon.equals(instructionGp.icon)) {
                        this.icon.set(null);
                        for (int i = 0; i < this.index; i++) {
                            Instructions.this.instructionsGp.get(i).x += 8;
                            Instructions.this.instructionsGp.get(i).refresh();
                        }
                    }
                }
            }

            this.label.setCoordinates(this.x + 8, this.y);
            this.label.setValue(this.caption);

            this.width = 8 + (caption.length() > 0 ? (caption.length() + 1) * 8 : 0);

            if (Instructions.this.width != 0) {
                this.x = Instructions.this.width - this.width;
                for (int i = 0; i < this.index; i++) {
                    Instructions.this.instructionsGp.get(i).x -= this.width;
                    Instructions.this.instructionsGp.get(i).refresh();
                }
            } else {
                this.x =  this.index > 0 ? Instructions.this.instructionsGp.get(this.index - 1).x + Instructions.this.instructionsGp.get(this.index - 1).width : Instructions.this.x;
            }

            this.y = Instructions.this.y;

            this.refresh();
        }
    }

    /**
     * Every constructed Instructions is added here; the static update() walks it.
     */
    private static ArrayList<Instructions>  list = new ArrayList<Instructions>();

    protected ArrayList<KbInstruction>  instructionsKb;
    protected ArrayList<GpInstruction>  instructionsGp;
    /**
     * Zero selects left-to-right flow from x; any other value right-aligns entries to it.
     */
    private int                         width;

    public Instructions(int x, int y, int width) {
        super(x, y);
        this.width  = width;

        instructionsKb = new ArrayList<Instructions.KbInstruction>();
        instructionsGp = new ArrayList<Instructions.GpInstruction>();

        list.add(this);
    }
    public Instructions(int x, int y) {
        this(x, y, 0);
    }
    public Instructions() {
        // A strip at y 228, right-aligned to 432.
        this(0, 228, 432);
    }

    public static void update() {
        for (int i = 0, iCount = list.size(); i < iCount; i++) {
            for (int j = 0, jCount = list.get(i).instructionsKb.size(); j < jCount; j++) {
                list.get(i).instructionsKb.get(j).update();
            }
            for (int j = 0, jCount = list.get(i).instructionsGp.size(); j < jCount; j++) {
                list.get(i).instructionsGp.get(j).update();
            }
        }
    }

    public void add(byte button, String caption) {
        // Each list takes its own size as the index, so mixing addKb and addGp can leave the lists
        // of different lengths, with different indices for the same hint.
        instructionsKb.add(new KbInstruction(instructionsKb.size(), button, caption));
        instructionsGp.add(new GpInstruction(instructionsGp.size(), button, caption));
    }
    public void addKb(byte button, String caption) {
        instructionsKb.add(new KbInstruction(instructionsKb.size(), button, caption));
    }
    public void addKb(int kbEvent, String caption) {
        instructionsKb.add(new KbInstruction(instructionsKb.size(), kbEvent, caption));
    }
    public void addGp(byte button, String caption) {
        instructionsGp.add(new GpInstruction(instructionsGp.size(), button, caption));
    }

    @Override
    public boolean render() {
        // event source 2 = gamepad, anything else falls back to keyboard
        switch (Game.getLastEventSource()) {
            case 2:
                for (GpInstruction instruction : instructionsGp) {
                    instruction.render();
                }
                break;
            default:
                for (KbInstruction instruction : instructionsKb) {
                    instruction.render();
                }
                break;
        }

        return true;
    }
}
