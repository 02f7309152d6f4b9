/*
 * Plays an HTTP audio stream as a series of short players on a background thread. open must run
 * first: it connects, requires a 200 status, settles on a content type the device plays over http
 * and allocates the shared buffer, throwing on any failure. run then loops, reading a chunk into
 * the buffer, wrapping it in a realized and prefetched Player and enqueuing that on the
 * TrackQueue. The loop ends when the stop flag is set or reads keep failing, and then it releases
 * the connection and buffer and switches the owner's screen.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class StreamLoader extends Thread
{
	private static final int READ_BUFFER_SIZE = 4096;
	private static final int AUDIO_BUFFER_SIZE = 270336;
	private static final int FIRST_CHUNK_SIZE = 2048;
	
	AppController owner;
	HttpSocketClient connection;
	StopFlag stopFlag;
	
	TrackQueue playerQueue;
	PlayerListener listener;
	byte[] buffer;
	String contentType;
	
	Hashtable headers;
	
	public StreamLoader(AppController owner)
		{
		this.owner = owner;
		this.headers = null;
		}
	
	public final void run()
		{
		ByteArrayInputStream dataStream = null;
		Player player = null;
		// Counts consecutive short reads; a usable chunk resets it to zero.
		int retryCount = 0;
		Localizer localizer = owner.getLocalizer();
		
		try
			{
			while (!this.stopFlag.isStopped())
				{
				this.owner.reportProgress(localizer.getString("Prefetching"));
				int numRead = this.connection.prefetch(this.buffer, READ_BUFFER_SIZE);
				
				// check if we have been stopped before using what was read.
				if (this.stopFlag.isStopped())
					{
					break;
					}
				// Fewer than two bytes counts as a failed read. The second failure in a row closes
				// and reopens the connection once. The seventh ends the loop, because the count is
				// incremented before the test.
				if (numRead < 2)
					{
					this.owner.reportProgress(localizer.getString("Try_again"));
					Thread.yield();
					
					if (++retryCount > 6)
						{
						break;
						}
					else if (retryCount == 2)
						{
						try
							{
							//try to reconnect
							this.owner.reportProgress(localizer.getString("Reconnecting"));
							this.connection.closeStreams();
							
							if (!this.connection.connect())
								{
								this.owner.reportProgress(localizer.getString("Cant_connect"));
								break;
								}
							}
						catch (InterruptedException ie)
							{
							break;
							}
						}
					continue;
					}//end if
				
				try
					{
					retryCount = 0;
					// The player sees the numRead bytes that prefetch wrote from offset
					// READ_BUFFER_SIZE of the shared buffer.
					dataStream = new ByteArrayInputStream(this.buffer, READ_BUFFER_SIZE, numRead);
					player = createPlayer(dataStream, this.contentType, this.listener);
					// Each player gets two listeners: the one passed to open, added in
					// createPlayer, and the owner's player listener.
					player.addPlayerListener(this.owner.player.listener);
					
					this.playerQueue.enqueue(player);
					}
				catch (Exception e)
					{
					// A chunk that can't become a player is dropped: its stream and player are
					// closed and the loop reads on.
					closeStream(dataStream);
					
					if (player != null)
						{
						player.close();
						player = null;
						}//end if
					}//end catch
				}//end loop
			}//end try
		catch (InterruptedException ie)
			{
			// An interrupt marks the flag stopped; any other exception just ends the loop.
			this.stopFlag.stop();
			}//end catch
		catch (Exception e)
			{
			}//end catch
		
		closeStream(dataStream);
		this.connection.closeStreams();
		this.connection = null;
		
		// The buffer is dropped before asking for a collection so the large audio buffer can be
		// reclaimed.
		this.buffer = null;
		System.gc();
		
		// If the loop ended through failures, the flag is set here so others see the stream as
		// stopped. In both branches the owner gets the list screen, or null when that screen is
		// already current.
		if (!this.stopFlag.isStopped())
			{
			this.stopFlag.stop();
			PlaylistCanvas listScreen = this.owner.getListScreen();
			this.owner.setScreen(this.owner.currentScreen != listScreen ? listScreen : null);
			}//end if
		else
			{
			PlaylistCanvas listScreen = this.owner.getListScreen();
			this.owner.setScreen(this.owner.currentScreen != listScreen ? listScreen : null);
			}//end else
		}//end method
	
	// closes the stream quietly and drops the headers
	private void closeStream(InputStream stream)
		{
		if (stream != null)
			{
			try
				{
				stream.close();
				}
			catch (IOException ex)
				{
				}
			}
		this.headers = null;
		}//end method
	
	public final void open(String url, TrackQueue queue, PlayerListener listener) throws Exception
		{
		try
			{
			this.owner.checkInterrupted();
			Localizer localizer = this.owner.getLocalizer();
			
			this.stopFlag = new StopFlag(false);
			
			this.listener = listener;
			this.playerQueue = queue;
			
			this.owner.checkInterrupted();
			this.connection = new HttpSocketClient(this.owner);
			this.owner.reportProgress(localizer.getString("Connecting"));
			this.owner.checkInterrupted();
			
			// parseUrl returns six slots: scheme, host, port, directory, file and fragment. The
			// host becomes host:port. Clearing the first three slots makes buildUrl return only
			// the path, so "/a/b.mp3" rebuilds as "/a" + "/" + "b.mp3".
			String[] v = UrlUtil.parseUrl(url);
			// A URL without a port uses HTTP's own, 80.
			this.connection.host = (v[1] + ":" + (v[2].length() > 0 ? v[2] : "80"));
			v[0] = "";
			v[1] = "";
			v[2] = "";
			this.connection.path = UrlUtil.buildUrl(v);
			
			if (!this.connection.connect())
				{
				throw new IOException(localizer.getString("Cant_connect"));
				}
			
			String[] statusLine = this.connection.readStatusLine();
			if (!"200".equals(statusLine[1]))
				{
				throw new IOException(localizer.getString("HTTP_response_code") + statusLine[1] + " " + statusLine[2]);
				}
			
			this.headers = this.connection.readHeaders();
			
			// The header is looked up under its lowercase name. Without it the type is guessed
			// from the URL's ending, with audio/mpeg as the default.
			if (this.headers.containsKey("content-type"))
				{
				this.contentType = ((String)this.headers.get("content-type"));
				}
			else
				{
				if (url.endsWith(".mp3"))
					{
					this.contentType = "audio/mp3";
					}
				else if (url.endsWith(".wav"))
					{
					this.contentType = "audio/x-wav";
					}//end if/else
				else
					{
					this.contentType = "audio/mpeg";
					}
				}//end if/else
			
			// MP3 goes by several type names, so an unsupported one is swapped for whichever other
			// name the device supports over http, tried in the order shown. Any other unsupported
			// type, or MP3 with no supported name, ends in a MediaException.
			if (!supportsProtocol("http", this.contentType))
				{
				if ((this.contentType.equals("audio/mpeg")) || (this.contentType.equals("audio/mp3")))
					{
					if (supportsProtocol("http", "audio/mpeg3"))
						{
						this.contentType = "audio/mpeg3";
						}
					else if (supportsProtocol("http", "audio/mpeg"))
						{
						this.contentType = "audio/mpeg";
						}
					else if (supportsProtocol("http", "audio/mp3"))
						{
						this.contentType = "audio/mp3";
						}
					else
						{
						throw new MediaException(localizer.getString("Unsupported_content_type_BEGIN") + this.contentType + localizer.getString("Unsupported_content_type_END"));
						}
					}//end if
				else if (this.contentType.equals("audio/mpeg3"))
					{
					if (supportsProtocol("http", "audio/mpeg"))
						{
						this.contentType = "audio/mpeg";
						}
					else if (supportsProtocol("http", "audio/mp3"))
						{
						this.contentType = "audio/mp3";
						}
					else
						{
						throw new MediaException(localizer.getString("Unsupported_content_type_BEGIN") + this.contentType + localizer.getString("Unsupported_content_type_END"));
						}
					}//end if
				else
					{
					throw new MediaException(localizer.getString("Unsupported_content_type_BEGIN") + this.contentType + localizer.getString("Unsupported_content_type_END"));
					}//end else
				}//end if
			// Allocated last, so the large buffer exists only once setup has succeeded.
			this.buffer = new byte[AUDIO_BUFFER_SIZE];
			}
		catch (Exception e)
			{
			// Any setup failure closes and drops the connection, if one was made, before rethrowing.
			if (this.connection != null)
				{
				this.connection.closeStreams();
				this.connection = null;
				}
			throw e;
			}
		}//end method
	
	private static Player createPlayer(InputStream dataStream, String contentType, PlayerListener listener) throws Exception
		{
		// realize and prefetch run here so the player is ready when it reaches the queue. Failures
		// propagate to the loop's catch.
		Player p = Manager.createPlayer(dataStream, contentType);
		p.addPlayerListener(listener);
		p.realize();
		p.prefetch();
		return p;
		}//end method
	
	static boolean supportsProtocol(String protocol, String contentType)
		{
		boolean supported = false;
		String[] protocols = Manager.getSupportedProtocols(contentType);
		
		// Only the device's names are lowercased, so protocol must already be lowercase. An empty
		// list yields false.
		for (int i = 0; i < protocols.length; i++)
			{
			if (protocols[i].toLowerCase().equals(protocol))
				{
				supported = true;
				break;
				}//end if
			}//end loop
		return supported;
		}//end method
}
