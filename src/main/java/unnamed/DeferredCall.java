package unnamed;

/**
 * Runnable that passes a label and an index on to an AlertScreen.
 */
final class DeferredCall implements Runnable {
    
    private final AlertScreen owner;
    private final int index;
    private final String label;
    
    DeferredCall(AlertScreen owner, String label, int index) {        
        this.owner = owner;
        this.label = label;
        this.index = index;
    }
    
    /**
     * Owner, label and index are fixed at construction, so this can be queued and run later.
     */
    public void run() { AlertScreen.callAction(owner, label, index); }
    
}
