package game.ui.container;

import game.ui.Curtain;
import game.ui.UIContainer;

/**
 * Base for dialogs. It draws an optional curtain and a framed box, and when animated it grows the
 * box from the centre over six frames before its children are drawn.
 */
public class ModalContainer extends UIContainer {

	// ____ GENERAL ____ //

	private static final byte transitionStateNone = 0;
	private static final byte transitionStateIn = 1;

	private static final byte transitionFrameCount = 6;

	private byte transitionState;
	private byte transitionFrame;

	// ____ UI ELEMENTS ____ //
	private boolean animated;

	private Curtain curtain;
	private Box box;

	// ____ TRANSITION ELEMENTS ____ //

	private int render_width;
	private int render_height;

	/**
	 * Public constructor.
	 *
	 * @param x
	 * @param y
	 */
	public ModalContainer(int x, int y) {
		// This constructor creates no box, so animated is forced off and renderBox() skips drawing
		// when box is null.
		super(x, y, 0, 0);

		this.transitionState = ModalContainer.transitionStateNone;
		this.animated = false;
	}

	/**
	 * Public constructor.
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param animated
	 */
	public ModalContainer(int x, int y, int width, int height, boolean animated) {
		super(x, y, width, height);

		this.animated = animated;
		this.transitionState = ModalContainer.transitionStateNone;
		this.transitionFrame = 0;

		this.box = new Box(x, y, width, height);
		this.box.show();
	}

	/**
	 * Public constructor with sensible defaults.
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public ModalContainer(int x, int y, int width, int height) {
		this(x, y, width, height, false);
	}

	/**
	 * Whether the container is undergoing transition.
	 *
	 * @return	Transition status.
	 */
	public boolean isTransitioning() {
		if (this.transitionState != ModalContainer.transitionStateNone) {
			return true;
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#refresh()
	 */
	@Override public void refresh() {
		super.refresh();

		if (this.box != null) {
			this.box.setCoordinates(this.x, this.y);
			this.box.setDimensions(this.width, this.height);
			this.box.refresh();

			// Refreshing restarts the transition frame, which restarts the grow animation if one
			// is in progress.
			this.transitionFrame = 0;

		}
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#show()
	 */
	@Override public void show() {
		if (this.animated) {
			this.transitionState = ModalContainer.transitionStateIn;
			this.transitionFrame = 0;
		}

		super.show();
	}

	/* (non-Javadoc)
	 * @see game.ui.UIContainer#render()
	 */
	@Override public boolean render() {
		if (this.isVisible() != true) {
			return false;
		}

		/**
		 * Render the curtain.
		 */
		this.renderCurtain();

		/**
		 * render() the box.
		 */
		return this.renderBox();
	}

	/**
	 * Pre-render method for rendering the curtain.
	 */
	protected void renderCurtain() {
		if (this.curtain != null) {
			this.curtain.render();
		}
	}

	/**
	 * Conditional rendering method for the box with transition handling.
	 *
	 * @return	Whether children elements are to be rendered.
	 */
	protected boolean renderBox() {
		if(this.animated) {
			switch(this.transitionState) {
				case transitionStateNone:
					this.box.render();
					break;

				case transitionStateIn:
					// Each frame reaches another sixth of the full size. With a height of 40 the
					// sequence is 0, 6, 13, 20, 26, 33, and then the box snaps to full size.
					this.render_width = (int) ((this.width / (float) transitionFrameCount) * this.transitionFrame);
					this.render_height = (int) ((this.height / (float) transitionFrameCount) * this.transitionFrame);

					this.transitionFrame++;

					// Frames under 8 pixels tall are skipped, because the box frame needs at least
					// its border tiles.
					if (this.render_height > 8) {
						this.box.setCoordinates(this.x + ((this.width - this.render_width) / 2), this.y + ((this.height - this.render_height) / 2));
						this.box.setDimensions(this.render_width, this.render_height);
						this.box.refresh();

						this.box.render();
					}

					if (this.transitionFrame >= ModalContainer.transitionFrameCount) {
						this.box.setCoordinates(this.x, this.y);
						this.box.setDimensions(this.width, this.height);
						this.box.refresh();

						this.transitionState = ModalContainer.transitionStateNone;
					}

					// Returns false during the transition so subclasses skip drawing their
					// contents until the box is fully open.
					return false;
			}			
		} else if (this.box != null) {
			this.box.render();
		}

		return true;
	}

	/**
	 * Enables the curtain effect.
	 */
	protected void enableCurtain() {
		this.curtain = new Curtain();
	}

}
