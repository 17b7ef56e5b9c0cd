package cz.garraro.numerist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;

/**
 * Singleton handler of drag and drop of diagrams: a thumbnail or a content diagram is dragged onto
 * a content area slot, which then shows it.
 */
public final class DragAndDropHandler {
	// to keep the instance of the handler
	private static DragAndDropHandler handler=null;
	// the flavor of a dragged diagram, transferred inside this application only
	private static final DataFlavor diagramFlavor=new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType+
		";class="+Diagram.class.getName(),"diagram");

	/**
	 * Returns an instance of this class that is singleton.
	 * @return an instance of the drag and drop handler.
	 */
	public static DragAndDropHandler getInstance() {
		// if instance not yet created,
		if (handler==null) {
			// create it
			handler=new DragAndDropHandler();
		}
		// return the handler instance
		return handler;
	}

	// prevent anybody instantiating this class
	private DragAndDropHandler() {
	}

	/**
	 * Starts dragging the diagram the gesture came from.
	 * @param dge DragGestureEvent from the drag operation
	 */
	public void dragDiagram(DragGestureEvent dge) {
		Diagram source=(Diagram) dge.getComponent();
		dge.startDrag(null,new DiagramTransferable(source),source.getMouseInputHandler());
	}

	/**
	 * Puts the dropped diagram into the content area slot of the diagram under the drop: a thumbnail
	 *  is shown there, a content diagram is copied there (copy drop) or moved there (move drop).
	 *  A diagram dropped on itself is rejected.
	 * @param dtde DropTargetDropEvent from the drop operation
	 */
	public void dropDiagram(DropTargetDropEvent dtde) {
		Diagram target=(Diagram) dtde.getDropTargetContext().getComponent();
		Diagram source;
		try {
			source=(Diagram) dtde.getTransferable().getTransferData(diagramFlavor);
		} catch (UnsupportedFlavorException|IOException e) {
			// not a diagram of this application
			dtde.rejectDrop();
			return;
		}
		if (source==target) {
			dtde.rejectDrop();
			return;
		}
		int dropAction=dtde.getDropAction();
		dtde.acceptDrop(dropAction);
		ApplicationWindow window=ApplicationWindow.getInstance();
		Manager dManager=Manager.getInstance();
		int pos=window.getPosOfDiagram(target,false);
		if (!source.isThumbnail() && dropAction==DnDConstants.ACTION_COPY) {
			window.setDiagram(dManager.getDiagramCopy(source,false),pos);
		} else {
			window.setDiagram(dManager.getDiagram(source,false),pos);
			// a content diagram that is moved leaves its slot empty
			if (!source.isThumbnail())
				window.removeDiagram(source,false);
		}
		dtde.dropComplete(true);
	}

	/**
	 * Carries a dragged diagram within the application.
	 */
	private static class DiagramTransferable implements Transferable {
		private final Diagram diagram;

		DiagramTransferable(Diagram diagram) {
			this.diagram=diagram;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] {diagramFlavor};
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return diagramFlavor.equals(flavor);
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor))
				throw new UnsupportedFlavorException(flavor);
			return diagram;
		}
	}
}
