/*
 * Streams data from a host over a raw socket by sending a hand-written HTTP/1.1 GET. connect
 * checks host and path, then runs run on a new thread to open the socket and send the request, and
 * polls until the input stream exists or that thread ends. readStatusLine and readHeaders parse
 * the response head line by line and must run in that order before prefetch, because all three
 * consume the same stream. Socket setup, prefetch and closeStreams share one lock, so a close
 * waits for a fill or setup in progress.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public final class HttpSocketClient
  implements Runnable
{
  private AppController controller;
  public StopFlag stopFlag;
  public String host;
  public String path;
  /**
   * Switches between 1 and 2 after each finished prefetch pass and numbers the buffer in progress
   * messages.
   */
  private int bufferToggle;
  private StreamConnection connection;
  private InputStream input;
  private OutputStream output;
  private DataInputStream dataInput;
  private DataOutputStream dataOutput;
  private Object lock;

  public HttpSocketClient(AppController controller)
  {
    this.controller = controller;
    this.lock = new Object();
    this.stopFlag = new StopFlag(false);
    this.bufferToggle = 1;
  }

  /**
   * A connection counts as ready once run has created dataInput, its last setup step; closeStreams
   * sets it back to null.
   */
  private boolean isConnected() {
    return null != this.dataInput;
  }

  /**
   * Each stream is closed in its own try so one failing close does not stop the rest; a field is
   * nulled only if its close succeeded or it was already null.
   */
  public final void closeStreams()
  {
    synchronized (this.lock) {
      try { if (this.dataInput != null) this.dataInput.close(); this.dataInput = null; } catch (Exception e) {
      }try { if (this.dataOutput != null) this.dataOutput.close(); this.dataOutput = null; } catch (Exception e) {
      }try { if (this.output != null) this.output.close(); this.output = null; } catch (Exception e) {
      }try { if (this.input != null) this.input.close(); this.input = null; } catch (Exception e) {
      }try { if (this.connection != null) this.connection.close(); this.connection = null; } catch (Exception e)
      {
      }
    }
  }

  /**
   * Fills buffPlayer from offset 4096 until the buffer is full, the stream ends, stopFlag is set
   * or an IOException occurs, and returns the bytes read.
   */
  public final int prefetch(byte[] buffPlayer, int done)
    throws InterruptedException
  {
    synchronized (this.lock) {
      // data is written after the first 4096 bytes of the buffer
      int off = 4096;
      int len = 512;

      // Progress is reported every countLimit reads; a 55296-byte buffer gives (55296-4096)/512/10
      // = 10. Buffers from 4096 to 9215 bytes give 0, which ++count never reaches, so they get no
      // progress messages.
      int countLimit = (buffPlayer.length - 4096) / len / 10;
      int count = 0;

      long timeStart = System.currentTimeMillis();
      long timeElapsed = 0L;
      long percentLoad;
      long rateLoad;
      Localizer loc = this.controller.getLocalizer();
      try {
        if ((this.dataInput != null) && (buffPlayer.length > 0) && 
          (!this.stopFlag.isStopped())) {
          while (true)
          {
            // The last read is shortened so it ends exactly at the buffer end.
            if (off + len > buffPlayer.length)
              len = buffPlayer.length - off;
            int read;
            if ((read = this.dataInput.read(buffPlayer, off, len)) != -1) {
              off += read;
              if (++count == countLimit) {
                if (buffPlayer.length > 0) {
                  timeElapsed = System.currentTimeMillis() - timeStart;
                  if (timeElapsed > 0L) {
                    // Converts bytes per millisecond into kilobits per second:
                    // bytes*8*1000/(1024*ms) reduces to bytes*125/(16*ms), so 64000 bytes in 4000
                    // ms gives 125 kbps.
                    rateLoad = (off - 4096) * 125 / (16L * timeElapsed);

                    // The percentage counts the 4096 leading bytes too, so it never starts at 0.
                    percentLoad = off * 100 / buffPlayer.length;
                    this.controller.reportProgress(loc
                      .getString("Buffer") + " " + this.bufferToggle + 
                      ": " + percentLoad + "% / " + rateLoad + "kbps");
                  }
                }
                else
                {
                  this.controller.reportProgress(loc
                    .getString("Buffer") + " " + this.bufferToggle + ": 0%");
                }

                this.controller.checkInterrupted();
                count = 0;
              }

              if ((off < buffPlayer.length) && 
                (!this.stopFlag.isStopped())) continue;
            }
            // The toggle runs when the fill stops for any reason but an IOException, which skips
            // it.
            this.bufferToggle = this.bufferToggle == 1 ? 2 : 1;
            break;
          }
        }
      } catch (IOException e) {
      }

      this.controller.reportProgress(loc
        .getString("Prefetched"));
      // Gives 0 when nothing was read, including when there is no connection or stopFlag was
      // already set.
      int i = off - 4096;
      return i;
    }
  }

  /**
   * Splits the first response line at spaces into at most three parts; text after the last space
   * is not stored, so "HTTP/1.1 200 OK" gives {"HTTP/1.1", "200", null}.
   */
  public final String[] readStatusLine()
    throws IOException
  {
    String[] status = new String[3];
    String line = readLine();
    int pos = 0;
    int end = line.indexOf(32);

    int i = 0;
    while ((end != -1) && (i < 3)) {
      status[i] = line.substring(pos, end);
      pos = end + 1;
      end = line.indexOf(32, pos);

      i++;
    }
    return status;
  }

  /**
   * Stops at the first empty line. Names are trimmed and lower-cased and values trimmed, lines
   * without a colon are skipped, and a repeated name keeps its last value. At end of stream
   * readLine returns "", which also ends the loop.
   */
  public final Hashtable readHeaders()
    throws IOException
  {
    Hashtable headers = new Hashtable(10);
    String line = readLine();
    while (!"".equals(line)) {
      int sep = line.indexOf(':');
      if (sep != -1) {
        headers.put(line.substring(0, sep)
          .trim().toLowerCase(), 
          line.substring(sep + 1)
          .trim());
      }
      line = readLine();
    }
    return headers;
  }

  /**
   * Runs on the thread started by connect; on any failure it closes what it opened, so dataInput
   * stays null and connect reports no connection.
   */
  public final void run()
  {
    synchronized (this.lock)
    {
      try {
        this.connection = ((StreamConnection)Connector.open("socket://" + this.host));
        this.output = this.connection.openOutputStream();
        this.dataOutput = new DataOutputStream(this.output);
        String request = "GET " + this.path + " HTTP/1.1\r\n" + "Host: " + this.host + "\r\n" + "User-Agent: Profile/MIDP-1.0 Configuration/CLDC-1.0\r\n" + "\r\n";

        this.dataOutput.write(request.getBytes());
        this.dataOutput.flush();

        this.input = this.connection.openInputStream();
        this.dataInput = new DataInputStream(this.input);
      } catch (Exception e) {
        closeStreams();
      }
    }
  }

  public boolean connect()
    throws InterruptedException, MessageException
  {
    Localizer loc = this.controller.getLocalizer();
    if ((this.host == null) || (this.host.length() == 0) || 
      (this.path == null) || (this.path.length() == 0)) {
      throw new MessageException(loc
        .getString("Invalid_agument"));
    }
    if (this.input != null) closeStreams();
    Thread runner = new Thread(this);
    runner.start();
    try {
      // Waits at most 120 × 500 ms, about one minute, and stops early once connected or once run
      // has ended.
      for (int times = 0; (times < 120) && 
        (!isConnected()) && 
        (runner.isAlive()); times++) {
        this.controller.checkInterrupted();
        Thread.sleep(500L);
      }
    } catch (InterruptedException e) {
      // On interrupt, the runner gets up to three more seconds, then its streams are closed; that
      // close blocks on the lock while run still holds it.
      this.controller.reportProgress(loc
        .getString("Stop"));
      for (int times = 0; 
        (runner.isAlive()) && (times < 3); times++) {
        this.controller.checkInterrupted();
        Thread.sleep(1000L);
      }

      closeStreams();
    }

    return isConnected();
  }

  /**
   * CR characters are dropped, and the first LF after a CR ends the line, so "ABC\r\n" gives
   * "ABC"; an LF with no CR before it stays in the text, and at end of stream whatever was read is
   * returned.
   */
  private String readLine()
    throws IOException
  {
    StringBuffer line = new StringBuffer();
    // the line ends at CR, or at LF once a CR has been seen
    int currentChar = 13;
    int ch;
    while ((ch = this.dataInput.read()) != -1)
    {
      if (13 == (char)ch) {
        currentChar = 10;
      }
      else {
        if (currentChar == (char)ch) {
          break;
        }

        line.append((char)ch);
      }
    }
    return line.toString();
  }
}
