package unnamed;

/**
 * Stop signal shared across threads; once set, it never resets.
 */
public final class StopFlag
{
	private Object lock = new Object();
	private boolean stopped = false;
	
	// the argument is ignored; a new flag always starts out not stopped
	public StopFlag(boolean initialState)
		{
		}
	
	public final void stop()
		{
		synchronized (this.lock)
			{
			this.stopped = true;
			}
		}
	
	public final boolean isStopped()
		{
		synchronized (this.lock)
			{
			return this.stopped;
			}
		}
}
