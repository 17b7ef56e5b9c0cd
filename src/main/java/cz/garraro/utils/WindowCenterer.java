package cz.garraro.utils;

import cz.garraro.numerist.ApplicationWindow;

import java.awt.Window;

/**
 * Position child window so that its center matches the center of the application window
 * 
 */
public final class WindowCenterer {

  public static void exec(Window childWindow) {
    Window win = ApplicationWindow.getInstance();
    // Integer halves. A child larger than the application window is placed left of and above it.
    childWindow.setLocation(
        win.getX() + win.getWidth() / 2 - childWindow.getWidth() / 2, 
        win.getY() + win.getHeight() / 2 - childWindow.getHeight() / 2);
  }
  
}
