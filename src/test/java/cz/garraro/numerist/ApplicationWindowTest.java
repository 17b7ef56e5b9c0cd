/*
 * Checks how ApplicationWindow hands out content slots and thumbnail positions as the view
 * switches between one and two content slots. It also checks when SharedActions.actionTest reports
 * an action as usable, as entries, selection and file state change.
 */
package cz.garraro.numerist;

import static cz.garraro.numerist.Gui.*;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The window's content slots and thumbnail positions in single and dual view, and which actions
 * apply to them.
 */
public class ApplicationWindowTest extends ProgramTest {

	@Test
	public void freePositionsFollowTheSlotsOfEachViewMode() throws Exception {
		// At start, the single content slot and the empty thumbnail row both offer position 0.
		assertEquals(0, window.getFreePosition(false));
		assertEquals(0, window.getFreePosition(true));
		register(true, true, "Anna");
		// Anna fills the only content slot of single view, so no free content position is left
		// (-1), while the thumbnail row offers its next position, 1.
		assertEquals(-1, window.getFreePosition(false));
		assertFalse(window.areaFree(false));
		assertEquals(1, window.getFreePosition(true));

		// The view is switched to dual twice, and the slot count that follows is still two, so a
		// repeated switch adds no slot; Anna keeps slot 0 and slot 1 is free.
		onEdt(() -> {
			window.setViewMode(true);
			window.setViewMode(true);
			return null;
		});
		assertEquals(2, window.getMaxNoOfDiagramsInPanel(false));
		assertEquals(1, window.getFreePosition(false));
		register(true, true, "Bob");
		assertEquals(-1, window.getFreePosition(false));
		assertEquals("Bob", content(1).getEntry().getSourceString());
		// Removing the diagram in slot 0 frees position 0, while Bob stays at position 1 instead
		// of moving down.
		onEdt(() -> {
			window.removeDiagram(content(0), false);
			return null;
		});
		assertEquals(0, window.getFreePosition(false));
		assertEquals(1, window.getPosOfDiagram(content(1)));

		// Back in single view only slot 0 exists, and it was emptied, so the panel is empty and
		// slot 1 gives null.
		onEdt(() -> {
			window.setViewMode(false);
			return null;
		});
		assertFalse(window.dualViewIsActive());
		assertTrue(window.isContentPanelEmpty());
		assertNull(content(1));
	}

	@Test
	public void actionsApplyOnlyWhenThereIsSomethingToActOn() throws Exception {
		// With no entries, every action reports that it cannot apply.
		for (SharedActions.Actions action : SharedActions.Actions.values())
			assertFalse(action.name(), SharedActions.actionTest(action));
		register(true, true, "Anna");
		Entry anna = content(0).getEntry();
		assertTrue(SharedActions.actionTest(SharedActions.Actions.DELETE_ALL));
		assertTrue(SharedActions.actionTest(SharedActions.Actions.CLEAR_DIAGRAMS));
		// Sorting needs more than one entry and turns on once Bob is added.
		assertFalse(SharedActions.actionTest(SharedActions.Actions.SORT_ITEMS));
		register(false, true, "Bob");
		assertTrue(SharedActions.actionTest(SharedActions.Actions.SORT_ITEMS));
		onEdt(() -> {
			anna.setSelection(true);
			return null;
		});
		assertTrue(SharedActions.actionTest(SharedActions.Actions.DELETE_SELECTED));

		// Saving needs both the modified flag and a current file name.
		FileManager files = FileManager.getInstance();
		files.setFileModifiedFlag(true);
		assertFalse(SharedActions.actionTest(SharedActions.Actions.SAVE_FILE));
		files.setCurrentFilename("names.txt");
		assertTrue(SharedActions.actionTest(SharedActions.Actions.SAVE_FILE));
		assertFalse(SharedActions.actionTest(SharedActions.Actions.CHANGE_SORT_TYPE));
	}
}
