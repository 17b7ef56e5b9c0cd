/*
 * Captures an entry's source string, identifier and style; fetchEntry builds a new Entry from
 * them.
 */
package cz.garraro.numerist;

public class DiagramCanvasMemento extends ItemMemento {
	protected DiagramCanvasMemento(Entry entry) {
		setString(entry.getSourceString());
		copyId(entry.getId());
		setStyle(entry.getStyle());
	}
	
	public Entry fetchEntry() {
		return new Entry(getId(), sourceString, style);
	}
}
