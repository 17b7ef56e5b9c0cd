package cz.garraro.numerist;

/**
 *  Utilitary mirror interface to the java.util.Observable class, but not depending on Observable,
 *  so it may be used on classes that can't descend from Observable.
 */
public interface ItemObservable {

	/**
	 * Adds an ItemObserver to the list of observers who are being notified when the observable changes.
	 * @param icso an instance of an ItemObserver to be added to the list of observers notified when the
	 *  observable changes.
	 */
	public void addObserver(ItemObserver icso);

	/**
	 * Removes an ItemObserver from the list of observers who are being notified when the observable changes.
	 * @param icso an instance of the ItemObserver to be removed from the list of observers.
	 */
	public void deleteObserver(ItemObserver icso);

	/**
	 * Tells the observable to notify all the observers on the list of observers that it changed.
	 * @param event the event to be handed on to all notified observers.
	 */
	public void notifyObservers(Constants.ItemEvents event);

}
