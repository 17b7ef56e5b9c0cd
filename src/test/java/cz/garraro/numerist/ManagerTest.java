/*
 * Drives the shared Manager inside the running window and checks entry order, deletion of selected
 * entries, scrolling of the thumbnail row and refilling of that row. The base class starts the
 * window once and resets it to no entries before each test. The window is resized once so the row
 * holds six thumbnails, and every count below rests on that. items() reads the manager's full
 * order, while thumbnails() reads only the visible row, so tests compare both views of the same
 * state. Calls that touch Swing components run through onEdt.
 */
package cz.garraro.numerist;

import static cz.garraro.numerist.Gui.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The manager's rules for ordering, deleting and scrolling entries, in a window that shows six
 * thumbnails.
 */
public class ManagerTest extends ProgramTest {
	/**
	 * A singleton, so each test works on the same instance the window uses; the base class's reset
	 * clears its entries between tests.
	 */
	private final Manager manager = Manager.getInstance();

	@BeforeClass
	public static void showSixThumbnails() throws Exception {
		onEdt(() -> {
			window.setSize(800, 600);
			return null;
		});
		// Layout follows the resize, so the tests wait until the panel reports six slots before
		// any of them runs.
		waitFor(() -> window.getMaxNoOfDiagramsInPanel(true) == 6);
	}

	private List<String> items() {
		List<String> texts = new ArrayList<String>();
		for (Iterator<Item> i = manager.itemsIterator(); i.hasNext();)
			texts.add(i.next().fetchEntry().getSourceString());
		return texts;
	}

	@Test
	public void eachSortTypeOrdersTheItemsAndDescendingReversesThem() throws Exception {
		// numbers used: "Zed Cher" 5, "bob Lee" 4, "abcdef g" 7
		register(false, true, "Zed Cher", "bob Lee", "abcdef g");
		// Case is ignored in these orders. By first name a < b < Z; by last name Cher < g < Lee;
		// by number 4 < 5 < 7. Chronological order is the order of registration.
		manager.sortItems(Manager.SORT_TYPE.ALPHABETICALLY_BY_FIRSTNAME, true);
		assertEquals(Arrays.asList("abcdef g", "bob Lee", "Zed Cher"), items());
		manager.sortItems(Manager.SORT_TYPE.ALPHABETICALLY_BY_LASTNAME, true);
		assertEquals(Arrays.asList("Zed Cher", "abcdef g", "bob Lee"), items());
		manager.sortItems(Manager.SORT_TYPE.BY_NUMBER_FREQS, true);
		assertEquals(Arrays.asList("bob Lee", "Zed Cher", "abcdef g"), items());
		manager.sortItems(Manager.SORT_TYPE.CHRONOLOGICALLY, true);
		assertEquals(Arrays.asList("Zed Cher", "bob Lee", "abcdef g"), items());
		// Passing false gives last names descending (Lee, g, Cher), yet the ascending flag stays
		// true. The flag changes only through reverseItems below.
		manager.sortItems(Manager.SORT_TYPE.ALPHABETICALLY_BY_LASTNAME, false);
		assertEquals(Arrays.asList("bob Lee", "abcdef g", "Zed Cher"), items());
		assertTrue(manager.currentSortingOrderAscending());

		manager.reverseItems();
		assertEquals(Arrays.asList("Zed Cher", "abcdef g", "bob Lee"), items());
		assertFalse(manager.currentSortingOrderAscending());
		manager.reverseItems();
		assertTrue(manager.currentSortingOrderAscending());
	}

	@Test
	public void selectedItemsAreDeletedWhetherShownOrScrolledOutOfViewAndTheRowRefills() throws Exception {
		register(false, true, "a", "b", "c", "d", "e", "f", "g", "h");
		// Selects a at slot 0, scrolls one step so the row shows b to g, then selects c at slot 1.
		// One selected item is now out of view.
		onEdt(() -> {
			window.getDiagramOnPos(0, true).setBorder(true);
			manager.rotateThumbnails(1);
			window.getDiagramOnPos(1, true).setBorder(true);
			return null;
		});
		assertEquals(Arrays.asList("b", "c", "d", "e", "f", "g"), thumbnails());
		assertEquals(2, manager.selectedItems());
		// Cleared here so the assertion after deletion shows that deleteSelected sets it.
		FileManager.getInstance().setFileModifiedFlag(false);

		onEdt(() -> {
			manager.deleteSelected();
			return null;
		});
		// a and c are gone, and h moves into the freed slot.
		assertEquals(Arrays.asList("b", "d", "e", "f", "g", "h"), items());
		assertEquals(Arrays.asList("b", "d", "e", "f", "g", "h"), thumbnails());
		assertEquals(0, manager.selectedItems());
		assertTrue(FileManager.getInstance().fileModified());

		// every visible thumbnail deleted while more items are hidden: the row shows the rest
		register(false, true, "i", "j", "k", "l", "m", "n");
		// Selects and deletes the six shown items b, d, e, f, g and h, leaving only the six new
		// ones.
		onEdt(() -> {
			for (int i = 0; i < 6; i++)
				window.getDiagramOnPos(i, true).setBorder(true);
			manager.deleteSelected();
			return null;
		});
		assertEquals(Arrays.asList("i", "j", "k", "l", "m", "n"), items());
		assertEquals(Arrays.asList("i", "j", "k", "l", "m", "n"), thumbnails());
	}

	@Test
	public void thumbnailsRotateByTheCountAndStopAtBothEnds() throws Exception {
		register(false, true, "a", "b", "c", "d", "e", "f", "g", "h");
		onEdt(() -> {
			// At the start of the list, a backward step leaves the row unchanged.
			manager.rotateThumbnails(-1);
			return null;
		});
		assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"), thumbnails());
		onEdt(() -> {
			// Eight items in six slots allow at most two steps, so five steps forward stop at c to
			// h.
			manager.rotateThumbnails(5);
			return null;
		});
		assertEquals(Arrays.asList("c", "d", "e", "f", "g", "h"), thumbnails());
		onEdt(() -> {
			manager.rotateThumbnails(-1);
			// From the last position, -1 gives b to g, and -3 stops at the first position, a to f.
			manager.rotateThumbnails(-3);
			return null;
		});
		assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"), thumbnails());
	}

	@Test
	public void refreshFillsAnEmptyRowAroundTheStartItemOnlyWhenOneIsGiven() throws Exception {
		register(false, true, "a", "b", "c", "d", "e", "f", "g", "h");
		onEdt(() -> {
			window.clearThumbnails();
			// With no start item given, the emptied row stays empty.
			manager.refreshThumbnails();
			return null;
		});
		assertTrue(thumbnails().isEmpty());
		onEdt(() -> {
			// Skipping four items makes e the start. Only four items run from e to h, so the row
			// shows the last six, c to h.
			Iterator<Item> items = manager.itemsIterator();
			for (int i = 0; i < 4; i++)
				items.next();
			manager.refreshThumbnails(items.next());
			return null;
		});
		assertEquals(Arrays.asList("c", "d", "e", "f", "g", "h"), thumbnails());
	}
}
