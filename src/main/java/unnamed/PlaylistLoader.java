package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class PlaylistLoader
  implements Runnable, Callback
{
  private AppController app;
  private String url = "";
  private String name = "";

  public PlaylistLoader(AppController ac)
  {
    this.app = ac;
  }

  public final boolean isPlaylist(String url)
  {
    // The match ignores case, so "LIST.M3U" counts.
    return url.toLowerCase().endsWith(".m3u");
  }

  public final boolean accepts(String url)
  {
    if (!isPlaylist(url)) {
      return false;
    }
    startLoad(url, url);
    return true;
  }

  public final void startLoad(String name, String url)
  {
    this.name = name;
    this.url = url;
    new Thread(this).start();
  }

  public final void run()
  {
    Localizer loc = this.app.getLocalizer();
    if ((this.url == null) || ("".equals(this.url))) {
      return;
    }
    try {
      String content = fetchText(this.url);
      // the playlist must hold a single http URL line
      if ((content == null) || ("".equals(content)) || 
        (!content.toLowerCase().startsWith("http://")) || 
        (-1 != content.indexOf("\n")) || (255 <= content.length())) {
        this.app.showError(loc
          .getString("Invalid_URL"), null);
        return;
      }
      Station station = new Station(content, this.name);
      this.app.addStation(station);
      this.app.showInfo(this.name + loc.getString("Saved_in_playlist"), null);
      this.name = "";
      this.url = "";
    } catch (IOException e) {
      this.app.showError(loc
        .getString("Error_get_file") + e.toString(), null);
      return;
    }
  }

  private static String fetchText(String location)
    throws IOException
  {
    HttpConnection conn = null;
    InputStream in = null;
    StringBuffer buffer = new StringBuffer();
    try {
      conn = (HttpConnection)Connector.open(location);
      conn.setRequestMethod("GET");
      conn.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Confirguration/CLDC-1.1");

      in = conn.openDataInputStream();
      int ch;
      while ((ch = in.read()) != -1) {
        buffer.append((char)ch);
      }
    } finally {
      if (in != null) in.close();
      if (conn != null) conn.close();
    }
    // Each byte becomes one char, so only single-byte text reads as intended; the trim removes a
    // trailing newline that would otherwise fail the single-line check in run.
    return buffer.toString().trim();
  }
}
