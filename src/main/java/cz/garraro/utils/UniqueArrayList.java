package cz.garraro.utils;

import java.util.ArrayList;

/**
 * An {@link ArrayList} that keeps each element once: adding an element it already holds changes nothing.
 */
public class UniqueArrayList<E> extends ArrayList<E> {
  private static final long serialVersionUID = 1L;

  @Override
  public boolean add(E element) {
    if (contains(element)) {
      return false;
    }
    return super.add(element);
  }
}
