package cz.garraro.numerist;

/** A base class for the items that are used to save history. It provides empty default
 *  implementations of all the methods of the History and the ItemObservable interfaces,
 *  to be overridden by descendants.
 */
public class ItemMemento extends Memento implements Item {
	protected Integer id=null;
	protected String sourceString=null;
	/**
	 * Defaults to whichever style is current when the memento is created.
	 */
	protected Style style=StyleManager.getCurrentStyle();
	
	protected void setString(String itemString) {
		this.sourceString=new String(itemString);
	}
	
	protected String getString() {
		// Likewise setString must have run first.
		return new String(this.sourceString);
	}

	protected void setStyle(Style itemStyle) {
		this.style=itemStyle;
	}
	
	protected Style getStyle() {
		return this.style;
	}
	
	protected void copyId(int identifier) {
		this.id=identifier;
	}
	
	protected Integer getId() {
		// id is null until copyId has been called, and unboxing it here would then throw
		// NullPointerException.
		return new Integer(this.id);
	}

	protected ItemMemento() {
	}

	/**
	 * These defaults return null or do nothing; descendants override what they need.
	 */
	public DiagramCanvas fetchDiagram(boolean thumbnail) {
		return null;
	}
	
	public Entry fetchEntry() {
		return null;
	}
	
	public Memento createMemento() {
		return null;
	}
	
	public void addObserver(ItemObserver icso) {
		// to be implemented by descendants
	}
	
	public void deleteObserver(ItemObserver icso) {
		// to be implemented by descendants
	}
	
	public void notifyObservers(Constants.ItemEvents event) {
		// to be implemented by descendants
	}
	
	public void setMemento(Memento mem) {
		// to be implemented by descendants
	}
	
}
