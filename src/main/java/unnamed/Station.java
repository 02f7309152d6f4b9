package unnamed;

/**
 * A title and URL pair; both fields are public and mutable.
 */
public final class Station {
   public String title;
   public String url;

   public Station(String title, String url) {
      this.title = title;
      this.url = url;
   }
}
