package cz.garraro.numerist;

/** This interface provides all the things needed to be able to save history for the objects saved
 *  in the history of the canvas.
 */
public interface History {
	/**
	 * Creates a new memento of an item.
	 * @return an item's memento
	 */
	public Memento createMemento();
	
	/**
	 * Updates an item with a given memento's content.  
	 * @param mem a memento of an item that is used to create an item from
	 */
	public void setMemento(Memento mem);
}
