/*
 * Runs one playback session as two worker threads, a StreamLoader and a PlayerThread, which share
 * a TrackQueue of Player objects. initialize builds the queue and both threads and opens the
 * source URL. start launches both threads. stop signals them, closes every queued player, wakes
 * any thread blocked on the queue or the pause lock, waits a bounded time, then drops all
 * references. The calls must run in the order initialize, start, stop; initialize and start both
 * refuse to run while a session is started.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class PlaybackController {
    
    public PlayerListener listener;
    
    private StreamLoader feedThread;
    private PlayerThread playerThread;
    
    private TrackQueue playerPool;
    private Station source;    
    private boolean started;
    private AppController app;
    
    public PlaybackController(AppController app) { 
        this.app = app;
        this.listener = null; 
        this.started = false;
    }

    public synchronized void initialize(Station source) 
            throws Exception {
        
        // A running session must be stopped before it can be set up again.
        if (this.started) {
            throw new MessageException(app.getLocalizer().getString("Must_be_stopped"));
        }
        
        app.reportProgress(app.getLocalizer().getString("Initialize"));
        this.source = source;
                
        try {
            app.checkInterrupted(); // cancel point          
            this.playerPool = new TrackQueue(app);       
            this.feedThread = new StreamLoader(app);     
            this.playerThread = new PlayerThread(playerPool, app);

            // The loader receives both the queue and the player thread, which was built on that
            // same queue.
            feedThread.open(source.url, playerPool, playerThread);       
            app.checkInterrupted(); // cancel point           
            
        } catch (Exception e) {
            // free up everything we've managed to allocate
            playerThread = null;
            // Clearing these means a later start() sees nulls and refuses with "Must_be_inited"
            // instead of running a half-built session.
            feedThread = null;
            playerPool = null;
            System.gc();
            
            throw e;
        }
    }

    public synchronized void start() {
        if (this.started) { 
            // sneakyThrow lets this undeclared method throw a checked Exception; the outer throw
            // is only there so the compiler sees the method end.
            throw sneakyThrow(new Exception(app.getLocalizer().getString("Must_be_stopped")));
        }
        
        if (this.feedThread == null || this.playerThread == null) {
            throw sneakyThrow(new Exception(app.getLocalizer().getString("Must_be_inited"))); 
        }
        
        this.feedThread.start();
        this.playerThread.start();        
        this.started = true;
    }

    // stop() can be called many times in a row without damage
    public synchronized void stop() {        
        if (!this.started) { 
            return;
        }
        
        // A thread that is already flagged stopped is skipped, and so is the calling thread, so a
        // worker that calls stop() never waits for itself to die.
        boolean isFeedActive = this.feedThread != null &&
                !this.feedThread.stopFlag.isStopped() &&
                this.feedThread != Thread.currentThread();
        
        if (isFeedActive && feedThread.isAlive()) {
            feedThread.stopFlag.stop();
            // The connection carries its own stop flag, so a blocked read is told to stop as well.
            if (feedThread.connection != null) {
                feedThread.connection.stopFlag.stop();
            }
        }
        
        if (this.playerPool != null) {
            // close and drop every queued player, then wake up waiters
            synchronized (playerPool.queue) {
                while (!playerPool.queue.isEmpty()) {
                    Player player = (Player) playerPool.queue.firstElement();
                    playerPool.queue.removeElement(player);
                    player.close();
                }
                playerPool.queue.notifyAll();
            }
        }
        
        boolean isPlayerActive = this.playerThread != null &&
                !this.playerThread.stopFlag.isStopped() &&                
                this.playerThread != Thread.currentThread();
        
        if (isPlayerActive && playerThread.isAlive()) {
            playerThread.stopFlag.stop();
            // Wakes the player thread if it is waiting on its pause lock, so it can see its stop
            // flag.
            synchronized (playerThread.pauseLock) {
                playerThread.pauseLock.notify();
            }
        }
        
        Thread.yield(); // let others clean up after themselves
        
        // The wait is bounded: i runs 0 to 5 with a 500 ms sleep each time, and at i = 6 the loop
        // breaks, so it lasts at most about 3 s. An interrupt ends it early, and cleanup still
        // follows.
        int i = 0; try {
            // wait until threads get rid of remaining workload
            while ((isFeedActive && feedThread.isAlive()) || 
                    (isPlayerActive && playerThread.isAlive())) {
                if (i++ >= 6) { break; }
                Thread.sleep(500);
                app.checkInterrupted(); // cancel point
            }
        } catch (InterruptedException e) { }
                
        // References are dropped whether or not the threads have exited yet.
        feedThread = null;
        playerThread = null;
        playerPool = null;
        this.started = false;
    }

    /**
     * The level only changes when the current player is STARTED and exposes a VolumeControl; in
     * every other case the call does nothing.
     */
    public void setVolume(int value) {
        if (this.playerThread != null) {
            Player player = playerThread.currentPlayer;
            VolumeControl control;
            if (player != null && player.getState() == Player.STARTED
                    && (control = (VolumeControl) player.getControl("VolumeControl")) != null) {
                control.setLevel(value);
            }
        }
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable propagates unchanged.
        throw (T) thrown;
    }
    
}
