package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layout item that paints a black band.
 */
final class BorderPainter implements LayoutItem {
    
    private int offset;
    private final PlaylistCanvas images;
    
    public BorderPainter(PlaylistCanvas images) { 
        this.images = images;
        this.offset = 0;
    }
    
    /**
     * Zero height, so it takes no layout space.
     */
    public int getHeight2() { return 0; }
    
    /**
     * Needs entry 8 of the images array. Fills black at (0, h), dx wide and dy high.
     */
    public void draw(Graphics targetGfx, int w, int h, int dx, int dy) {
        Image header = PlaylistCanvas.getImages(images)[8];
        int headerW = header.getWidth();
        int headerH = header.getHeight();
        
        targetGfx.setColor(0x000000);
        targetGfx.fillRect(0, h, dx, dy);
        targetGfx.setColor(0x000000);
        targetGfx.fillRect(0, h, dx, dy);
    }   
    
}
