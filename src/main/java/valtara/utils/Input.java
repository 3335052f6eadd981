/*
 * Reads the mouse pointer's current screen position; the X and Y helpers each take a separate
 * fresh reading.
 */
package valtara.utils;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;

public class Input {

  public static Point GetMousePosition() {
    PointerInfo mouseInfo = MouseInfo.getPointerInfo();
    return mouseInfo.getLocation();
  }

  public static int GetMouseX(){
    return GetMousePosition().x;
  }

  public static int GetMouseY(){
    return GetMousePosition().y;
  }

}
