package cz.garraro.numerist;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Singleton instance of the diagrams manager that keeps track of the history of entries in the application
 * and manages off-panel operations on them. This class also manages the reference to the singleton instance
 * of the application window.
 *
 */
public final class Manager implements Constants, ItemObserver {
	// to keep the instance of manager
	private static Manager manager=null;	
	// to keep the instance of ApplicationWindow
	private static ApplicationWindow window=null;
	// to keep track of the entries sequence
	private static Integer entrySeq=0;
	// to keep track of the diagrams...
	private Vector<Item> items;
	// some enums for some parameters..
	public static enum SORT_TYPE {CHRONOLOGICALLY, ALPHABETICALLY_BY_FIRSTNAME, ALPHABETICALLY_BY_LASTNAME,
		BY_NUMBER_FREQS};
	public static enum SORT_ORDER {ASCENDING, DESCENDING};
	// keep track of how many items are selected now, only changed in accordance with selection events
	private int selectedItemsCount=0;
	// current order of the items, changed when reversing them
	private static SORT_ORDER currentSortOrder=SORT_ORDER.ASCENDING;
	// the comparators used for sorting..
	private static Comparator<Item> chronoComparator=new ChronoComparator<Item>();
	/**
	 * The comparators hold no state and are shared by all sorts.
	 */
	private static Comparator<Item> alphaComparatorByFirstName=new AlphaComparatorByFirstName<Item>();
	private static Comparator<Item> alphaComparatorByLastName=new AlphaComparatorByLastName<Item>();
	private static Comparator<Item> numbersComparator=new NumbersComparator<Item>();
	
	/**
	 * Returns an instance of the diagrams manager.
	 * @return an instance of numerist's diagrams manager.
	 */
	public static Manager getInstance() {
		// if instance not yet created,
		if (manager==null) {
			// The window is fetched once, before the first manager is created, and kept for all
			// later calls.
			if (window==null)
				// fetch the window instance
				window=ApplicationWindow.getInstance();
			manager=new Manager();
		}
		// return the instance to the manager
		return manager;
	}

	// prevent anybody instantiating this class
	private Manager() {
		// items is the master list in display order. The thumbnails show a contiguous run of it,
		// which refreshThumbnails and rotateThumbnails rely on when they locate positions with
		// indexOf.
		items=new Vector<Item>();
	}

	/**
	 * Registers a new entry and returns it.
	 * @param entryString string of the entry to be registered 
	 * @param entryStyle style of the entry
	 * @return an instance of the newly registered and added entry
	 */
	public Entry registerEntry(String entryString, Style entryStyle) {
		//create a new entry
		Entry e=new Entry(entrySeq=entrySeq+1,entryString,entryStyle);
		// add the entry to the items collection
		items.add(e);
		// return the entry
		return e;
	}

	/**
	 * Returns an iterator of items.
	 * @return Iterator of items.
	 */
	public Iterator<Item> itemsIterator() {
		// A live iterator. Changing items while iterating makes Vector's iterator throw
		// ConcurrentModificationException.
		return items.iterator();
	}
	
	/**
	 * Returns a number of items currently existing in this manager.
	 * @return a number of items. 
	 */
	public int getNumberOfItems() {
		return items.size();
	}
	
	/**
	 * Returns an instance of a diagram based on a given item.
	 * @return an instance of a diagram based on a given item.
	 */
	public Diagram getDiagram(Item item, boolean isThumbnail) {
		return new Diagram(item.fetchEntry(),isThumbnail);
	}

	/**
	 * Returns an instance of a diagram based on a copy of the given item's entry with a new id.
	 * @param item the item whose entry is to be copied
	 * @param isThumbnail tells whether the new diagram returned is a thumbnail
	 * @return the new diagram; the entry associated with the new diagram has a different id than
	 *  the copied one
	 */
	public Diagram getDiagramCopy(Item item, boolean isThumbnail) {
		// Shares the counter with registerEntry, so the copy gets an id no registered entry has.
		// The copy is not added to items.
		return getDiagram(new Entry(item.fetchEntry(),(entrySeq=entrySeq+1)),isThumbnail);
	}

	/**
	 * Sets the items from a given file by loading all the lines of the file and removing all
	 *  existing current items.
 	 * @param filename of the file to load
 	 * @return <code>true</code> if the file has been loaded, <code>false</code> otherwise
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public boolean setEntriesFromFile(String filename) throws FileNotFoundException, IOException {
		boolean status=true;
		FileManager fManager=FileManager.getInstance();
		// Only OutOfMemoryError is handled here; I/O exceptions propagate. If loadFile fails,
		// deleteAll has not yet run and the current items stay with their modified flag.
		try {
			// try to load the file
			Vector<String> lines=fManager.loadFile(filename);
			Iterator<String> lineIterator=lines.iterator();
			// delete all existing entries from the diagrams manager
			deleteAll();
			// work the lines of the file, translate them to entries & place them on the panel
			boolean panelIsFull=false;
			// The file holds only strings, so every loaded entry gets the current style.
			Style currentStyle=StyleManager.getCurrentStyle();
			while (lineIterator.hasNext()) {
				Entry newEntry=registerEntry(lineIterator.next(),currentStyle);
				// Once the thumbnail panel has no free position, the remaining lines are
				// registered in items but not displayed.
				if (!panelIsFull) {
					addDiagram(newEntry,false,true);
					// consider the panel full if there exists no free position
					panelIsFull=window.getFreePosition(true)<0;
				}
			}
		} catch (OutOfMemoryError e) {
			// this will reset everything and show the message;
			deleteAll();
			status=false;
			fManager.setCurrentFilename(null);
			System.err.println("out of memory when loading entries");
			JOptionPane.showMessageDialog(ApplicationWindow.getInstance(),
					Texts.get("Out_of_memory_too_many_entries_loaded"),
					Texts.get("Warning"),
					JOptionPane.INFORMATION_MESSAGE);
		}
		// no changes yet
		fManager.setFileModifiedFlag(false);
		return status;
	}

	/**
	 * A comparator by id of the item's entry. 
	 * @param <T> of generic type T.
	 */
	private static class ChronoComparator<T extends Item> implements Comparator<T> {
		public int compare(T o1, T o2) {
			// Ids grow with registration, so ascending means oldest first.
			int id1=o1.fetchEntry().getId(),id2=o2.fetchEntry().getId();
			if (id1==id2)
				return 0;
			return id1>id2?1:-1;
		}
	}

	/**
	 * A comparator by the whole string of the item's entry, ignoring case.
 	 * @param <T> of generic type T.
	 */
	private static class AlphaComparatorByFirstName<T extends Item> implements Comparator<T> {
		public int compare(T o1, T o2) {
			return o1.fetchEntry().getSourceString().compareToIgnoreCase(o2.fetchEntry().getSourceString());
		}
	}

	/**
	 * A comparator by string of the item's entry enhanced by the shortening on the last words of the strings.
	 * This version uses the last name of the item's entry, i.e. the one designated by a last word in string
	 *  (only space separated strings are allowed for this comparator). Works for name-only-strings as well.
 	 * @param <T> of generic type T. 	 
	 */
	private static class AlphaComparatorByLastName<T extends Item> implements Comparator<T> {
		public int compare(T o1, T o2) {
			// creating the strings for which only the last words of strings are considered..
			// if the string doesn't contain any space, the whole string will be used as-is
			String name=o1.fetchEntry().getSourceString();
			// Uses the text after the last space: "anna maria lee" gives "lee" and "cher" stays
			// "cher". "lee " gives an empty string, which sorts first.
			String lastName1=name.lastIndexOf(" ")!=-1 ? name.substring(name.lastIndexOf(" ")+1) : name;
			name=o2.fetchEntry().getSourceString();
			String lastName2=name.lastIndexOf(" ")!=-1 ? name.substring(name.lastIndexOf(" ")+1) : name;
			return lastName1.compareToIgnoreCase(lastName2);
		}
	}
	
	/**
	 * A comparator by the count of numbers used in the item's entry.
 	 * @param <T> of generic type T.
	 */
	private static class NumbersComparator<T extends Item> implements Comparator<T> {
		public int compare(T o1, T o2) {
			// Fewest numbers used comes first.
			return new Integer(o1.fetchEntry().numbersUsed()).compareTo(new Integer(o2.fetchEntry().numbersUsed()));
		}
	}
	
	/**
	 * Checks whether current order of items is ascending.
	 * @return <code>true</code> if ascending.
	 */
	public boolean currentSortingOrderAscending() {
		return currentSortOrder==SORT_ORDER.ASCENDING;
	}
	
	/**
	 * Sorts the items.
	 * @param sortType type of sort to be done, one of the SORT_TYPE values
	 * @param ascending <code>true</code> for ascending sort, <code>false</code> for descending
	 */
	public void sortItems(SORT_TYPE sortType, boolean ascending) {
		// chosen sort type -- default is the chronological one
		Comparator<Item> selectedComparator=chronoComparator;
		// Sorting touches neither currentSortOrder nor the panels. Collections.sort is stable, so
		// equal items keep their relative order. A descending sort reverses the whole list, and
		// with it the order among equal items.
		if (sortType==SORT_TYPE.ALPHABETICALLY_BY_FIRSTNAME) {
			selectedComparator=alphaComparatorByFirstName;
		} else if (sortType==SORT_TYPE.ALPHABETICALLY_BY_LASTNAME) {
			selectedComparator=alphaComparatorByLastName;
		} else if (sortType==SORT_TYPE.BY_NUMBER_FREQS) {
			selectedComparator=numbersComparator;
		}
		
		// do the sorting
		Collections.sort(items,selectedComparator);
		// if a descending sort wanted
		if (!ascending)
			// reverse the whole collection & that's it...
			Collections.reverse(items);
	}
	
	/**
	 * Reverses the items - sort the ascending into descending and descending into ascending.
	 *  This also means setting a new current order of items.
	 */
	public void reverseItems() {
		Collections.reverse(items);
		// Unlike sortItems, this flips the recorded order.
		currentSortOrder=currentSortOrder==SORT_ORDER.ASCENDING ? SORT_ORDER.DESCENDING : SORT_ORDER.ASCENDING;
	}
	
	/**
	 * Adds a diagram of an item into the application's areas chosen by the parameters, content area
	 *  first, then thumbnails area. If an area chosen has no free position, nothing more is added.
	 *  The manager is registered as an observer of the item for each diagram added.
	 * @param item the item whose diagram is to be added into a position in the application 
	 * @param insideContentArea tells if to use a new free position inside content area to display a new
	 *  diagram
	 * @param insideThumbnailArea tells if to use a new free position inside thumbnails area to display
	 *  a new diagram
	 */
	public void addDiagram(Item item, boolean insideContentArea, boolean insideThumbnailArea) {
		// t runs 1 then 0: content area first, then thumbnails. If the content area has no free
		// position, the method returns before the thumbnail pass, so nothing is added at all. The
		// manager is registered once per diagram added, so an item shown in both areas is
		// registered twice.
		int t=2;
		// first pass (t==1) is the content area, second pass (t==0) the thumbnails area
		while (t-->0) {
			boolean updating=t==1?insideContentArea:insideThumbnailArea;
			if (updating) {
				// true selects the thumbnails area.
				boolean diagramType=t!=1;
				int freePos=window.getFreePosition(diagramType);
				// if there are no free positions,
				if (freePos<0)
					// don't add the diagram
					return;
				// register the manager as an observer for the item's changes
				item.addObserver(this);
				// set the new diagram into the application
				window.setDiagram(getDiagram(item,diagramType),freePos);
			}
		}
	}

	/**
	 * Refreshes thumbnails after all changes to position, contents or such. This method takes a parameter
	 *  that defines an item to be fetched in once the thumbnails area is empty (single item is fetched as
	 *  start-up point).
	 */
	public void refreshThumbnails(Item startItem) {
		// get current number of thumbnails
		int compCount=window.getCurrentNumberOfDiagramPositions(true);
		// check how many diagrams can be stored into the thumbnails area & whether it shows this maximum already
		int maxThumbnails=window.getMaxNoOfDiagramsInPanel(true);
		// is the panel ok already or is it totally empty and thus doesn't have a single diagram fetched?
		if (compCount!=maxThumbnails && !(compCount==0 && startItem==null)) {
			// if thumbnails are currently empty, use the passed diagram
			if (compCount==0) {
				// Nothing happens when the panel is empty and no start item is given. Otherwise an
				// empty panel is seeded with startItem, and the rest is filled around it.
				window.setDiagram(getDiagram(startItem,true),0,true,true);
				compCount++;
			}
			// find the index of the very last thumbnail on the panel
			int index=items.indexOf(window.getDiagramOnPos(compCount-1,true).fetchEntry());
			// Fills after the last thumbnail up to the panel's capacity. Example: 10 items, last
			// thumbnail at index 4, 3 shown, capacity 6: min(10-5, 6-3) = 3, so items 5, 6 and 7
			// are added.
			int moreItems=Math.min(items.size()-(index+1),maxThumbnails-compCount);
			// check if we have got some more diagrams in the collection
			if (moreItems>0) {
				// add those items from the list that are missing
				for (int i=1; i<=moreItems; i++) {
					addDiagram(items.get(index+i),false,/*insideTA*/true);
				}
			}
			// if panel filled already, definitely nothing else to do
			compCount=compCount+moreItems;
			if (compCount==maxThumbnails)
				return;
			// get current index of diagram #1 as it may have changed in the above process
			int firstID=items.indexOf(window.getDiagramOnPos(0,true).fetchEntry());
			// check if we can add more diagrams from the collection
			while (firstID-->0 && compCount++!=maxThumbnails) {
				// Then fills backwards from the item before the first thumbnail, inserting each
				// one at position 0. Example: first thumbnail at index 2, 4 shown, capacity 6:
				// items 1 and 0 are inserted, and the loop stops when firstID reaches 0 or the
				// count reaches capacity.
				window.setDiagram(getDiagram(items.get(firstID),true),0,true,true);
			}
		}
	}
	
	/**
	 * Refreshes thumbnails after all changes to position, contents or such. Calls refreshThumbnails(args)
	 *  with <code>item</code> parameter of <code>null</code>.
	 */
	public void refreshThumbnails() {
		refreshThumbnails(null);
	}

	/**
	 * Finds any diagram with an entry equal to a given one in the current panels (thumbnails and/or
	 * content area).
	 * @param search Entry object to search for.
	 * @return array of Diagram objects which match the entry
	 */
	public Diagram[] findDiagrams(Entry search) {
		ArrayList<Diagram> foundDiagrams=new ArrayList<Diagram>(2);
		// loops runs 1 then 0: content area, then thumbnails. An entry shown in both areas appears
		// twice in the result; empty positions are skipped.
		int loops=2;
		while (loops-->0) {
			// first pass is the content area, second pass the thumbnails area
			boolean isInsideThumbnailArea=loops!=1;
			// get number of currently fetched diagrams in that panel
			int diagramCount=window.getCurrentNumberOfDiagramPositions(isInsideThumbnailArea);
			// pass throught them all
			for (int i=0; i<diagramCount; i++) {
				// find the wanted diagram
				Diagram diagram=window.getDiagramOnPos(i,isInsideThumbnailArea);
				if (!diagram.isEmpty() && diagram.getEntry().equals(search))
					foundDiagrams.add(diagram);
			}
		}
		return foundDiagrams.toArray(new Diagram[0]);
	}
	
	/**
	 * Rotates thumbnails one by one into defined direction.
	 * @param count number of iterations on how many items to rotate to right/left; a postive value
	 *  means rotate to right, a 0 value causes no rotation, and finally, a negative value means
	 *  rotate to left
	 */
	public void rotateThumbnails(int count) {
		// get current panels between which to rotate
		int cCounter=window.getCurrentNumberOfDiagramPositions(true);
		// when rotating to right, delete first diagram, otherwise delete the last one
		int deletePos=count>0?0:cCounter-1;
		// rotation direction is dependent on the count's sign
		boolean rotateToRight=count>0;
		// be it either way, we need the absolute value only
		count=Math.abs(count);
		// do rotate
		try {
			// Rotating right appends the item after the last thumbnail and removes the first one.
			// Rotating left inserts the item before the first thumbnail at 0 and removes the last
			// one. The next item is fetched before anything is removed, so running off either end
			// of items ends the loop through NoSuchElementException without changing the panel for
			// that step. A count of 0 does nothing.
			while (count-->0) {
				// find next diagram to set into the panel
				ListIterator<Item> iterator=items.listIterator((rotateToRight?1:0)+
				  items.indexOf(window.getDiagramOnPos(cCounter-1-deletePos,true).fetchEntry()));
				// the iterator points between items; take the one after it when rotating to right,
				// the one before it otherwise
				Item insertItem=rotateToRight?iterator.next():iterator.previous();
				// delete diagram on the delete position
				window.removeDiagram(deletePos,true);
				// set the diagram either to the end (rotating to right) or to the start
				window.setDiagram(getDiagram(insertItem,true),
				  rotateToRight?cCounter-1-deletePos:0,
				  true,!rotateToRight);
			}
		} catch (NoSuchElementException e) {
			// no exception to be thrown - no more items to rotate to
		}
	}
	
	/**
	 * Erases all the current entries & diagrams in the application. Also resets the selected items counter
	 *  used when an event from an entry is received.
	 */
	public void deleteAll() {
		// delete anything inside the application windows
		window.deleteAll();
		// remove all the items from the collection
		items.clear();
		// set that the file has been modified
		FileManager.getInstance().setFileModifiedFlag(true);
		// reset the count of selected items
		selectedItemsCount=0;
	}

	/**
	 * Updates the number of items in current selection.
	 * @param increment tells the method the items counter has changed: <code>true</code> increases the
	 *  counter by one, while <code>false</code> decreases the counter.
	 */
	public void updateNoOfItemsSelected(boolean increment) {
		// No bounds are checked. The count is right only if every selection change and every
		// removal of a selected item passes through here.
		if (increment)
			selectedItemsCount++;
		else
			selectedItemsCount--;
	}

	/**
	 * Returns current selected count of items.
	 * @return current count of items selected.
	 */
	public int selectedItems() {
		return selectedItemsCount;
	}

	/**
	 * Deletes all the currently selected items, updates the thumbnails and sets the file modified
	 *  when a thumbnail was removed.
	 */ 
	public void deleteSelected() {
		// delete selections of 
		//   1. current thumbnails and the appropriate entries from the items collection
		//   2. all the remaining selected entries from the items collection
		int thumbnailsCount=window.getCurrentNumberOfDiagramPositions(true);
		// removed thumbnails shift the positions of the following ones on the panel
		int deletedThumbnails=0;
		// check every of the current thumbnails for selections
		for (int i=0; i<thumbnailsCount; i++) {
			// fetch the next diagram's entry
			Entry tEntry=window.getDiagramOnPos(i-deletedThumbnails,true).getEntry();
			// is this entry marked selected?
			if (tEntry.isSelected()) {
				// yes, remove its icon in the panel,
				window.removeDiagram(i-deletedThumbnails,true);
				// remove the entry from the diagrams collection
				items.remove(tEntry);
				// count one less selected item
				updateNoOfItemsSelected(false);
				// and don't forget to increment the counter
				deletedThumbnails++;
			}
		}
		// get the items count
		int itemsCount=getNumberOfItems();
		// pass the collection, find & delete all the selected entries
		for (int i=0; i<itemsCount && selectedItems()!=0; i++) {
			// get the item for comparison
			Entry tEntry=(Entry) items.get(i);
			// is it selected?
			if (tEntry.isSelected()) {
				// remove the item from the collection
				items.remove(i--);
				// count one less selected item
				updateNoOfItemsSelected(false);
			}
		}
		// if we have removed anything from view,
		if (deletedThumbnails>0) {
			// refresh the diagrams in thumbnails, seeding an emptied row with the first remaining item
			refreshThumbnails(items.isEmpty()?null:items.get(0));
			// and finally set we have modified the file
			FileManager.getInstance().setFileModifiedFlag(true);
		}
	}

	/**
	 * Starts a drag and drop operation by handing it to the drag and drop handler.
	 * @param dge DragGestureEvent from the drag operation 
	 */
	public void dragDiagram(DragGestureEvent dge) {
		// get the handler instance and tell it to start dragging.
		DragAndDropHandler.getInstance().dragDiagram(dge);
	}

	/**
	 * Finishes a drag and drop operation by handing the drop to the drag and drop handler.
	 * @param dtde DropTargetDropEvent from the drop operation 
	 */
	public void dropDiagram(DropTargetDropEvent dtde) {
		// get the handler instance and tell it to handle the drop.
		DragAndDropHandler.getInstance().dropDiagram(dtde);
	}
		
	/**
	 * Called when an observed item changes: updates the selection counter or propagates a changed
	 *  entry's string and style to the diagrams and items equal to it.
	 * @param observable observable object whose change has been announced to its observers
	 * @param event the event describing the change
	 */
	public void update(ItemObservable observable, ItemEvents event) {
		// The count follows the entry's state after the change: selected adds one, deselected
		// subtracts one. Only an Entry may send this event, or the cast fails.
		if (event==ItemEvents.EVENT_ITEM_SELECTION) {
			// the Entry is the only Observable supposed to notify this instance
			updateNoOfItemsSelected(((Entry) observable).isSelected());
		} else if (event==ItemEvents.EVENT_ENTRY_CHANGED) {
			// Copies the changed entry's string and style into every displayed diagram and every
			// item whose entry is equal by Entry.equals, so separate Entry objects that compare
			// equal stay in step.
			if (observable instanceof Entry) {
				// get the entry
				Entry foundEntry=(Entry) observable;
				// fetch its string
				String foundEntrySourceString=foundEntry.getSourceString();
				// fetch its style
				Style foundEntryStyle=foundEntry.getStyle();
				// find all occurences of the changed entry in current diagrams
				Diagram[] updatedDiagrams=findDiagrams(foundEntry);
				// path through them all, let each of them know about the change of string
				for (int i=0; i<updatedDiagrams.length; i++) {
					// set that entry's string
					updatedDiagrams[i].getEntry().setString(foundEntrySourceString);
					// new style...
					updatedDiagrams[i].getEntry().setStyle(foundEntryStyle);
					// make them take the new style and re-paint themselves
					updatedDiagrams[i].setEntry(updatedDiagrams[i].getEntry());
					// tell the window to update its general labels
					window.updateLabels();
				}
				// get the total number of items, path through them all, let each of them know about the change of string
				int itemsCount=items.size();
				// Items are changed in place and never removed, so the size read before the loop
				// stays valid.
				for (int i=0; i<itemsCount; i++) {
					Entry iEntry=items.get(i).fetchEntry();
					if (iEntry.equals(foundEntry)) {
						// let the item know about the new string
						iEntry.setString(foundEntrySourceString);
						// let the item know about the new style
						iEntry.setStyle(foundEntryStyle);
					}
				}
			}
		}
	}

}
