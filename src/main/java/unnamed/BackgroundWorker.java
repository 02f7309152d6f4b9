/*
 * Runs one controller task off the UI thread, chosen by the action code given at construction: 1
 * loads the station list and shows it, 3 stops any playback and starts the current station, and 5
 * shows pendingMessage on alertScreen; other codes do nothing. screen is where action 3 goes back
 * after interruption and where error alerts lead. Exceptions from actions 1 and 5 end in a generic
 * error alert.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class BackgroundWorker extends Thread {
   private final AppController controller;
   private int action;
   private Displayable screen;

   public BackgroundWorker(AppController controller, int action, Displayable screen) {
      this.controller = controller;
      this.action = action;
      this.screen = screen;
   }

   public final void run() {
      try {
         switch(this.action) {
         case 1:
            StationStore store = this.controller.settings;
            String[] dbNames = RecordStore.listRecordStores();
            // Existing entries are cleared so that a reload does not duplicate stations.
            if (!store.titles.isEmpty()) {
               store.titles.removeAllElements();
               store.urls.removeAllElements();
            }

            // RecordStore.listRecordStores returns null when the MIDlet has no record stores at
            // all.
            if (dbNames == null) {
               // No saved data yet: read the stations from the application properties
               String firstId = null;
               String firstTitle = null;
               int index = 1;

               // Reads RadioURL-1, RadioURL-2 and so on up to 99, and stops at the first one that
               // is missing or empty. With RadioURL-1 and RadioURL-2 set and RadioURL-3 absent,
               // two stations load; a missing or empty RadioTitle-n makes the URL the title.
               while(index < 100 && (firstId = store.midlet.getAppProperty("RadioURL-" + index)) != null && firstId.length() != 0) {
                  firstTitle = store.midlet.getAppProperty("RadioTitle-" + index);
                  if (firstTitle == null || firstTitle.length() == 0) {
                     firstTitle = firstId;
                  }

                  store.titles.addElement(firstTitle);
                  store.urls.addElement(firstId);
                  ++index;
               }

               firstId = store.midlet.getAppProperty("Locale");
               // Without a Locale property the language defaults to en.
               store.language = firstId != null ? firstId : "en";
            } else {
               // Failures while opening settings or reading the language are ignored. store.language
               // keeps its old value and store.load still runs.
               try {
                  RecordStore settingsRecord = RecordStore.openRecordStore("MFRadioSettings", false);
                  // Record 1 begins with the language as a modified-UTF-8 string.
                  byte[] rec = settingsRecord.getRecord(1);
                  DataInputStream stream = new DataInputStream(new ByteArrayInputStream(rec));

                  try {
                     store.language = stream.readUTF();
                  } catch (IOException e) {
                  }

                  settingsRecord.closeRecordStore();
               } catch (RecordStoreFullException e) {
               } catch (RecordStoreNotFoundException e) {
               } catch (RecordStoreException e) {
               }

               store.load();
            }

            // With at least one station, the first one is selected; an empty list leaves
            // selectedIndex as it was.
            if (store.titles.size() > 0) {
               store.selectedIndex = 0;
            }

            store.notifyListener();

            try {
               // A fixed two-second pause before the list appears; an interrupt only cuts it
               // short.
               Thread.sleep(2000L);
            } catch (InterruptedException e) {
            }

            // The list screen gets the titles only after loading finishes, and is then refreshed
            // and shown unless it is already current.
            this.controller.getListScreen().setItems(this.controller.settings.titles.elements(), this.controller.settings.titles.size());
            this.controller.getListScreen().refresh();
            this.controller.showScreenIfNew(this.controller.getListScreen());
            break;
         case 3:
            try {
               // Holding the player's monitor stops two action-3 workers from stopping and
               // starting the player at the same time.
               synchronized(this.controller.player) {
                  // Stops any current playback without switching screen; if another endOperation
                  // is running, this call returns at once.
                  this.controller.endOperation(null);
                  // A cancel on the task screen up to this point aborts before the new station is
                  // opened.
                  this.controller.checkInterrupted();
                  this.controller.player.initialize(this.controller.getCurrentStation());
                  this.controller.player.start();
                  // playingIndex is updated only after connect returns.
                  this.controller.playingIndex = this.controller.settings.selectedIndex;
                  this.controller.checkInterrupted();
                  return;
               }
            } catch (InterruptedException e) {
               // Cancelled: go back to the screen given at construction.
               this.controller.setScreen(this.screen);
               break;
            } catch (MessageException e) {
               // A MessageException ends the task without an alert from here.
               break;
            } catch (Throwable e) {
               String text = this.controller.localizer.getString("Error_start_player_for") + "\""
                     + this.controller.getCurrentStation().title + "\": " + e.getMessage();
               this.controller.showError(text, this.screen);
               break;
            }
         case 5:
            this.controller.alertScreen.show(null, this.controller.pendingMessage);
            return;
         default:
            return;
         }
      } catch (Exception e) {
         // Failures from actions 1 and 5 end here as an error alert leading to screen.
         this.controller.showError("Exception: " + e.getMessage(), this.screen);
      }

   }
}
