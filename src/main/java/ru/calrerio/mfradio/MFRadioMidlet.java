/*
 * Starts and stops the radio app. On the first start it builds an AppController over a
 * StationStore, makes an empty TextScreen both the active task and the current screen, and starts
 * a BackgroundWorker thread. On later starts it only shows the list screen. On destroy it ends the
 * running operation, writes the language string as the first record of the MFRadioSettings record
 * store, lets the StationStore save itself, and then blocks for one second.
 */
package ru.calrerio.mfradio;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.AppController;
import unnamed.BackgroundWorker;
import unnamed.StationStore;
import unnamed.TextScreen;

public class MFRadioMidlet
  extends MIDlet
{
  private AppController controller;

  public void startApp()
  {
    if (this.controller == null) {
      this.controller = new AppController(this, new StationStore(this));
      AppController ac = this.controller;
      Thread worker = new BackgroundWorker(ac, 1, null);
      TextScreen screen = new TextScreen();
      screen.notifyStatus("");
      ac.activeTask = screen;
      ac.setScreen(screen);
      // The worker is started last, after the status screen is already the active task and the
      // current screen.
      worker.start();
    } else {
      // On a resume the app returns to the list instead of building a new controller.
      this.controller.showListScreen();
    }
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional)
  {
    AppController ac = this.controller;
    ac.endOperation(null);
    StationStore settings = ac.settings;
    try {
      RecordStore store = RecordStore.openRecordStore("MFRadioSettings", true);
      try {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(settings.language);
        byte[] data = bytes.toByteArray();
        // the settings live in the first record of the store
        if (store.getNumRecords() == 0) {
          store.addRecord(data, 0, data.length);
        } else {
          // Record IDs in a record store start at 1, so record 1 is the one added when the store
          // was empty.
          store.setRecord(1, data, 0, data.length);
        }
        bytes.close();
      } catch (IOException e) {
      } finally {
        // The store is closed after a failed write too.
        store.closeRecordStore();
      }
    } catch (RecordStoreFullException e) {
    } catch (RecordStoreNotFoundException e) {
    } catch (RecordStoreException e) {
    } catch (NullPointerException e) {
    }
    settings.save();
    try {
      Thread.sleep(1000L);
    } catch (InterruptedException e) {
    }
  }
}
