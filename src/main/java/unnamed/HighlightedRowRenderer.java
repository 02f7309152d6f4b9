package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws only the selected item's title, centered. The bold font is used when that item is also the
 * one playing.
 */
final class HighlightedRowRenderer implements LayoutItem {
    private Font normalFont;
    private Font selectedFont;
    private int index;
    private int itemHeight;
    private int offset;
    private final PlaylistCanvas owner;

    public HighlightedRowRenderer(PlaylistCanvas owner, Font normalFont, Font selectedFont, int index) {
        this.owner = owner;
        this.index = 0;
        this.itemHeight = 0;
        this.offset = 0;
        this.normalFont = normalFont;
        this.selectedFont = selectedFont;
        this.index = index;
        // 10 plus the normal font height; a 12-pixel font gives 22.
        this.itemHeight = 0 + 10 + normalFont.getHeight();
    }

    /**
     * Returns the index passed to the constructor, not itemHeight.
     */
    public final int getHeight2() {
        return this.index;
    }

    public final void draw(Graphics g, int x, int y, int w, int h) {
        y += 10;
        x = 10;
        g.setColor(2565927);
        g.fillRoundRect(x, y, w, this.itemHeight, 0, 0);

        Font normalFont;
        int textColor;

        if (PlaylistCanvas.getSelectedIndex(this.owner) == PlaylistCanvas.getPlayingIndex(this.owner)) {
            normalFont = this.selectedFont;
            textColor = 13555673;
        } else {
            normalFont = this.normalFont;
            textColor = 10461087;
        }

        // Requires a non-empty list and a selected index within range.
        String selectedStr = PlaylistCanvas.getItems(this.owner)[PlaylistCanvas.getSelectedIndex(this.owner)];
        int textW = normalFont.stringWidth(selectedStr);

        g.setColor(textColor);
        g.setFont(normalFont);
        g.drawString(selectedStr, x + (w - textW) / 2, y, 20);
    }
}
