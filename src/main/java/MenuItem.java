/**
 * Pairs a ConfigReader with one menu entry's title, hint and index.
 */
public class MenuItem
{
     public MenuItem(ConfigReader menu)
     {
          this.menu = menu;
     }

		private final ConfigReader menu;
      String title;
      String hint;
      int index;
}
