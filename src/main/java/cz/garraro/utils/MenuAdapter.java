package cz.garraro.utils;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Empty implementation of {@link MenuListener}, so a listener overrides only what it needs.
 */
public abstract class MenuAdapter implements MenuListener {
  public void menuSelected(MenuEvent e) {
  }

  public void menuDeselected(MenuEvent e) {
  }

  public void menuCanceled(MenuEvent e) {
  }
}
