/*
 * Wraps and draws text in one font, chosen by fontId, through the static Metrics helper. wrapText
 * breaks at spaces according to measured width and treats '|' as a forced line break, using
 * findLineBreak to find each line's end. Each draw method points Metrics.graphics at the given
 * Graphics before drawing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLayout {

	public int fontId;
	private boolean dirty = false;
	public TextLayout() {
		
		Font.getDefaultFont();
	}

	public final void release() {
		Metrics.getHeight(this.fontId);
	}

	public final int stringWidth(String text) {
		return Metrics.stringWidth(fontId, text);
	}

	/**
	 * Leading spaces are skipped, and a '|' right after a skipped space adds an empty line. If the
	 * first word of a line is too wide, breakPos equals lineStart and the whole remainder becomes
	 * one final line.
	 */
	public final String[] wrapText(String text, int maxWidth) {
		final Vector lines = new Vector();
		int lineStart = 0;
		for (int i = 0; lineStart < text.length();)
		{
			while ((lineStart < text.length()) && (text.charAt(lineStart) == ' ')) {
				lineStart++;
				if ((lineStart < text.length()) && (text.charAt(lineStart) == '|')) {
					lineStart++;
					lines.addElement(Config.emptyText);
				}
			}
			if (lineStart == text.length())
				break;
			int breakPos = findLineBreak(text, lineStart, maxWidth);
			if (breakPos == lineStart)
			{
				lines.addElement(text.substring(lineStart,
						lineStart + (text.length() - lineStart)));
				break;
			}
			lines.addElement(text.substring(lineStart, breakPos));
			lineStart = breakPos;
			if ((lineStart < text.length()) && (text.charAt(lineStart) == '|'))
			{
				lineStart++;
			}
		}
		String[] wrapped = new String[lines.size()];
		for (int i = 0; i < wrapped.length; i++)
		{
			wrapped[i] = ((String)lines.elementAt(i));
		}
		return wrapped;
	}

	/**
	 * Returns the end of the longest run of whole words narrower than maxWidth, stopping early at
	 * a '|'. A '|' before any space breaks there at once, and text with neither a space nor a bar
	 * returns its full length.
	 */
	private int findLineBreak(String text, int lineStart, int maxWidth)
	{
		int lastPos = lineStart;
		int nextBar = text.indexOf('|', lineStart);
		int nextSpace = text.indexOf(' ', lineStart);
		if ((nextBar != -1) && ((nextBar < nextSpace) || (nextSpace == -1))) {
			lastPos = nextBar;
		}
		else if (nextSpace != -1) {
			while (true)
			{
				String piece;
				piece = text.substring(lineStart, nextSpace);
				if (stringWidth(piece) >= maxWidth)
					break;
				lastPos = nextSpace;
				if ((nextSpace == nextBar) || (nextSpace == text.length())) break;
				nextSpace = text.indexOf(' ', nextSpace + 1);
					
				if ((nextBar != -1) && ((nextBar < nextSpace) || (nextSpace == -1))) {
					nextSpace = nextBar;
				}
				else if (nextSpace == -1) {
					nextSpace = text.length();
				}
			}
		}
		else {
			lastPos = text.length();
		}
		
		
		
		return lastPos;
	
	}

	public final void drawWrapped(Graphics g, String str, int x, int y)
	{
		Metrics.graphics = g;
		Metrics.drawString(fontId, str, x, y, 4);
	}

	public final void drawCentered(Graphics g, String text, int y)
	{
		int x = GameCanvas.screenWidth >> 1;
		Metrics.graphics = g;
		Metrics.drawString(fontId, text, x, y, 3);
	}

	/**
	 * Moves y up by half the font height so the text is centred on y both ways, using anchor 3.
	 */
	public final void drawCenteredVertical(Graphics g, String text, int y)
	{
		int x = GameCanvas.screenWidth >> 1;
		y -= (Metrics.getHeight(fontId) >> 1);
		Metrics.graphics = g;
		Metrics.drawString(fontId, text, x, y, 3);
	}

	public final void drawMiddleAt(Graphics g, String text, int x, int y)
	{
		y -= (Metrics.getHeight(fontId) >> 1);
		Metrics.graphics = g;
		Metrics.drawString(fontId, text, x, y, 3);
	}
	
}
