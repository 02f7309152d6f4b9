/*
 * Passes Player objects from producer to consumer through a Vector that serves both as a FIFO
 * queue and as its own monitor. enqueue appends and wakes waiters, and nextPlayer takes the oldest
 * player. On an empty queue, nextPlayer shows a Prefetching task and waits once for up to 60
 * seconds before failing with a Queue_is_empty message.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.media.Player;

public final class TrackQueue
{
  public Vector queue;
  public AppController controller;

  public TrackQueue(AppController controller)
  {
    this.controller = controller;
    this.queue = new Vector(3, 3);
  }

  public final void enqueue(Player player)
  {
    synchronized (this.queue) {
      this.queue.addElement(player);
      this.queue.notifyAll();
    }
  }

  public final Player nextPlayer()
    throws MessageException
  {
    Player r;
    synchronized (this.queue) {
      if (this.queue.isEmpty()) {
        AppController ap = this.controller;
        ap.showTask(ap.localizer.getString("Prefetching"), true);
        try {
          this.queue.wait(60000L);
        } catch (InterruptedException e) {
          // An interrupted wait is reported as a MessageException.
          throw new MessageException(e.getMessage());
        }
        if (this.queue.isEmpty()) {
          throw new MessageException(this.controller
            .getLocalizer().getString("Queue_is_empty"));
        }
      }

      Object obj = this.queue.firstElement();
      // removeElement drops the first equal entry, which is this first element, so each queued
      // player is returned once.
      this.queue.removeElement(obj);
      r = (Player)obj;
    }
    return r;
  }
}
