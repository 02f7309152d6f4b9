/*
 * Central controller for the radio MIDlet: it owns the StationStore, the PlaybackController and
 * the screens, and creates each screen on first use. Screen switches go through setScreen or
 * showAlert, so currentScreen tracks the last non-alert screen shown. Background work runs in
 * BackgroundWorker threads, which report back through checkInterrupted and reportProgress to the
 * ConnectScreen that showTask installs as activeTask; the show methods clear activeTask again.
 * Stations are added or edited by writing the store's parallel urls and titles vectors and then
 * notifying its listener, and URLs are offered to urlHandlers before falling back to the platform
 * browser.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import ru.calrerio.mfradio.MFRadioMidlet;

public final class AppController {
   public ConnectScreen connectScreen;
   public PlaylistCanvas listScreen;
   public StationEditForm editScreen;
   public AlertScreen alertScreen;
   public ActionScreen actionScreen;
   public StationPicker settingsScreen;
   public PlaybackController player;
   public StationStore settings;
   public PlaybackCallback activeTask;
   public Display display;
   /**
    * Index of the station playing, or -1 before any playback has started; BackgroundWorker sets it
    * once the player has started.
    */
   public int playingIndex;
   public MFRadioMidlet midlet;
   public Localizer localizer;
   private PlaybackCallback pendingTask;
   private Object lock;
   /**
    * Text that BackgroundWorker action 5 passes to alertScreen.
    */
   public String pendingMessage;
   /**
    * Last screen shown that is not an Alert; alerts return to it, and endOperation and the show
    * methods compare against it.
    */
   Displayable currentScreen;
   /**
    * True while endOperation is working; read and written only under lock, so a call that overlaps
    * another becomes a no-op.
    */
   boolean busy;
   public Callback[] urlHandlers;

   public AppController(MFRadioMidlet midlet, StationStore settings) {
      PlaylistLoader loader = new PlaylistLoader(this);
      UrlPlaylistHandler urlHandler = new UrlPlaylistHandler(this);
      // dispatchUrl asks these in this order, and the first one that accepts wins.
      this.urlHandlers = new Callback[]{loader, urlHandler};
      this.midlet = midlet;
      this.settings = settings;
      this.playingIndex = -1;
      this.lock = new Object();
      this.busy = false;
      this.display = Display.getDisplay(midlet);
      this.player = new PlaybackController(this);
      this.activeTask = null;
      this.actionScreen = null;
      this.pendingTask = null;
   }

   public final void connect() {
      // Action 3 starts playback of the current station; the list screen is where the worker goes
      // back on interruption and where its error alerts lead.
      Thread worker = new BackgroundWorker(this, 3, this.getListScreen());
      String message = this.localizer.getString("Connecting");
      // Showing the task screen before start makes ConnectScreen the activeTask before the worker
      // can reach checkInterrupted.
      this.showTask(message, true);
      worker.start();
   }

   /**
    * Stops playback and, when next is non-null, switches to it. A call made while another is still
    * running returns at once without stopping anything; the lock guards only the busy flag, so the
    * player stop and screen switch run outside it.
    */
   public final void endOperation(Displayable next) {
      synchronized(this.lock) {
         if (this.busy) {
            return;
         }

         this.busy = true;
      }

      this.player.stop();
      if (next != null) {
         this.setScreen(next);
      }

      // The list is refreshed only when it ends up current, either through next or because it
      // already was.
      if (this.currentScreen == this.getListScreen()) {
         this.getListScreen().refresh();
      }

      synchronized(this.lock) {
         this.busy = false;
      }
   }

   public final void showAddScreen() {
      this.getEditScreen().showStation(null);
      this.activeTask = null;
      this.setScreen(this.getEditScreen());
   }

   public final void showListScreen() {
      this.getListScreen().refresh();
      this.activeTask = null;
      this.setScreen(this.getListScreen());
   }

   public final void showActionScreen(int actionMode) {
      if (this.actionScreen == null) {
         this.actionScreen = new ActionScreen(this);
      }

      // The action screen is handed the screen that was current before this switch.
      this.actionScreen.prepare(actionMode, this.currentScreen);
      this.activeTask = null;
      this.setScreen(this.actionScreen);
   }

   public final Station getCurrentStation() {
      // Relies on selectedIndex being a valid index into the store.
      return this.settings.getStation(this.settings.selectedIndex);
   }

   /**
    * Answers whether the station was added.
    */
   public final boolean addStation(Station station) {
      StationStore store = this.settings;
      // Duplicates are detected by URL. An existing station is reported in a warning instead of
      // being added.
      if (!store.urls.contains(station.url)) {
         store.urls.addElement(station.url);
         store.titles.addElement(station.title);
         // The listener is notified only after both vectors have grown, keeping urls and titles
         // the same length, with index i of each describing one station.
         store.notifyListener();
         return true;
      } else {
         // indexOf finds the first station with that URL; its title goes into the warning, which
         // leads back to the current screen.
         Station existing = store.getStation(store.urls.indexOf(station.url));
         String msg = this.localizer.getString("Station_in_playlist") + existing.title;
         this.showWarning(msg, this.currentScreen);
         return false;
      }
   }

   /**
    * Overwrites the selected entry in place; selectedIndex must be a valid index of both vectors,
    * or Vector.setElementAt throws.
    */
   public final void editStation(Station station) {
      StationStore store = this.settings;
      store.urls.setElementAt(station.url, store.selectedIndex);
      store.titles.setElementAt(station.title, store.selectedIndex);
      store.notifyListener();
   }

   /**
    * A URL that no handler of dispatchUrl takes goes to the phone's browser.
    */
   public static void gotoURLInBrowser(AppController controller, String url) {
      if (!controller.dispatchUrl(url)) {
         try {
            controller.midlet.platformRequest(url);
         } catch (ConnectionNotFoundException e) {
            // A null next makes the error alert return to whatever screen is current.
            controller.showError(UrlUtil.describe(e), null);
         }
      }
   }

   /**
    * False means that no handler accepted the URL, which gotoURLInBrowser treats as the cue to
    * call platformRequest.
    */
   public final boolean dispatchUrl(String url) {
      for(int i = 0; i < this.urlHandlers.length; ++i) {
         if (this.urlHandlers[i].accepts(url)) {
            return true;
         }
      }

      return false;
   }

   public final int getVolume() {
      return this.settings.volume;
   }

   /**
    * Returns quietly when there is no active task. If the task screen was cancelled, it throws
    * InterruptedException with the localized message, which BackgroundWorker catches to go back to
    * its screen; otherwise it calls stop on the task and returns.
    */
   public final void checkInterrupted() throws InterruptedException {
      if (this.activeTask != null) {
         if (!this.activeTask.isCancelled()) {
            this.activeTask.stop();
            return;
         }

         throw new InterruptedException(this.localizer.getString("Operation_interrupted"));
      }
   }

   /**
    * Progress goes to the task screen only while one is active; otherwise the message is dropped.
    */
   public final void reportProgress(String message) {
      if (this.activeTask != null) {
         this.activeTask.notifyStatus(message);
      }

   }

   /**
    * If the ConnectScreen is already showing, nothing changes, so neither the message nor the
    * cancellable flag is updated.
    */
   public final void showTask(String message, boolean cancellable) {
      ConnectScreen screen = this.getConnectScreen();
      if (this.currentScreen != screen) {
         screen.start(message, cancellable);
         this.activeTask = screen;
         this.setScreen(screen);
      }
   }

   /**
    * Switches to next unless it is already current, and clears activeTask when it switches. The
    * ConnectScreen is never shown from here; only showTask sets it up with a message.
    */
   public final void showScreenIfNew(Displayable next) {
      if (this.currentScreen != next) {
         if (next != this.getConnectScreen()) {
            this.activeTask = null;
            this.setScreen(next);
         }
      }
   }

   public final void showError(String text, Displayable next) {
      String translated = this.localizer.getString("Error");
      this.showAlert(translated, text, AlertType.ERROR, next);
   }

   public final void showWarning(String text, Displayable next) {
      String translated = this.localizer.getString("Warning");
      this.showAlert(translated, text, AlertType.WARNING, next);
   }

   public final void showInfo(String text, Displayable next) {
      String translated = this.localizer.getString("Info");
      this.showAlert(translated, text, AlertType.INFO, next);
   }

   /**
    * Shows the alert over next, or over the current screen when next is null. next becomes
    * currentScreen unless it is itself an Alert, so after the alert is dismissed currentScreen
    * names the screen actually on display.
    */
   private void showAlert(String title, String message, AlertType type, Displayable next) {
      Alert alert = new Alert(title, message, null, type);
      // The alert stays until the user dismisses it.
      alert.setTimeout(Alert.FOREVER);
      if (next == null) {
         next = this.currentScreen;
      }

      this.display.setCurrent(alert, next);
      if (!(next instanceof Alert)) {
         this.currentScreen = next;
      }

   }

   /**
    * Alerts are shown but never recorded as currentScreen, so later alerts and comparisons still
    * refer to the screen beneath. activeTask is left untouched.
    */
   public final Displayable setScreen(Displayable screen) {
      this.display.setCurrent(screen);
      if (!(screen instanceof Alert)) {
         this.currentScreen = screen;
      }

      return screen;
   }

   /**
    * Each screen getter creates its screen on the first call and returns the same instance
    * afterwards.
    */
   public StationEditForm getEditScreen() {
      if (this.editScreen == null) {
         this.editScreen = new StationEditForm(this);
      }

      return this.editScreen;
   }

   public PlaylistCanvas getListScreen() {
      if (this.listScreen == null) {
         this.listScreen = new PlaylistCanvas(this);
      }

      return this.listScreen;
   }

   private ConnectScreen getConnectScreen() {
      if (this.connectScreen == null) {
         this.connectScreen = new ConnectScreen(this);
      }

      return this.connectScreen;
   }

   /**
    * The language comes from settings.language. Other methods read the localizer field directly, so
    * this must run before them.
    */
   public final Localizer getLocalizer() {
      if (this.localizer == null) {
         String lang = this.settings.language;
         Localizer.load();
         this.localizer = new Localizer(lang);
      }

      return this.localizer;
   }

   /**
    * Adds one list entry per language code in Localizer.names, in enumeration order.
    * picker.languages[i] matches list entry i.
    */
   public StationPicker getSettingsScreen() {
      if (this.settingsScreen == null) {
         this.settingsScreen = new StationPicker(this);
         StationPicker picker = this.settingsScreen;
         Localizer.load();
         Enumeration codes = Localizer.names.keys();
         // The array is sized from the names table, so the enumeration fills it exactly with one
         // Localizer per language code.
         Localizer[] localizers = new Localizer[Localizer.names.size()];
         int count = 0;

         while (codes.hasMoreElements()) {
            String code = (String)codes.nextElement();
            localizers[count++] = new Localizer(code);
         }

         picker.languages = localizers;

         for(int i = 0; i < localizers.length; ++i) {
            Localizer.load();
            // Each row's text is the value stored under that Localizer's code in names.
            picker.languageList.append((String)Localizer.names.get(localizers[i].code), null);
         }
      }

      return this.settingsScreen;
   }
}
