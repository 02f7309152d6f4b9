package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A header strip one small-font line high that shows the owner's status text.
 */
final class HeaderRenderer implements LayoutItem {
    int height;
    private int offset;
    private final PlaylistCanvas owner;

    public HeaderRenderer(PlaylistCanvas owner) {
        this.owner = owner;
        this.height = 0;
        this.offset = 0;
        this.offset = 0;
        this.height = 0 + PlaylistCanvas.getSmallFont(owner).getHeight();
    }

    public final int getHeight2() {
        return this.height;
    }

    public final void draw(Graphics g, int x, int innerY, int width, int y) {
        Image mask = PlaylistCanvas.getImages(this.owner)[4];
        int leftPadding = mask.getWidth();
        int topPadding = innerY - 1;
        int bottomPadding = mask.getHeight();
        int innerY2 = innerY;

        g.setColor(2565927);
        // topPadding + 1 equals innerY, so the fill starts at the header's top and spans the full
        // width.
        g.fillRect(0, topPadding + 1, width, this.height);

        g.setColor(10461087);
        g.setFont(PlaylistCanvas.getSmallFont(this.owner));
        // The status text is anchored top-left at x 0.
        g.drawString(PlaylistCanvas.getStatus(this.owner), 0, innerY2, 20);
    }
}
