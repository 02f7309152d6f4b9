package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * PlaylistCanvas stacks its intermediate layers by getHeight. The first and last layers cover the
 * whole buffer.
 */
interface LayoutItem {
	
	/**
	 * Draw this layout item
	 * <p>
	 * @param g graphics object to render into
	 * @param x X coordinate of drawing region top left corner
	 * @param y Y coordinate of drawing region top left corner
	 * @param width width of drawing region
	 * @param height height of drawing region
	 */
	void draw(Graphics g, int x, int y, int width, int height);

	/**
	 * Height of layout item 
	 * <p>
	 * @return layout item height
	 */
	int getHeight();
	
}
