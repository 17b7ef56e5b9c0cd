package cz.garraro.utils;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Empty implementation of {@link PopupMenuListener}, so a listener overrides only what it needs.
 */
public abstract class PopupMenuAdapter implements PopupMenuListener {
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
  }
}
