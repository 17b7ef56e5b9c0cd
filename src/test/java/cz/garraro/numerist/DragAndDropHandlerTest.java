package cz.garraro.numerist;

import static cz.garraro.numerist.Gui.*;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;

import org.junit.Test;

/**
 * Drops that the drag and drop handler turns down; the job tests cover the drops it takes.
 */
public class DragAndDropHandlerTest extends ProgramTest {

	/** A drop onto the target carrying the transferable; it records whether it was rejected. */
	private static class Drop extends DropTargetDropEvent {
		private final Transferable transferable;
		boolean rejected;

		Drop(Diagram target, Transferable transferable) {
			super(target.getDropTarget().getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_MOVE,
					DnDConstants.ACTION_COPY_OR_MOVE);
			this.transferable = transferable;
		}

		public Transferable getTransferable() {
			return transferable;
		}

		public void rejectDrop() {
			rejected = true;
		}

		public void acceptDrop(int action) {
		}

		public void dropComplete(boolean success) {
		}
	}

	/** The transferable the handler makes for a drag of the diagram. */
	private static Transferable dragOf(Diagram diagram) throws Exception {
		Class<?> type = Class.forName(DragAndDropHandler.class.getName() + "$DiagramTransferable");
		java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor(Diagram.class);
		constructor.setAccessible(true);
		return (Transferable) constructor.newInstance(diagram);
	}

	@Test
	public void aDiagramDroppedOnItselfOrDataThatIsNoDiagramIsRejected() throws Exception {
		onEdt(() -> {
			window.setViewMode(true);
			return null;
		});
		register(true, false, "Anna");
		Diagram anna = content(0);
		Drop onItself = new Drop(anna, dragOf(anna));
		Drop text = new Drop(content(1), new StringSelection("Anna"));
		onEdt(() -> {
			Manager.getInstance().dropDiagram(onItself);
			Manager.getInstance().dropDiagram(text);
			return null;
		});
		assertTrue(onItself.rejected);
		assertTrue(text.rejected);
		assertSame(anna, content(0));
		assertTrue(content(1).isEmpty());
	}
}
