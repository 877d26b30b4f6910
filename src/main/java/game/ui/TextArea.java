/*
 * Breaks incoming Text into lines of at most charWidth characters and keeps at most charHeight of
 * them. Each line is a separate Text placed 8 pixels per row. add recurses: it splits on newlines
 * first, then wraps at the last space within the first charWidth characters, or cuts hard,
 * optionally prefixing continuation lines with indent non-breaking spaces. A line that fits is
 * aligned and appended, and when the area is full the oldest line is removed. setCoordinates moves
 * every held line by the same offset.
 */
package game.ui;

import engine.kernel.utility.StringUtils;
import engine.video.render.Renderable;

import java.util.ArrayList;

/**
 * Multi-line text display with automatic word wrapping, indentation, and scrolling.
 */
public class TextArea
extends UIComponent
implements Renderable
{

	public static final char nbsp = 160;

	public static final int hAlignLeft = 0;
	public static final int hAlignCenter = 1;

	public static final int vAlignTop = 0;
	public static final int vAlignBottom = 1;

	private int charWidth;
	private int charHeight;
	private ArrayList<Text> texts;
	private int hAlign;
	private int vAlign;
	private int indent;

	public TextArea(int x, int y, int charWidth, int charHeight, int hAlign, int vAlign)
	{
		super(x, y);
		this.texts = new ArrayList<Text>();
		this.charWidth = charWidth;
		this.charHeight = charHeight;
		this.hAlign = hAlign;
		this.vAlign = vAlign;
	}

	public TextArea(int x, int y, int charWidth, int charHeight)
	{
		this(x, y, charWidth, charHeight, TextArea.hAlignLeft, TextArea.vAlignTop);
	}

	public TextArea() { this(0, 0, 0, 0); }

	public int getCharWidth() { return this.charWidth; }
	public int getLineCount() { return this.texts.size(); }

	public void setIndent(int indent) { this.indent = indent; }

	public void setCoordinates(int x, int y)
	{
		// The offset must be taken before super changes x and y.
		float dx = x - this.x;
		float dy = y - this.y;
		super.setCoordinates(x, y);
		// constructed stays false until UIComponent's constructor finishes, so a call made before
		// then returns before touching texts, which is still unassigned.
		if (!this.isConstructed()) return;
		int iCount = this.texts.size();
		for (int i = 0; i < iCount; ++i) {
			this.texts.get(i).x += dx;
			this.texts.get(i).y += dy;
		}
	}

	public void add(Text text)
	{
		// Working on a copy keeps the caller's Text unchanged by the cuts and the clear below.
		Text input = new Text(text);
		int linebreak = input.getValue().indexOf("\n");
		if (linebreak != -1) {
			this.add(input.cut(0, linebreak));
			this.add(input.cut(linebreak+1, text.getValue().length()));
		} else if (input.getValue().length() > this.charWidth) {
			// The space is dropped at the break: with charWidth 10, "hello big world" has its last
			// space at 9, giving "hello big" and then "world".
			int lastSpace = input.getValue().substring(0, this.charWidth).lastIndexOf((byte) ' ');
			if (lastSpace != -1) {
				this.add(input.cut(0, lastSpace));
				if (this.indent > 0) {
					Text newLine = input.cut(lastSpace+1);
					newLine.prepend(new Text(StringUtils.repeat(String.valueOf(TextArea.nbsp), this.indent)));
					this.add(newLine);
				} else {
					this.add(input.cut(lastSpace+1));
				}
			} else {
				// A word longer than the width is cut at exactly charWidth characters.
				this.add(input.cut(0, this.charWidth));
				if (this.indent > 0) {
					Text newLine = input.cut(this.charWidth);
					newLine.prepend(new Text(StringUtils.repeat(String.valueOf(TextArea.nbsp), this.indent)));
					this.add(newLine);
				} else {
					this.add(input.cut(this.charWidth));
				}
			}
			input.clear();
			input = null;
		} else {
			switch (this.hAlign) {
				case TextArea.hAlignLeft:
					input.x = this.x;
				break;
				case TextArea.hAlignCenter:
					// Centring uses the original text's length: with charWidth 20 and 6
					// characters, x + 80 - 24 puts the line at x + 56.
					input.x = this.x + (this.charWidth * 8) / 2 - (text.getValue().length() * 8) / 2;
				break;
			}
			// When the area is full, the top line is removed and the rest move up one row; with
			// bottom alignment, existing lines move up even when there is room, so the new line
			// always takes the last row.
			if (this.texts.size() == this.charHeight) {
				this.texts.remove(0);
				int iCount = this.texts.size();
				for (int i = 0; i < iCount; ++i) {
					this.texts.get(i).y -= 8;
				}
			} else {
				if (this.vAlign == TextArea.vAlignBottom) {
					int iCount = this.texts.size();
					for (int i = 0; i < iCount; ++i) {
						this.texts.get(i).y -= 8;
					}
				}
			}
			switch (this.vAlign) {
				case TextArea.vAlignTop:
					input.y = this.y + 8 * this.texts.size();
				break;
				case TextArea.vAlignBottom:
					input.y = this.y + 8 * (this.charHeight - 1);
				break;
			}
			this.texts.add(input);
		}
		this.updateHeight();
	}

	public void clear()
	{
		this.texts.clear();
		this.updateHeight();
	}

	public boolean render()
	{
		for (Text text : this.texts) {
			text.render();
		}
		return true;
	}

	private void updateHeight()
	{
		this.height = this.getLineCount() * 8;
	}

}
