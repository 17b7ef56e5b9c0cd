/*
 * Supplies the Swing actions that menus and buttons share for deleting items, clearing diagrams
 * and sorting, and the tests that decide when each one applies. The actions without a parameter
 * are static objects created when the class loads. Sort actions are made on first request, one per
 * sort type, and kept in a static map. Each action hands its work to the Manager and
 * ApplicationWindow singletons.
 */
package cz.garraro.numerist;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

/* 
 * Shared Actions.
 * Centralized action source class.
 */
public final class SharedActions {

	/**
	 * SAVE_FILE has a test in actionTest but no action. CHANGE_SORT_TYPE has an action, but
	 * actionTest returns false for it.
	 */
	public static enum Actions {
		DELETE_ALL,
		CLEAR_DIAGRAMS,
		SAVE_FILE,
		DELETE_SELECTED,
		SORT_ITEMS,
		CHANGE_SORT_TYPE
	}


	/**
	 * Creates the instance on first call. The instance is needed for the sort overload of
	 * getAction, because SortItemsAction is an inner class bound to an instance.
	 */
	public static final SharedActions getInstance() {
		if (dispatcher == null)
			dispatcher = new SharedActions();
		return dispatcher;
	}


	/**
	 * SORT_ITEMS and SAVE_FILE reach the exception here, so sort actions must come from the
	 * instance overload.
	 */
	public static Action getAction(Actions action) {
		if (action == Actions.DELETE_ALL)
			return deleteAllAction;
		else if (action == Actions.CLEAR_DIAGRAMS)
			return clearDiagramsAction;
		else if (action == Actions.DELETE_SELECTED)
			return deleteSelectedAction;
		else if (action == Actions.CHANGE_SORT_TYPE)
			return changeSortingOrderAction;
		throw new IllegalArgumentException("SharedActions.getAction() called with illegal action type");
	}


	/**
	 * Each sort type gets one action, created the first time it is asked for and reused after
	 * that, so every control for that type shares one enabled state.
	 */
	public Action getAction(Actions action, Object param) {
		if (action == Actions.SORT_ITEMS)
			if (sortingActionsMap.containsKey(param)) {
				return sortingActionsMap.get(param);
			}
			else {
				SortItemsAction newSortItemsAction = new SortItemsAction();
				newSortItemsAction.setParam(param);
				// param must be a Manager.SORT_TYPE, or this cast throws ClassCastException.
				sortingActionsMap.put((Manager.SORT_TYPE)param, newSortItemsAction);
				return newSortItemsAction;
			}
		throw new IllegalArgumentException("SharedActions.getAction()  called with illegal action type with one parameter");
	}


	/**
	 * Sorting needs at least two items and deleting needs at least one. Saving needs unsaved
	 * changes and a known file name. Any other kind returns false.
	 */
	public static boolean actionTest(Actions action) {
		if (action == Actions.DELETE_ALL)
			return Manager.getInstance().getNumberOfItems() > 0;
		else if (action == Actions.CLEAR_DIAGRAMS)
			return !ApplicationWindow.getInstance().isContentPanelEmpty();
		else if (action == Actions.SAVE_FILE)
			return FileManager.getInstance().fileModified() && FileManager.getInstance().getCurrentFilename() != null;
		else if (action == Actions.DELETE_SELECTED)
			return Manager.getInstance().selectedItems() > 0;
		else if (action == Actions.SORT_ITEMS)
			return Manager.getInstance().getNumberOfItems() > 1;
		else
			return false;
	}


	private static SharedActions dispatcher;

	private static Action deleteAllAction = new DeleteAllAction();
	private static Action clearDiagramsAction = new ClearDiagramsAction();
	private static Action deleteSelectedAction = new DeleteSelectedAction();


	private static class DeleteAllAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			Manager.getInstance().deleteAll();
		}
	}


	private static class DeleteSelectedAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			Manager.getInstance().deleteSelected();
		}
	}


	private static class ClearDiagramsAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			ApplicationWindow.getInstance().clearDiagrams();
		}
	}


	private static Action changeSortingOrderAction = new ChangeSortingOrderAction();


	private static class ChangeSortingOrderAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent e) {
			ApplicationWindow window = ApplicationWindow.getInstance();
			Manager dManager = Manager.getInstance();
			// Reverses the current order in place rather than sorting again.
			dManager.reverseItems();
			// The returned item is the starting point for redrawing thumbnails; null means there
			// is nothing to redraw.
			Item entry = window.clearThumbnails();
		    if (entry != null)
	    		dManager.refreshThumbnails(entry);
			window.updateLabel(Texts.get("sorted"));			
		}
	}


	/**
	 * Static, so it is shared by every SharedActions instance.
	 */
	private static HashMap<Manager.SORT_TYPE, Action> sortingActionsMap = new HashMap<Manager.SORT_TYPE, Action>();


	private class SortItemsAction extends AbstractAction {

		public void setParam(Object sortTypeRequired) {
			sortType = (Manager.SORT_TYPE)sortTypeRequired;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final ApplicationWindow window = ApplicationWindow.getInstance();


				// Reads the current ascending or descending setting at run time and redraws the
				// thumbnails after sorting.
				Runnable sorting = new Runnable() {
					@Override
					public void run() {
						window.updateLabel(Texts.get("sorting_..."));
						Manager dManager = Manager.getInstance();
						dManager.sortItems(sortType, dManager.currentSortingOrderAscending());
						Item entry = window.clearThumbnails();
					    if (entry != null)
				    		dManager.refreshThumbnails(entry);
						window.updateLabel(Texts.get("sorted"));
	    			}
                };

                // invokeAndWait cannot be called from the event thread that runs actionPerformed.
                // A helper thread therefore submits the work and waits for it, and the handler
                // returns at once.
                Thread sortingThread = new Thread() {
                    @Override
                    public void run() {
                    	try {
                    		SwingUtilities.invokeAndWait(sorting);
                    	}
                    	catch (Exception e) {
                            System.err.println("sorting error: " + e.getMessage());
                            window.updateLabel(Texts.get("sorting_failed"));
                    	}
                    }
                };

                sortingThread.start();
		}

		/**
		 * Set through setParam when the action is created; it stays null until then.
		 */
		Manager.SORT_TYPE sortType;
	}

}
