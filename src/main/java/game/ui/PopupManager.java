/*
 * Keeps a vertical stack of text-box popups, 24 pixels apart, that appear one at a time and later
 * leave one at a time. add queues a hidden popup; cycle reveals the first hidden one every
 * addInterval cycles, playing its sound, drops the oldest when more than limit would show, and
 * stayTime cycles after the last reveal starts removing popups every removeInterval cycles.
 * nextFrame is shared by the reveal and removal steps.
 */
package game.ui;

import engine.kernel.Cyclable;
import engine.video.render.Renderable;

import game.Game;

import java.util.ArrayList;
import java.util.List;

public class PopupManager extends UIComponent implements Cyclable, Renderable {
    public static final int stayTime        = 120;
    public static final int addInterval     = 30;
    public static final int removeInterval  = 6;

    private class Popup extends TextBox {
        private int soundEffectId;
        private byte soundEffectIndex;

        public Popup(String value, byte align, int soundEffectId, byte soundEffectIndex) {
            // The slot is fixed from the list size at construction: the third popup (size 2)
            // starts 48 pixels below the manager's y.
            super(PopupManager.this.x, PopupManager.this.y + PopupManager.this.popups.size() * 24, PopupManager.this.getWidth(), value, align);
            this.soundEffectId      = soundEffectId;
            this.soundEffectIndex   = soundEffectIndex;
        }

        public int getSoundEffectId() {
            return soundEffectId;
        }
        public byte getSoundEffectIndex() {
            return soundEffectIndex;
        }
    }

    private int             width;
    private byte            limit;
    private List<Popup>     popups;
    private boolean         addAnimated;
    private boolean         clearAnimated;
    private long            nextFrame;
    private boolean         autoClearPending;
    private long            autoClearCycle;

    public PopupManager(int x, int y, int width, byte limit) {
        super(x, y);

        this.width      = width;
        this.limit      = limit;

        popups          = new ArrayList<Popup>();
        addAnimated     = false;
        clearAnimated   = false;
        nextFrame       = 0;
        autoClearPending= false;
        autoClearCycle  = 0;
    }

    public int getWidth() {
        return width;
    }
    public void add(String value, byte align, int soundEffectId, byte soundEffectIndex) {
        // A removal still running is finished at once, so the new popup's slot is counted from an
        // emptied list.
        if (clearAnimated) {
            clear(true);
        }

        Popup popup = new Popup(value, align, soundEffectId, soundEffectIndex);
        popups.add(popup);

        addAnimated = true;
        // Zero lets the next cycle reveal it without waiting.
        nextFrame = 0;
    }
    public void add(String value, int soundEffectId, byte soundEffectIndex) {
        add(value, (byte) 0, soundEffectId, soundEffectIndex);
    }
    public void add(String value, byte align) {
        add(value, align, -1, (byte) -1);
    }
    public void add(String value) {
        add(value, (byte) 0);
    }
    /**
     * Cancels any pending auto-clear; without skipAnimation the popups stay and cycle removes them
     * one by one.
     */
    public void clear(boolean skipAnimation) {
        autoClearPending    = false;
        autoClearCycle      = 0;

        if (skipAnimation) {
            clearAnimated   = false;
            nextFrame       = 0;

            popups.clear();
        } else {
            clearAnimated = true;
        }
    }
    public void clear() {
        clear(false);
    }
    @Override
    public void included() {
    }
    @Override
    public void excluded() {
    }
    @Override
    public void cycle() {
        if (addAnimated && nextFrame <= Game.getCycle()) {
            boolean showed = false;

            for (int p = 0; p < popups.size(); p++ ) {
                if (!popups.get(p).isVisible()) {
                    // Showing beyond limit drops the oldest popup and shifts the rest up 24; p--
                    // keeps p on the same popup. With limit 3 and three shown, the fourth, found
                    // at p = 3, is shown at index 2.
                    if (p >= limit) {
                        popups.remove(0);
                        for (int i = 0; i < popups.size(); i++) {
                            popups.get(i).y -= 24;
                        }
                        p--;
                    }
                    popups.get(p).show();
                    if (popups.get(p).getSoundEffectId() != -1) {
                        Game.playSoundEffect(popups.get(p).getSoundEffectId(), popups.get(p).getSoundEffectIndex(), true);
                    }
                    showed = true;
                    break;
                }
            }

            if (showed) {
                // Each reveal restarts the countdown, so popups stay 120 cycles after the last
                // reveal.
                nextFrame = Game.getCycle() + addInterval;

                autoClearPending    = true;
                autoClearCycle      = Game.getCycle() + stayTime;
            } else {
                // No hidden popup is left, so revealing stops.
                addAnimated = false;
                nextFrame = 0;
            }
        }

        if (autoClearPending && autoClearCycle <= Game.getCycle()) {
            // Starts the animated removal; clear resets autoClearPending, so this fires once per
            // countdown.
            clear();
        }

        if (clearAnimated && nextFrame <= Game.getCycle()) {
            if (!popups.isEmpty()) {
                // Removes from the end, newest first, one every 6 cycles until the list is empty.
                popups.remove(popups.size() - 1);
                nextFrame = Game.getCycle() + removeInterval;
            } else {
                clearAnimated = false;
                nextFrame = 0;
            }
        }
    }
    @Override
    public boolean render() {
        for (Popup popup : popups) {
            popup.render();
        }

        return true;
    }
}
