/*
 * Shows wrapped, scrollable menu text. The constructor resolves the component's TEXT value (a
 * number indexes Config.data[1]), inserts the version, may prefix a demo marker and wraps it to
 * the content width. The base widget then reads line count, widths and height, and draws each line
 * through drawItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextItem extends MenuWidget {
	private String[] lines;
	private TextLayout font = HudRenderer.getFont(HudRenderer.fontIdBig);

	public TextItem(Component component) {
		super(component);

		String s;
		if ((s = component.getValue("TEXT")).equals(""))
			s = "";
		else
			try {
				int i;
				// A non-numeric TEXT throws here, so the literal string is kept.
				i = Integer.parseInt(component.getValue("TEXT"));
				s = Config.data[1][i];
			} catch (Exception e) {
			}
		// the first "%" after the start is replaced by the version string
		int percentPos;
		// Because the test is > 0, a "%" at index 0 stays as it is.
		if ((percentPos = s.indexOf("%")) > 0)
			s = s.substring(0, percentPos)
					+ GameCanvas.appVersion
					+ s.substring(percentPos + "%".length());
		if (MainMenu.instance.mode == 10 && GameCanvas.demoMode)
			s = "DEMO|" + s;
		lines=this.font.wrapText(s,this.contentWidth);
		setRepaintPending(true);
	}

	@Override
	protected final int getMaxVisibleItems() {
		return this.lines.length;
	}

	@Override
	protected final int getItemWidth(int i) {
		return this.font.stringWidth(this.lines[i]);
	}

	@Override
	protected final int getItemHeight() {
		return (Metrics.getHeight(this.font.fontId));
	}

	protected final String pollSoftKeyResult() {
		String s = super.pollSoftKeyResult();

		if (GameCanvas.isKeyHeld(1)) {
			if (this.scrollStart > 0)
				this.scrollStart--;

			GameCanvas.clearKeys();
		} else if (GameCanvas.isKeyHeld(2)) {
			// Stops once the last line is visible, e.g. 5 lines with 3 visible caps scrollStart at
			// 2.
			if ((this.scrollStart + this.visibleCount) < this.lines.length)
				this.scrollStart++;

			GameCanvas.clearKeys();
		}

		return (s);
	}

	public final void drawItem(Graphics gdi, int i, int y) {
		GameCanvas.clipScreen(gdi);
		TextLayout f = HudRenderer.getFont(HudRenderer.fontIdBig);
		if (MainMenu.instance.mode != 11
				&& MainMenu.instance.mode != 51) {
			f.drawCenteredVertical(gdi, this.lines[i], y);
			return;
		}
		f.drawCenteredVertical(gdi, this.lines[i], y);
	}
}
