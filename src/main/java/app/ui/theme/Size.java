/*
 * Mutable integer width and height pair used for screen and icon dimensions.
 */
package app.ui.theme;

public class Size {
  public int width;
  public int height;
  
  public Size(int w, int h) {
    this.width = w;
    this.height = h;
  }
}
