package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Layout item that paints a black band.
 */
final class BorderPainter implements LayoutItem {
    
    private int offset;
    private final PlaylistCanvas owner;
    
    public BorderPainter(PlaylistCanvas owner) { 
        this.owner = owner;
        this.offset = 0;
    }
    
    /**
     * Zero height, so it takes no layout space.
     */
    public int getHeight() { return 0; }
    
    /**
     * Fills black at (0, y), width wide and height high.
     */
    public void draw(Graphics targetGfx, int x, int y, int width, int height) {
        targetGfx.setColor(0x000000);
        targetGfx.fillRect(0, y, width, height);
    }   
    
}
