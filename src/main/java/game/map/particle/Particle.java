/*
 * Base for short-lived effects positioned relative to a container point. Subclasses draw at the
 * container position plus their own offset, skip drawing while no container is set, and call
 * delete when their animation ends.
 */
package game.map.particle;

import engine.kernel.type.geometry.FloatPoint2d;
import engine.video.render.Renderable;

public abstract class Particle extends FloatPoint2d implements Renderable {
    protected FloatPoint2d container;

    public Particle(float x, float y, FloatPoint2d container) {
        super(x, y);

        this.container = container;
    }

    public boolean solveVisible() {
        if (container != null) return true;
        return false;
    }

    public abstract void delete();

    @Override
    public abstract boolean render();

    protected float solveRenderX() {
        return container.x + x;
    }

    protected float solveRenderY() {
        return container.y + y;
    }
}
