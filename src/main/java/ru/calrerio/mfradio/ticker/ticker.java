/*
 * A standalone MIDlet that shows a form titled Ticker carrying a ticker with empty text. Both are
 * built in the constructor, and each startApp attaches the ticker and displays the form.
 */
package ru.calrerio.mfradio.ticker;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class ticker extends MIDlet {
  private Form form;
  private Ticker ticker;
  private String tickerText = "";


  public ticker() {
    ticker = new Ticker(tickerText);
    form = new Form("Ticker");
  }

  protected void startApp() {
    form.setTicker(ticker);
    Display.getDisplay(this).setCurrent(form);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }
}
