/*
 * Displays one Entry as a full diagram or a thumbnail and routes every user interaction on it
 * through a single MouseInputHandler, which serves as mouse listener, motion listener, drag
 * gesture listener, drag source listener and drop target listener. The handler builds its popup
 * menu according to isThumbnail: thumbnails offer delete and sort commands, full diagrams offer
 * clear commands, and both offer an edit or add item. Mouse movement updates the window label and,
 * in full mode, highlights the number rectangle under the cursor. Drag starts and drops are passed
 * to the Manager singleton.
 */
package cz.garraro.numerist;

import cz.garraro.utils.PopupMenuAdapter;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;

/**
 * Diagram represents Numerist diagram, used to display either a single diagram
 * or a thumbnail. It handles mouse input, popup menu and drag and drop
 * of diagrams.
 */
public class Diagram extends DiagramCanvas {
        
	/**
	 * The handler has to be assigned before addDragAndDropSupport runs, because that method passes
	 * it to the gesture recognizer and the DropTarget.
	 */
	protected MouseInputHandler mouseInputHandler;
	/**
	 * Masks from DnDConstants set in addDragAndDropSupport. The source mask is assigned only for
	 * non-empty diagrams, because no drag recognizer is created otherwise.
	 */
	protected int dragSourceActions;
	protected int dropTargetActions;
	
	/**
	 * Creates a <code>Diagram</code> using <code>Entry</code> and current mode.
	 * @param entry
	 * @param isThumbnail <code>THUMBNAIL</code> or <code>FULL_DIAGRAM</code>
	 */
	public Diagram(Entry entry, boolean isThumbnail) {
		// The window supplies the size for the chosen mode before any listeners are attached.
		super(entry, ApplicationWindow.getInstance().getDiagramDimension(isThumbnail), isThumbnail);
		// The handler is built after super so its constructor can read isThumbnail and isEmpty()
		// to decide which menu items to create.
		addMouseListener(mouseInputHandler = new MouseInputHandler());
		addMouseMotionListener(mouseInputHandler);
		addDragAndDropSupport();
	}
	
	/**
	 * Creates a diagram without an entry.
	 */
	protected Diagram(){
		// Entry-less variant: the size comes from EmptyDiagram, and entry is cleared before the
		// handler is built, since the handler's constructor reads isEmpty() to label its edit
		// item.
		this.setSize(currentSize = EmptyDiagram.DIAGRAM_DIMENSION);
		setPreferredSize(EmptyDiagram.DIAGRAM_DIMENSION);
		setOpaque(true);
		entry = null;
		addMouseListener(mouseInputHandler = new MouseInputHandler());
		addMouseMotionListener(mouseInputHandler);
		addDragAndDropSupport();
	}
	
	/**
	 * Adds support for Drag and Drop. Dragging is possible only if diagram contains a valid <code>Entry</code>.
	 */
	protected void addDragAndDropSupport(){
		if(!isEmpty()){
			// Thumbnails can only be copied out. Full diagrams can be copied or moved, so with
			// isThumbnail true the mask is ACTION_COPY.
			dragSourceActions = isThumbnail ? DnDConstants.ACTION_COPY : DnDConstants.ACTION_COPY_OR_MOVE;
			DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, dragSourceActions, mouseInputHandler);
		}
		// A drop target is registered even on empty diagrams. For thumbnails it gets ACTION_NONE
		// and is created inactive by the final false argument.
		dropTargetActions = isThumbnail ? DnDConstants.ACTION_NONE : DnDConstants.ACTION_COPY_OR_MOVE;
		// DropTarget attaches itself to this component, so no reference to it is kept.
		new DropTarget(this, dropTargetActions, mouseInputHandler, isThumbnail ? false : true);
	}
	
	/**
	 * Provides access to mouse input handler of this diagram.
	 * @return mouse input handler 
	 */
	public MouseInputHandler getMouseInputHandler(){
		return mouseInputHandler;
	}
	
	/**
	 * Mouse input handler is used to handle all user interactions
	 * needed to process diagrams - displaying popup menu,
	 * showing current entry based on mouse position and
	 * displaying current entry informations.
	 */
	protected class MouseInputHandler extends MouseAdapter
		implements ActionListener, DragGestureListener, DragSourceListener,
		DropTargetListener {
		
		private JPopupMenu popup;
		private JMenuItem jmiDeleteAll, jmiDeleteSelected, jmiClearDiagrams, jmiClearCurrentDiagram;
		private JMenu jmSort, jmSortAlphabetically;
		private JMenuItem jmiSortAlphabeticallyByFirstName, jmiSortAlphabeticallyByLastName,
			jmiSortChronologically, jmiSortByNumbers;
		private JCheckBoxMenuItem jcbmiDescendingSortOrder;
		private JMenuItem jmiEditDiagram;
		
		public MouseInputHandler(){
			SharedActions sharedActions = SharedActions.getInstance();
			popup = new JPopupMenu();
			// Delete and sort items exist only on thumbnails. The other fields stay null, so code
			// touching them must check isThumbnail first, as the popup listener does.
			if(isThumbnail){
				popup.add(jmiDeleteSelected = new JMenuItem());
				jmiDeleteSelected.setAction(SharedActions.getAction(SharedActions.Actions.DELETE_SELECTED));
				jmiDeleteSelected.setText(Texts.get("Delete_selected"));
				
				popup.add(jmiDeleteAll = new JMenuItem());
				jmiDeleteAll.setAction(SharedActions.getAction(SharedActions.Actions.DELETE_ALL));
				jmiDeleteAll.setText(Texts.get("Delete_all"));
				
				popup.addSeparator();
				
				jmSort = new JMenu(Texts.get("Sort"));
				jmSort.add(jmSortAlphabetically = new JMenu(Texts.get("alphabetically")));
				jmSortAlphabetically.add(jmiSortAlphabeticallyByFirstName = new JMenuItem());
				jmiSortAlphabeticallyByFirstName.setAction(
						sharedActions.getAction(SharedActions.Actions.SORT_ITEMS, Manager.SORT_TYPE.ALPHABETICALLY_BY_FIRSTNAME));
				jmiSortAlphabeticallyByFirstName.setText(Texts.get("by_firstname"));
				jmSortAlphabetically.add(jmiSortAlphabeticallyByLastName = new JMenuItem());
				jmiSortAlphabeticallyByLastName.setAction(
						sharedActions.getAction(SharedActions.Actions.SORT_ITEMS, Manager.SORT_TYPE.ALPHABETICALLY_BY_LASTNAME));
				jmiSortAlphabeticallyByLastName.setText(Texts.get("by_lastname"));
				jmSort.add(jmiSortChronologically = new JMenuItem());
				jmiSortChronologically.setAction(
						sharedActions.getAction(SharedActions.Actions.SORT_ITEMS, Manager.SORT_TYPE.CHRONOLOGICALLY));
				jmiSortChronologically.setText(Texts.get("chronologically"));
				jmSort.add(jmiSortByNumbers = new JMenuItem());
				jmiSortByNumbers.setAction(
						sharedActions.getAction(SharedActions.Actions.SORT_ITEMS, Manager.SORT_TYPE.BY_NUMBER_FREQS));
				jmiSortByNumbers.setText(Texts.get("by_number_frequencies"));
				popup.add(jmSort);
				
				// ascending or descending
				popup.add(jcbmiDescendingSortOrder = new JCheckBoxMenuItem());
				// The checkbox shows descending order, the inverse of the Manager flag; it is
				// refreshed each time the popup opens.
				jcbmiDescendingSortOrder.setState(!Manager.getInstance().currentSortingOrderAscending());
				jcbmiDescendingSortOrder.setAction(SharedActions.getAction(SharedActions.Actions.CHANGE_SORT_TYPE));
				jcbmiDescendingSortOrder.setText(Texts.get("Descending_sorting"));
			} else {
				popup.add(jmiClearDiagrams = new JMenuItem());
				jmiClearDiagrams.setAction(SharedActions.getAction(SharedActions.Actions.CLEAR_DIAGRAMS));
				jmiClearDiagrams.setText(Texts.get("Clear_diagrams"));
				
				// This item uses the handler's own actionPerformed instead of a shared action,
				// because it acts on the specific diagram that opened the popup.
				popup.add(jmiClearCurrentDiagram = new JMenuItem(Texts.get("Clear_this_diagram")));
				jmiClearCurrentDiagram.addActionListener(this);
			}
			
			popup.addSeparator();
			
			popup.add(jmiEditDiagram = new JMenuItem());
			jmiEditDiagram.setAction(new AbstractAction(){
				public void actionPerformed(ActionEvent e) {
					// Edits the current entry, or passes null to create a new one. A style name is
					// supplied only when an entry exists, which avoids dereferencing a null entry.
					new EntryDialog(entry, StyleManager.findAllStyles(), (entry!=null) ? entry.getStyle().getName() : null);
				}
			});
			// The label is fixed when the handler is created, using the emptiness at that moment.
			jmiEditDiagram.setText((!isEmpty()) ? Texts.get("Edit_diagram") : Texts.get("Add_new_entry"));
			
			// Enabled states are recomputed every time the popup opens, because whether the shared
			// actions are available changes as entries are added, selected or removed.
			popup.addPopupMenuListener(new PopupMenuAdapter(){
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					if(isThumbnail){
						jmiDeleteAll.setEnabled(SharedActions.actionTest(SharedActions.Actions.DELETE_ALL));
						jmiDeleteSelected.setEnabled(SharedActions.actionTest(SharedActions.Actions.DELETE_SELECTED));
						jmSort.setEnabled(SharedActions.actionTest(SharedActions.Actions.SORT_ITEMS));
						jcbmiDescendingSortOrder.setEnabled(SharedActions.actionTest(SharedActions.Actions.SORT_ITEMS));
						jcbmiDescendingSortOrder.setState(!Manager.getInstance().currentSortingOrderAscending());
					} else {
						jmiClearDiagrams.setEnabled(SharedActions.actionTest(SharedActions.Actions.CLEAR_DIAGRAMS));
						// An empty diagram has nothing to clear, so its clear item is disabled.
						if(isEmpty())
							jmiClearCurrentDiagram.setEnabled(false);
					}
				}
			});
		}
		
		public void mouseClicked(MouseEvent e) {
			// Clicking a thumbnail marks it with a border; the event source is cast to Diagram.
			if(isThumbnail){
				((Diagram)e.getSource()).setBorder(true);
			}
		}
		
		private void showPopup(MouseEvent e){
			// Skips showing a popup that has no items.
			if (popup.getComponentCount() > 0)
				popup.show(e.getComponent(), e.getX(), e.getY());
		}
		
		/**
		 * The popup trigger is checked on both press and release, because platforms differ on
		 * which of the two events reports it.
		 */
		public void mouseReleased(MouseEvent e) { if (e.isPopupTrigger()) showPopup(e); }

		public void mousePressed(MouseEvent e) { if (e.isPopupTrigger()) showPopup(e); }
		
		public void mouseMoved(MouseEvent e) {
			if(!isEmpty()){				
				String label = entry.getSourceString() + " ( " + 
					getEntry().getStyle().getName() + " )";
				ApplicationWindow.getInstance().updateLabel(label);
				if(!isThumbnail){
					Point p = e.getPoint();
					// Hit-tests the NUMBERS_COUNT rectangles and repaints only when the active one
					// changes. For example, moving inside rectangle 3 while activeRectangle is
					// already 3 breaks out without repainting.
					for (int i = 0; i < Entry.NUMBERS_COUNT; i++) {
						if (rects[i].contains(p.getX(), p.getY())){
							if(activeRectangle == i)
								break;
							else {
								activeRectangle = i;
								Diagram.this.forceRepaint();
								break;
							}
						}
					}
				}
			}
		}
		
		/**
		 * Leaving the component clears the label and, in full mode, removes the highlight.
		 */
		public void mouseExited(MouseEvent el){
			ApplicationWindow.getInstance().updateLabel(null);
			if(!isThumbnail){
				activeRectangle = NO_RECTANGLE_ACTIVE;
				Diagram.this.forceRepaint();
			}
		}
		
		public void actionPerformed(ActionEvent e) {			
			// The popup's invoker is the diagram the menu was opened on. That diagram is removed,
			// with false as the second argument.
			if(e.getSource().equals(jmiClearCurrentDiagram))
				ApplicationWindow.getInstance().removeDiagram((Diagram)((JPopupMenu)((JMenuItem)e.getSource()).getParent()).getInvoker(),false);
		}
		
		public void mouseDragged(MouseEvent e){
			
		}
		
		
		// Drag and drop of diagrams
		public void dragGestureRecognized(DragGestureEvent dge) {
			// Starting the drag is left to Manager; the other source and target callbacks are
			// no-ops apart from drop.
			Manager.getInstance().dragDiagram(dge);
		}
		public void dragEnter(DragSourceDragEvent dsde) {}

		public void dragOver(DragSourceDragEvent dsde) {}

		public void dropActionChanged(DragSourceDragEvent dsde) {}

		public void dragExit(DragSourceEvent dse) {}

		public void dragDropEnd(DragSourceDropEvent dsde) {}
		public void dragEnter(DropTargetDragEvent dtde) {}

		public void dragOver(DropTargetDragEvent dtde) {}

		public void dropActionChanged(DropTargetDragEvent dtde) {}

		public void dragExit(DropTargetEvent dte) {}

		/**
		 * Drops are processed by Manager, which receives the full drop event.
		 */
		public void drop(DropTargetDropEvent dtde) { Manager.getInstance().dropDiagram(dtde); }
		
	}
}
