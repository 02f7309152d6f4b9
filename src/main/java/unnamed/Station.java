package unnamed;

/**
 * A URL and title pair; both fields are public and mutable.
 */
public final class Station {
   public String url;
   public String title;

   public Station(String url, String title) {
      this.url = url;
      this.title = title;
   }
}
