/*
 * Mutable integer x/y pair used for shadow and corner offsets.
 */
package app.ui.theme;

public class Offset {
  public int x;
  public int y;
  
  public Offset(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
