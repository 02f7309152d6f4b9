/*
 * Draws a volume meter: four direction icons, taken from the owner's images, surround a row of ten
 * segments, and the number of lit segments follows the owner's volume. An icon uses the owner's
 * second image when its direction matches the last key pressed, and the first image otherwise. The
 * bar and segment widths are worked out on the first draw and kept for every later one.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class LevelMeter implements LayoutItem
{
	private final int segments = 10;
	
	private final PlaylistCanvas owner;
	int preferredHeight = 0;
	private int spare = 0;
	private int barWidth = 0;
	private int segmentWidth = 0;
	
	public LevelMeter(PlaylistCanvas owner)
		{
		this.owner = owner;
		this.spare = 0;
		// Leaves room for an icon above and below the bar, plus half an icon for the bar itself.
		// An icon 16 pixels high gives 32 + 8 = 40.
		this.preferredHeight = (PlaylistCanvas.getImages(owner)[0].getHeight() << 1) + PlaylistCanvas.getImages(owner)[0].getHeight() / 2;
		}
	
	public final int getHeight()
		{
		return (this.preferredHeight);
		}
	
	public final void draw(Graphics g, int x0, int y0, int width, int height)
		{
		// the meter is always laid out from the left edge
		int x = 0;
		int y = y0;
		
		y += 2;
		int top = y;
		int iconHeight = PlaylistCanvas.getImages(this.owner)[0].getHeight();
		int iconWidth = PlaylistCanvas.getImages(this.owner)[0].getWidth();
		// This runs only once, so a later draw with another width keeps the first layout. The bar
		// takes the width left after one icon on each side, rounded down to a multiple of ten so
		// every segment is equally wide. For example, width 176 with 16-pixel icons gives 144,
		// then 140, so each segment is 14 wide.
		if (this.barWidth == 0)
			{
			this.barWidth = width - (iconWidth << 1);
			
			while (this.barWidth / this.segments * this.segments != this.barWidth) this.barWidth--;
			
			this.segmentWidth = this.barWidth / this.segments;
			}
		
		x += (width - this.barWidth) / 2;
		y += iconHeight;
		
		// The side icons are rotated copies drawn at the bar's row, raised by a quarter icon. The
		// up and down icons are centred above and below the bar.
		drawIcon(g, PlaylistCanvas.getImages(this.owner)[PlaylistCanvas.getLastKey(this.owner) == Canvas.LEFT ? 1 : 0], 0, y - iconHeight / 4, Sprite.TRANS_ROT270);
		
		drawIcon(g, PlaylistCanvas.getImages(this.owner)[PlaylistCanvas.getLastKey(this.owner) == Canvas.RIGHT ? 1 : 0], width - iconWidth, y - iconHeight / 4, Sprite.TRANS_ROT90);
		
		drawIcon(g, PlaylistCanvas.getImages(this.owner)[PlaylistCanvas.getLastKey(this.owner) == Canvas.UP ? 1 : 0], (width - iconWidth) / 2, top, Sprite.TRANS_NONE);
		
		drawIcon(g, PlaylistCanvas.getImages(this.owner)[PlaylistCanvas.getLastKey(this.owner) == Canvas.DOWN ? 1 : 0], (width - iconWidth) / 2, top + iconHeight + iconHeight / 2, Sprite.TRANS_ROT180);
		
		for (int i = 0; i < this.segments; i++)
			{
			// The volume is divided by 10 to give the lit segment count, e.g. 57 lights 5 of
			// 10.
			g.setColor(i < PlaylistCanvas.getVolume(this.owner) / 10 ? 4345683 : 3881787);
			g.fillRect(x + i * this.segmentWidth, y, this.segmentWidth, iconHeight / 2);
			g.setColor(3881787);
			g.drawRect(x + i * this.segmentWidth, y, this.segmentWidth, iconHeight / 2);
			}
		}
	
	private static void drawIcon(Graphics g, Image icon, int x, int y, int transform)
		{
		g.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
		}
}
