package cz.garraro.numerist;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program as Application.main does and works its window and dialogs the
 * way a user would, on the Swing event dispatch thread.
 */
public final class Gui {

	/** Starts the program, which each test class does once in its own JVM, and waits for its window. */
	public static ApplicationWindow start() throws Exception {
		new File(System.getProperty("user.home")).mkdirs();
		Application.main(new String[0]);
		waitFor(() -> ApplicationWindow.getInstance().isShowing());
		return ApplicationWindow.getInstance();
	}

	/** Brings the program back to how it starts: no entries, single view, no file, ascending order. */
	public static void reset() throws Exception {
		onEdt(() -> {
			Manager manager = Manager.getInstance();
			manager.deleteAll();
			if (!manager.currentSortingOrderAscending())
				manager.reverseItems();
			ApplicationWindow.getInstance().setViewMode(false);
			FileManager.getInstance().setCurrentFilename(null);
			FileManager.getInstance().setFileModifiedFlag(false);
			return null;
		});
	}

	/** Runs the call on the event dispatch thread and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return call.call();
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
		return result.get();
	}

	/** Waits up to ten seconds until the condition holds, checking it on the event dispatch thread. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			Thread.sleep(50);
		}
	}

	/** Clicks later on the event dispatch thread, so a modal dialog the click opens does not block the test. */
	public static void clickLater(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Opens a menu of the menu bar, as a user does, and returns the item with the given text in it or its submenus. */
	public static JMenuItem menuItem(String menu, String item) throws Exception {
		return onEdt(() -> {
			for (Component c : ApplicationWindow.getInstance().getJMenuBar().getComponents()) {
				JMenu jMenu = (JMenu) c;
				if (jMenu.getText().equals(menu)) {
					jMenu.setSelected(true);
					jMenu.setSelected(false);
					return find(jMenu.getPopupMenu(), JMenuItem.class, item);
				}
			}
			throw new AssertionError("no menu " + menu);
		});
	}

	/** Returns the first component of the type in the container whose text is the given one (any text when null). */
	public static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (T c : all(container, type))
			if (text == null || text.equals(textOf(c)))
				return c;
		return null;
	}

	/** Returns all components of the type in the container, menus and their items included. */
	public static <T extends Component> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof JMenu)
				found.addAll(all(((JMenu) c).getPopupMenu(), type));
			else if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	private static String textOf(Component c) {
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		if (c instanceof JLabel)
			return ((JLabel) c).getText();
		return null;
	}

	/** Waits for a visible dialog whose title is the given one and returns it. */
	public static JDialog dialog(String title) throws Exception {
		AtomicReference<JDialog> found = new AtomicReference<JDialog>();
		waitFor(() -> {
			for (JDialog d : showingDialogs())
				if (title.equals(d.getTitle()))
					found.set(d);
			return found.get() != null;
		});
		return found.get();
	}

	/** The dialogs on the screen now. */
	public static List<JDialog> showingDialogs() {
		List<JDialog> dialogs = new ArrayList<JDialog>();
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				dialogs.add((JDialog) w);
		return dialogs;
	}

	/** Waits for a message or question dialog with the given title, answers it with the button of the given text and returns its message. */
	public static String answer(String title, String button) throws Exception {
		JDialog dialog = dialog(title);
		return onEdt(() -> {
			String message = String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
			find(dialog, AbstractButton.class, button).doClick();
			return message;
		});
	}

	/** Waits for a dialog with the given title and closes it from its title bar, as a user does, with no button. */
	public static void close(String title) throws Exception {
		JDialog dialog = dialog(title);
		onEdt(() -> {
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		waitFor(() -> !dialog.isShowing());
	}

	/** Adds an entry through the "Add new entry" button and its dialog. */
	public static void addEntry(String text, boolean displayInContentArea) throws Exception {
		clickLater(find(ApplicationWindow.getInstance().getContentPane(), JButton.class, Texts.get("Add_new_entry")));
		fillEntryDialog(Texts.get("Add_new_entry"), text, null, displayInContentArea);
	}

	/** Fills the open entry dialog with the text, the style (unchanged when null) and the check box, then presses OK. */
	public static void fillEntryDialog(String title, String text, String style, boolean displayInContentArea) throws Exception {
		JDialog dialog = dialog(title);
		onEdt(() -> {
			find(dialog, JTextField.class, null).setText(text);
			if (style != null)
				find(dialog, JComboBox.class, null).setSelectedItem(style);
			JCheckBox checkBox = find(dialog, JCheckBox.class, null);
			if (checkBox != null && checkBox.isEnabled())
				checkBox.setSelected(displayInContentArea);
			find(dialog, JButton.class, Texts.get("OK")).doClick();
			return null;
		});
		waitFor(() -> !dialog.isShowing());
	}

	/** Opens the diagram's popup menu with a right click and returns it. */
	public static JPopupMenu popup(Diagram diagram) throws Exception {
		return onEdt(() -> {
			diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3));
			return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		});
	}

	/** Clicks the item of the given text in the popup menu, later, and closes the menu. */
	public static void clickInPopup(JPopupMenu popup, String item) throws Exception {
		JMenuItem menuItem = onEdt(() -> find(popup, JMenuItem.class, item));
		onEdt(() -> {
			popup.setVisible(false);
			return null;
		});
		clickLater(menuItem);
	}

	/** Waits for the file chooser the program opens, picks the file in it and approves. */
	public static void chooseFile(File file) throws Exception {
		AtomicReference<JFileChooser> found = new AtomicReference<JFileChooser>();
		waitFor(() -> {
			for (JDialog d : showingDialogs())
				if (found.get() == null)
					found.set(find(d, JFileChooser.class, null));
			return found.get() != null;
		});
		onEdt(() -> {
			found.get().setSelectedFile(file);
			found.get().approveSelection();
			return null;
		});
	}

	/** Registers entries of the names in the current style, each shown in the content area, the thumbnail row or both. */
	public static void register(boolean content, boolean thumbnail, String... names) throws Exception {
		onEdt(() -> {
			Manager manager = Manager.getInstance();
			for (String name : names)
				manager.addDiagram(manager.registerEntry(name, StyleManager.getCurrentStyle()), content, thumbnail);
			return null;
		});
	}

	/** Texts of the entries shown as thumbnails, left to right. */
	public static List<String> thumbnails() throws Exception {
		return onEdt(() -> {
			List<String> texts = new ArrayList<String>();
			ApplicationWindow window = ApplicationWindow.getInstance();
			for (int i = 0; i < window.getCurrentNumberOfDiagramPositions(true); i++)
				texts.add(window.getDiagramOnPos(i, true).getEntry().getSourceString());
			return texts;
		});
	}

	/** The diagram at the position in the thumbnail row. */
	public static Diagram thumbnail(int pos) throws Exception {
		return onEdt(() -> ApplicationWindow.getInstance().getDiagramOnPos(pos, true));
	}

	/** The diagram in the content slot (0 or 1). */
	public static Diagram content(int slot) throws Exception {
		return onEdt(() -> ApplicationWindow.getInstance().getDiagramOnPos(slot, false));
	}
}
