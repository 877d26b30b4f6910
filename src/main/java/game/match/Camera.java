/*
 * Pans a cave map so that a chosen cell ends up centred, either by easing it there over several
 * cycles or by jumping at once. moveTo clamps the cell, records a pixel target and stores a
 * callback. Each cycle then moves the map an eighth of the remaining gap until the rounded
 * coordinates match, then stops and fires the callback. snapTo sets the map coordinates directly
 * and fires any callback still pending. The last target cell is kept so that redoLastMove can
 * repeat it.
 */
package game.match;

import engine.kernel.Cyclable;
import engine.kernel.function.Function;
import engine.kernel.type.geometry.IntPoint2d;

import game.map.cave.Cave;

public class Camera implements Cyclable {
    /**
     * Divisor for each easing step: each cycle covers this fraction of the remaining distance, so
     * a larger value gives a slower, smoother pan.
     */
    private static final int ease = 8;

    private Cave map;
    private int lastTargetCX;
    private int lastTargetCY;

    private boolean moving;
    private int targetX;
    private int targetY;

    private Function callback;

    public Camera(Cave map) {
        this.lastTargetCX = 0;
        this.lastTargetCY = 0;

        this.map = map;
    }

    public int getLastTargetCX() {
        return this.lastTargetCX;
    }

    public int getLastTargetCY() {
        return this.lastTargetCY;
    }

    public void moveTo(int cx, int cy, Function callback) {
        this.moving = true;

        // Clamp the target cell to the map bounds
        if (cx < 0) {
            cx = 0;
        }
        else if (cx >= map.getSize()) {
            cx = map.getSize() - 1;
        }

        if (cy < 0) {
            cy = 0;
        }
        else if (cy >= map.getSize()) {
            cy = map.getSize() - 1;
        }

        this.lastTargetCX = cx;
        this.lastTargetCY = cy;

        // Center the target cell on screen
        this.targetX = -cx * 32 + 152 - 16;
        this.targetY = -cy * 32 + 112 - 16;

        // Replaces any callback that has not fired yet, so starting a new move drops the earlier
        // one.
        this.callback = callback;
    }

    public void moveTo(int cx, int cy) {
        this.moveTo(cx, cy, null);
    }

    public void moveTo(IntPoint2d cell, Function callback) {
        this.moveTo(cell.x, cell.y, callback);
    }

    public void moveTo(IntPoint2d cell) {
        this.moveTo(cell, null);
    }

    public void snapTo(int cx, int cy) {
        this.moving = false;

        this.lastTargetCX = cx;
        this.lastTargetCY = cy;

        this.targetX = -cx * 32 + 152 - 16;
        this.targetY = -cy * 32 + 112 - 16;

        this.map.setCoordinates(this.targetX, this.targetY);

        // Fires any callback the last moveTo stored and has not yet fired, since snapTo takes none of its own.
        this.callBack();
    }

    public void snapTo(IntPoint2d cell) {
        this.snapTo(cell.x, cell.y);
    }

    /**
     * Reuses the stored cell, which is already clamped, and passes no callback, so any pending
     * callback is cleared.
     */
    public void redoLastMove() {
        this.moveTo(this.lastTargetCX, this.lastTargetCY);
    }

    /**
     * Calls the stored callback once: it is cleared before it runs, so a later snap does not
     * repeat it.
     */
    private void callBack() {
        if (this.callback != null) {
            Function done = this.callback;
            // Cleared before the call, so a callback that starts a new moveTo keeps the callback
            // it stores.
            this.callback = null;
            done.call();
        }
    }

    @Override
    public void included() {}

    @Override
    public void excluded() {}

    @Override
    public void cycle() {
        if (this.moving) {
            // Stop when close enough
            if (Math.round(this.map.x) == Math.round(this.targetX) &&
                Math.round(this.map.y) == Math.round(this.targetY)) {
                this.map.x = Math.round(this.targetX);
                this.map.y = Math.round(this.targetY);

                this.moving = false;

                this.callBack();
            }
            else {
                float distanceX = 0, distanceY = 0;

                if (this.map.x != this.targetX) {
                    // Float division: moving from map.x = 0 toward 40, the first step is 5 and the
                    // next is 35 / 8 = 4.375.
                    distanceX = (this.targetX - this.map.x) / ease;
                }
                if (this.map.y != this.targetY) {
                    distanceY = (this.targetY - this.map.y) / ease;
                }

                this.map.setCoordinates(this.map.x + distanceX, this.map.y + distanceY);
            }
        }
    }
}
