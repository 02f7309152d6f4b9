/*
 * Runnable that refreshes the playlist screen and shows it unless it is already current.
 */
package unnamed;

public final class ListRefreshRunnable implements Runnable {
   private final AppController controller;

   public ListRefreshRunnable(AppController state) {
      this.controller = state;
   }

   public final void run() {
      this.controller.getListScreen().refresh();
      this.controller.showScreenIfNew(this.controller.getListScreen());
   }
}
