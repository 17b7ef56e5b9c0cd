/*
 * Joins memento history and observer support with access to an item's entry.
 */
package cz.garraro.numerist;

public interface Item extends History, ItemObservable {
	/**
	 * Sorting, searching and saving all read an item's data through this.
	 */
	public Entry fetchEntry();
}
