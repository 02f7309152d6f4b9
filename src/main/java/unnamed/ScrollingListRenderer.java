/*
 * Draws a scrolling window of playlist titles around the selected one, on a dark panel sized for
 * visibleRows lines. The selected row gets a framed highlight and the big font, the playing row is
 * bold and lighter, and titles too wide for the row are cut and followed by an ellipsis.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScrollingListRenderer implements LayoutItem {
    private int visibleRows;
    private int height;
    private int totalHeight;
    private int offset;
    private int padding;
    private final PlaylistCanvas owner;

    public ScrollingListRenderer(PlaylistCanvas owner, int visibleRows, int height) {
        this.owner = owner;
        this.offset = 0;
        this.padding = 4;
        this.visibleRows = visibleRows;
        this.height = height;
        // Room for one big-font line, visibleRows - 1 small ones and padding top and bottom:
        // padding 4, small 12, big 16 and five rows give 8 + 48 + 16 = 72.
        this.totalHeight = (this.padding << 1) + PlaylistCanvas.getSmallFont(owner).getHeight() * (this.visibleRows - 1) + PlaylistCanvas.getBigFont(owner).getHeight();
    }

    public final int getHeight() {
        return this.height;
    }

    public final void draw(Graphics g, int x, int y, int w, int h) {
        y += 10;
        x = 0;
        // Only this image's width is used, as the minimum left margin for text.
        Image mask = PlaylistCanvas.getImages(this.owner)[2];

        // n is the last index; with an empty list the loop below draws no rows, but the panel is
        // still filled.
        int n = PlaylistCanvas.getItems(this.owner).length - 1;
        int first = 0;
        int last = -1;

        // Pick the slice of rows shown around the selected item
        if (PlaylistCanvas.getItems(this.owner).length > 0) {
            // When the selection is not the last item, the window ends one row past it. With five
            // rows and selection 6 of 11, it shows rows 3 to 7.
            if (PlaylistCanvas.getSelectedIndex(this.owner) < n) {
                last = PlaylistCanvas.getSelectedIndex(this.owner) + 1;
                first = last - (this.visibleRows - 1);
            } else if (PlaylistCanvas.getSelectedIndex(this.owner) == 0) {
                first = 0;
                last = this.visibleRows - 1;
            } else if (PlaylistCanvas.getSelectedIndex(this.owner) == n) {
                last = PlaylistCanvas.getSelectedIndex(this.owner);
                first = last - (this.visibleRows - 1);
            }

            // A window that runs above the top shifts down: selection 1 with five rows gives first
            // -2 and last 2, which become 0 and 4.
            if (first < 0) {
                last += 0 - first;
                first = 0;
            }

            if (last > n) {
                last = n;
            }
        }

        int rowOffset = this.padding;

        g.setColor(2565927);
        g.fillRect(x, y, w, this.totalHeight);

        for (int i = first; i <= last; i++) {
            Font normalFont;
            int textColor;
            // Font and colour by role: selected and playing bold big, selected big, playing bold
            // small, others small; playing rows use the lighter colour.
            if (i == PlaylistCanvas.getSelectedIndex(this.owner)) {
                if (i == PlaylistCanvas.getPlayingIndex(this.owner)) {
                    normalFont = PlaylistCanvas.getBoldBigFont(this.owner);
                    textColor = 13555673;
                } else {
                    normalFont = PlaylistCanvas.getBigFont(this.owner);
                    textColor = 10461087;
                }
            } else if (i == PlaylistCanvas.getPlayingIndex(this.owner)) {
                normalFont = PlaylistCanvas.getBoldSmallFont(this.owner);
                textColor = 13555673;
            } else {
                normalFont = PlaylistCanvas.getSmallFont(this.owner);
                textColor = 10461087;
            }

            int textW = normalFont.stringWidth(PlaylistCanvas.getItems(this.owner)[i]);
            // Centred within the panel, but never left of the mask image's width.
            int textX2 = x + (w - x - textW) / 2;
            int rowY = y + rowOffset;

            int minX = x + mask.getWidth();
            if (textX2 < minX) {
                textX2 = minX;
            }

            // Selected row: a black frame reaching one pixel above and below the text, filled
            // inside with a lighter grey.
            if (i == PlaylistCanvas.getSelectedIndex(this.owner)) {
                g.setColor(0);
                g.fillRect(x, rowY - 1, w, normalFont.getHeight() + 2);
                g.setColor(3881787);
                g.fillRect(x + 1, rowY, w - 1, normalFont.getHeight());
            }

            g.setFont(normalFont);
            g.setColor(textColor);
            int availableWidth = x + w - textX2;
            char[] ellipsis = {'.', '.', '.'};
            int ellipsisWidth = normalFont.charsWidth(ellipsis, 0, ellipsis.length);
            char[] text = PlaylistCanvas.getItems(this.owner)[i].toCharArray();
            int textLen = PlaylistCanvas.getItems(this.owner)[i].length();
            boolean truncated = false;
            // Characters are dropped until the text fits the space right of textX2; if any were
            // dropped, three more go to make room for the ellipsis. If 20 of 25 characters fit, 17
            // are drawn followed by "...".
            while (normalFont.charsWidth(text, 0, textLen) > availableWidth) {
                --textLen;
                truncated = true;
            }
            if (truncated) {
                textLen -= 3;
                g.drawSubstring(PlaylistCanvas.getItems(this.owner)[i], 0, textLen, textX2, rowY, Graphics.TOP | Graphics.LEFT);
                g.drawString("...", textX2 + normalFont.charsWidth(text, 0, textLen), rowY, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString(PlaylistCanvas.getItems(this.owner)[i], textX2, rowY, Graphics.TOP | Graphics.LEFT);
            }

            // Rows advance by their own font height, so the big selected row takes more space,
            // which totalHeight allows for once.
            rowOffset += normalFont.getHeight();
        }
    }
}
