/*
 * Renders only the selected playlist entry, centred on a dark band, and uses the selected font and
 * a lighter colour when that entry is also the one playing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class HighlightedRowRenderer implements LayoutItem {
    private Font normalFont;
    private Font selectedFont;
    private int height;
    private int itemHeight;
    private int offset;
    private final PlaylistCanvas owner;

    public HighlightedRowRenderer(PlaylistCanvas owner, Font normalFont, Font selectedFont, int height) {
        this.owner = owner;
        this.offset = 0;
        this.normalFont = normalFont;
        this.selectedFont = selectedFont;
        this.height = height;
        // The band is the normal font's height plus 10; with a 14-pixel font it is 24 pixels tall.
        this.itemHeight = 10 + normalFont.getHeight();
    }

    /**
     * Returns the height passed to the constructor, not itemHeight.
     */
    public final int getHeight() {
        return this.height;
    }

    /**
     * Requires a non-empty item list and a valid selected index. Drawing starts 10 pixels below y
     * and at x = 10, whatever x is passed.
     */
    public final void draw(Graphics g, int x, int y, int w, int h) {
        y += 10;
        x = 10;
        g.setColor(2565927);
        g.fillRoundRect(x, y, w, this.itemHeight, 0, 0);

        Font font;
        int textColor;

        if (PlaylistCanvas.getSelectedIndex(this.owner) == PlaylistCanvas.getPlayingIndex(this.owner)) {
            font = this.selectedFont;
            textColor = 13555673;
        } else {
            font = this.normalFont;
            textColor = 10461087;
        }

        String selectedStr = PlaylistCanvas.getItems(this.owner)[PlaylistCanvas.getSelectedIndex(this.owner)];
        int textW = font.stringWidth(selectedStr);

        g.setColor(textColor);
        g.setFont(font);
        // The text is centred over w starting from x: with w = 200 and a string 80 wide, it starts
        // at 10 + 60 = 70.
        g.drawString(selectedStr, x + (w - textW) / 2, y, Graphics.TOP | Graphics.LEFT);
    }
}
