/*
 * Draws the list's status strip: a dark band one small-font line tall across the full width, with
 * the owner's status text at its top left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HeaderRenderer implements LayoutItem {
    int height;
    private int offset;
    private final PlaylistCanvas owner;

    public HeaderRenderer(PlaylistCanvas owner) {
        this.owner = owner;
        this.offset = 0;
        // The height is fixed at construction from the owner's small font, and draw uses it in
        // place of its height argument.
        this.height = PlaylistCanvas.getSmallFont(owner).getHeight();
    }

    public final int getHeight() {
        return this.height;
    }

    public final void draw(Graphics g, int x, int y, int width, int height) {
        g.setColor(2565927);
        // The fill starts at y, the header's top, and spans the full
        // width.
        g.fillRect(0, y, width, this.height);

        g.setColor(10461087);
        g.setFont(PlaylistCanvas.getSmallFont(this.owner));
        g.drawString(PlaylistCanvas.getStatus(this.owner), 0, y, Graphics.TOP | Graphics.LEFT);
    }
}
