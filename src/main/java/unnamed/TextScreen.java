/*
 * Canvas that shows one status line over a black background with a centered logo. notifyStatus
 * stores the text and repaints. The background is drawn once into an offscreen image. Each paint
 * copies that image and then draws the text in white at the bottom-left corner, cut to fit the
 * width.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Status-only screen: isCancelled is always false and stop does nothing.
 */
public final class TextScreen extends Canvas implements PlaybackCallback {
    
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Image buffer;
    
    private String text;
    private int textX;
    private int textY;
    private int maxWidth;
    
    public boolean isCancelled() { return false; }
    public void stop() { }
    
    public void notifyStatus(String text) {
       this.text = text;
       this.repaint();
    }

    protected void paint(Graphics targetGfx) {
        if (buffer == null) {       
            // The buffer is sized from the clip of the first paint and kept for every later paint.
            buffer = Image.createImage(targetGfx.getClipWidth(), targetGfx.getClipHeight());
            int w = buffer.getWidth();
            int h = buffer.getHeight();
            Graphics gfx = buffer.getGraphics();
            
            gfx.setColor(0x000000); gfx.fillRect(0, 0, w, h);
            try {
                // If the image fails to load, the background stays plain black.
                Image logo = Image.createImage("/i/mflogo.png");
                gfx.drawImage(logo, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
            } catch (IOException e) { }
            
            textX = 0; textY = buffer.getHeight();
            maxWidth = buffer.getWidth();
        }

        targetGfx.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        
        int w = buffer.getWidth();
        int h = buffer.getHeight();
        char[] arr = text.toCharArray();
        int len = text.length();
        
        // Characters are dropped from the end one at a time until the remaining prefix is no wider
        // than maxWidth.
        while (font.charsWidth(arr, 0, len) > maxWidth) { len--; }
        targetGfx.setColor(0xFFFFFF);
        targetGfx.setFont(font);
        // With a BOTTOM anchor at y equal to the buffer height, the text sits on the bottom edge.
        targetGfx.drawSubstring(text, 0, len, textX, textY, Graphics.LEFT | Graphics.BOTTOM);
    }
    
}
