package cz.garraro.numerist;

/** An observer of an ItemObservable. Its method update() is called when the ItemObservable this
 *  observer is registered to changes. An observer may be registered in more than one ItemObservable.
 */
public interface ItemObserver {
		
	/**
	 * This method is called to tell an observer an observable changed.
	 * @param observable an observable, that in fact called this method
	 * @param event the event describing the change
	 */
	public void update(ItemObservable observable, Constants.ItemEvents event);
		
}
