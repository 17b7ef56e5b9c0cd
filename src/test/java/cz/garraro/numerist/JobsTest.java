/*
 * Exercises each user-facing job through the running window: adding, editing, hovering, selecting,
 * deleting, clearing, sorting, switching view, scrolling, dragging, file handling, prompts and the
 * Help menu. Steps that open modal dialogs are started with clickLater, and the test then answers
 * the dialog or waits with waitFor for the state it expects. This is needed because the click
 * returns only after the dialog closes. The drag test moves the real mouse with Robot, so it needs
 * the window on a real screen.
 */
package cz.garraro.numerist;

import static cz.garraro.numerist.Gui.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test for each job of the program, run through its real window as a user works it.
 */
public class JobsTest extends ProgramTest {

	/**
	 * JUnit gives each test a new folder for the files it opens and saves, and deletes it
	 * afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs after every test and removes the style file written by the editing test; delete returns
	 * false when the file is absent, and that result is ignored.
	 */
	@After
	public void removeExtraStyle() {
		new File(System.getProperty("user.home"), ".numerist/styles/dim.style").delete();
	}

	@Test
	public void startShowsMenusThumbnailRowContentSlotAndButtons() throws Exception {
		// The starting state: five menus in this order, both buttons, no thumbnails, an empty
		// content slot and shine_cs as the current style.
		assertEquals("Numerist", window.getTitle());
		List<String> menus = onEdt(() -> {
			String[] texts = new String[window.getJMenuBar().getMenuCount()];
			for (int i = 0; i < texts.length; i++)
				texts[i] = window.getJMenuBar().getMenu(i).getText();
			return Arrays.asList(texts);
		});
		assertEquals(Arrays.asList("File", "Entries", "View", "Tools", "Help"), menus);
		assertNotNull(find(window.getContentPane(), JButton.class, "Add new entry"));
		assertNotNull(find(window.getContentPane(), JButton.class, "Dual view mode"));
		assertTrue(thumbnails().isEmpty());
		assertTrue(content(0).isEmpty());
		assertEquals("shine_cs", StyleManager.getCurrentStyle().getName());
	}

	@Test
	public void addedEntryShowsThumbnailAndContentDiagramAndUnmappedLetterShowsRedMarker() throws Exception {
		// With the check box on and the content slot free, the entry fills slot 0, and its text
		// appears as a label.
		addEntry("Anna Maria Lee", true);
		assertEquals(Arrays.asList("Anna Maria Lee"), thumbnails());
		assertEquals("Anna Maria Lee", content(0).getEntry().getSourceString());
		assertTrue(content(0).getEntry().computed());
		assertNotNull(find(window.getContentPane(), JLabel.class, "Anna Maria Lee"));

		clickLater(menuItem("Entries", "Add entry"));
		fillEntryDialog("Add new entry", "Zoe O'Neil", null, true);
		assertEquals(Arrays.asList("Anna Maria Lee", "Zoe O'Neil"), thumbnails());
		// the content slot was taken, so the new entry shows as a thumbnail only
		assertEquals("Anna Maria Lee", content(0).getEntry().getSourceString());
		// This entry could not be counted, and the test expects red in the centre pixel of its
		// diagram.
		Diagram zoe = thumbnail(1);
		assertFalse(zoe.getEntry().computed());
		assertEquals(Color.RED, centerColor(zoe));
		// Adding an entry marks the file as modified.
		assertTrue(FileManager.getInstance().fileModified());
	}

	@Test
	public void editedEntryIsRedrawnWithItsNewTextAndStyle() throws Exception {
		// Builds a second style named dim by copying shine_cs.style from the folder in the
		// dirstyles property. Because .* stops at a line end, only the value of the colornumber1
		// line is replaced.
		File styles = new File(System.getProperty("user.home"), ".numerist/styles");
		styles.mkdirs();
		String shine = new String(Files.readAllBytes(new File(System.getProperty("dirstyles"), "shine_cs.style").toPath()));
		Files.write(new File(styles, "dim.style").toPath(),
				shine.replaceAll("colornumber1=.*", "colornumber1=10,20,30").getBytes());
		addEntry("Anna", true);

		// The edit dialog gets the new text and the dim style; fillEntryDialog sets the check box
		// only when it is enabled.
		clickInPopup(popup(content(0)), "Edit diagram");
		fillEntryDialog("Modify entry", "Ivi Bob", "dim", false);
		// The edited entry replaces the old one, so the row still holds one thumbnail.
		assertEquals(Arrays.asList("Ivi Bob"), thumbnails());
		Diagram shown = content(0);
		assertEquals("Ivi Bob", shown.getEntry().getSourceString());
		assertEquals("dim", shown.style.getName());
		assertEquals(new Color(10, 20, 30), shown.numberColors[6]);
		assertNotNull(find(window.getContentPane(), JLabel.class, "Ivi Bob"));
	}

	@Test
	public void hoverShowsTextAndStyleAndHighlightsTheCell() throws Exception {
		addEntry("Anna Maria Lee", true);
		Diagram diagram = content(0);
		// The centre of cell 4 is read on the event thread and then used as the point of a mouse
		// move.
		Point center = onEdt(() -> new Point((int) diagram.rects[4].getCenterX(), (int) diagram.rects[4].getCenterY()));
		onEdt(() -> {
			diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_MOVED, 0, 0, center.x, center.y, 0, false));
			return null;
		});
		// While the mouse is over the diagram, a label shows the text followed by the style name,
		// and cell 4 is the active one.
		assertNotNull(find(window.getContentPane(), JLabel.class, "Anna Maria Lee ( shine_cs )"));
		assertEquals(4, diagram.activeRectangle);
		onEdt(() -> {
			diagram.dispatchEvent(new MouseEvent(diagram, MouseEvent.MOUSE_EXITED, 0, 0, 0, 0, 0, false));
			return null;
		});
		// Leaving the diagram resets the active cell and removes the label.
		assertEquals(DiagramCanvas.NO_RECTANGLE_ACTIVE, diagram.activeRectangle);
		assertNull(find(window.getContentPane(), JLabel.class, "Anna Maria Lee ( shine_cs )"));
	}

	@Test
	public void selectedThumbnailsAreDeletedThenAllAre() throws Exception {
		for (String name : new String[] {"Anna", "Bob", "Carl"})
			addEntry(name, false);
		Diagram bob = thumbnail(1);
		onEdt(() -> {
			// A single click on a thumbnail selects its entry and gives it a line border.
			bob.dispatchEvent(new MouseEvent(bob, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			return null;
		});
		assertTrue(bob.getEntry().isSelected());
		assertTrue(bob.getBorder() instanceof LineBorder);

		// The menu click runs later, so the test waits until the row is down to two positions.
		clickLater(menuItem("Entries", "Delete selected"));
		waitFor(() -> window.getCurrentNumberOfDiagramPositions(true) == 2);
		assertEquals(Arrays.asList("Anna", "Carl"), thumbnails());
		assertEquals(2, Manager.getInstance().getNumberOfItems());

		Diagram anna = thumbnail(0);
		clickInPopup(popup(anna), "Delete all");
		waitFor(() -> Manager.getInstance().getNumberOfItems() == 0);
		assertTrue(thumbnails().isEmpty());
	}

	@Test
	public void contentAreaIsClearedWholeOrOneDiagram() throws Exception {
		// Clear diagrams empties the content area but leaves the thumbnail in place.
		addEntry("Anna", true);
		clickLater(menuItem("View", "Clear diagrams"));
		waitFor(() -> window.isContentPanelEmpty());
		assertEquals(Arrays.asList("Anna"), thumbnails());

		// The popup of the empty slot can add an entry straight into it, and Clear this diagram
		// then empties just that slot.
		clickInPopup(popup(content(0)), "Add new entry");
		fillEntryDialog("Add new entry", "Bob", null, true);
		assertEquals("Bob", content(0).getEntry().getSourceString());
		clickInPopup(popup(content(0)), "Clear this diagram");
		waitFor(() -> window.isContentPanelEmpty());
		assertEquals(Arrays.asList("Anna", "Bob"), thumbnails());
	}

	@Test
	public void entriesAreSortedAndTheOrderReversed() throws Exception {
		// Sorted by last name, Xu, Young, Zed give Carl, Anna, Bob; sorted by first name, the
		// order is Anna, Bob, Carl; descending sorting then reverses that order.
		for (String name : new String[] {"Bob Zed", "Anna Young", "Carl Xu"})
			addEntry(name, false);
		clickLater(menuItem("Entries", "by last name"));
		waitFor(() -> thumbnails().equals(Arrays.asList("Carl Xu", "Anna Young", "Bob Zed")));
		clickLater(menuItem("Entries", "by first name"));
		waitFor(() -> thumbnails().equals(Arrays.asList("Anna Young", "Bob Zed", "Carl Xu")));

		Diagram first = thumbnail(0);
		clickInPopup(popup(first), "Descending sorting");
		waitFor(() -> thumbnails().equals(Arrays.asList("Carl Xu", "Bob Zed", "Anna Young")));
		assertFalse(Manager.getInstance().currentSortingOrderAscending());
		// The menu check item follows an order changed from the popup.
		assertTrue(menuItem("Entries", "Descending sorting").isSelected());
	}

	@Test
	public void viewModeButtonSwitchesBetweenOneAndTwoContentSlots() throws Exception {
		// The button toggles dual view; Anna stays in slot 0 both ways, and the added slot 1
		// starts empty.
		addEntry("Anna", true);
		JButton mode = find(window.getContentPane(), JButton.class, "Dual view mode");
		onEdt(() -> {
			mode.doClick();
			return null;
		});
		assertTrue(window.dualViewIsActive());
		assertEquals("Anna", content(0).getEntry().getSourceString());
		assertTrue(content(1).isEmpty());
		onEdt(() -> {
			mode.doClick();
			return null;
		});
		assertFalse(window.dualViewIsActive());
		assertEquals(1, window.getMaxNoOfDiagramsInPanel(false));
		assertEquals("Anna", content(0).getEntry().getSourceString());
	}

	@Test
	public void mouseWheelScrollsTheThumbnailRowAndResizingRefitsIt() throws Exception {
		// Twelve one-letter names are loaded, but only as many thumbnails as the row fits are
		// shown, starting at a.
		File names = folder.newFile("names.txt");
		Files.write(names.toPath(), "a\nb\nc\nd\ne\nf\ng\nh\ni\nj\nk\nl\n".getBytes());
		onEdt(() -> Manager.getInstance().setEntriesFromFile(names.getPath()));
		int fit = window.getMaxNoOfDiagramsInPanel(true);
		assertEquals(fit, thumbnails().size());
		assertEquals("a", thumbnails().get(0));

		Diagram first = thumbnail(0);
		onEdt(() -> {
			// One wheel notch (rotation 1) shifts the row by one entry, so b comes first and the
			// row still shows fit thumbnails.
			first.dispatchEvent(new MouseWheelEvent(first, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
			return null;
		});
		assertEquals("b", thumbnails().get(0));
		assertEquals(fit, thumbnails().size());

		java.awt.Dimension size = window.getSize();
		onEdt(() -> {
			// Widening the window by three times 110 pixels is expected to add three thumbnail
			// positions, and restoring the size takes them away again.
			window.setSize(size.width + 3 * 110, size.height);
			return null;
		});
		waitFor(() -> window.getCurrentNumberOfDiagramPositions(true) == fit + 3);
		onEdt(() -> {
			window.setSize(size);
			return null;
		});
		waitFor(() -> window.getCurrentNumberOfDiagramPositions(true) == fit);
	}

	@Test
	public void draggedThumbnailFillsTheContentSlotAndContentDiagramsMoveOrCopy() throws Exception {
		// A thumbnail dropped on the empty slot fills it.
		addEntry("Anna Maria Lee", false);
		Robot robot = new Robot();
		drag(robot, thumbnail(0), content(0), false);
		waitFor(() -> !window.isContentPanelEmpty());
		assertEquals("Anna Maria Lee", content(0).getEntry().getSourceString());

		onEdt(() -> {
			window.setViewMode(true);
			return null;
		});
		// A plain drag between content slots moves the diagram and leaves the first slot empty.
		drag(robot, content(0), content(1), false);
		waitFor(() -> content(0).isEmpty() && !content(1).isEmpty());
		assertEquals("Anna Maria Lee", content(1).getEntry().getSourceString());

		// A drag with Ctrl held copies: the source stays, the target diagram is marked as a copy,
		// its label ends in / copy, and no new entry is registered.
		drag(robot, content(1), content(0), true);
		waitFor(() -> !content(0).isEmpty());
		assertTrue(content(0).isCopy());
		assertFalse(content(1).isEmpty());
		assertNotNull(find(window.getContentPane(), JLabel.class, "Anna Maria Lee / copy"));
		assertEquals(1, Manager.getInstance().getNumberOfItems());
	}

	@Test
	public void entriesAreOpenedSavedAndSavedAs() throws Exception {
		File names = folder.newFile("names.txt");
		Files.write(names.toPath(), "Anna\nBob\n".getBytes());
		// Opening a file through the chooser puts its name in the title. Save is disabled until an
		// entry is added and marks the file as modified.
		clickLater(menuItem("File", "Open"));
		chooseFile(names);
		waitFor(() -> window.getTitle().equals("Numerist (names.txt)"));
		assertEquals(Arrays.asList("Anna", "Bob"), thumbnails());
		assertFalse(menuItem("File", "Save").isEnabled());

		addEntry("Carl", false);
		assertTrue(menuItem("File", "Save").isEnabled());
		clickLater(menuItem("File", "Save"));
		waitFor(() -> !FileManager.getInstance().fileModified());
		assertEquals(Arrays.asList("Anna", "Bob", "Carl"), Files.readAllLines(names.toPath()));

		File copy = new File(folder.getRoot(), "copy.txt");
		// The chooser yields an absolute path, so that is what the current name is compared with;
		// Save As leaves that name on the opened file.
		clickLater(menuItem("File", "Save As"));
		chooseFile(copy);
		waitFor(() -> copy.exists());
		assertEquals(Arrays.asList("Anna", "Bob", "Carl"), Files.readAllLines(copy.toPath()));
		assertEquals(names.getAbsolutePath(), FileManager.getInstance().getCurrentFilename());
	}

	@Test
	public void newCloseAndExitAskToSaveChangesAndFailuresShowAMessage() throws Exception {
		// New on a modified file asks whether to save it, and No discards the entries.
		addEntry("Anna", false);
		clickLater(menuItem("File", "New"));
		assertEquals("Save the modified file?", answer("Question", "No"));
		waitFor(() -> window.getTitle().equals("Numerist (unnamed)"));
		assertEquals(0, Manager.getInstance().getNumberOfItems());

		// Save after New asks where to save
		addEntry("Bob", false);
		// After New there is no file name, so Save opens the chooser.
		File saved = new File(folder.getRoot(), "saved.txt");
		clickLater(menuItem("File", "Save"));
		chooseFile(saved);
		waitFor(() -> window.getTitle().equals("Numerist (saved.txt)"));
		assertEquals(Arrays.asList("Bob"), Files.readAllLines(saved.toPath()));

		// cancelling or closing the prompt, or a failed save, keeps the entries
		addEntry("Carl", false);
		// Cancelling or closing the prompt keeps the entries. With the file replaced by a folder,
		// Yes makes the save fail, and the entries and the title stay as they were.
		clickLater(menuItem("File", "Close"));
		answer("Question", "Cancel");
		clickLater(menuItem("File", "New"));
		close("Question");
		saved.delete();
		saved.mkdir();
		clickLater(menuItem("File", "Close"));
		answer("Question", "Yes");
		assertEquals("Saving of the file failed.", answer("Error", "OK"));
		assertEquals(Arrays.asList("Bob", "Carl"), thumbnails());
		assertEquals("Numerist (saved.txt)", window.getTitle());
		// Cancelling or closing the Exit prompt keeps the window open.
		clickLater(menuItem("File", "Exit"));
		answer("Question", "Cancel");
		clickLater(menuItem("File", "Exit"));
		close("Question");
		assertTrue(window.isShowing());

		// Opening a missing file shows an error and a status label; the title loses the file name,
		// and the entries are left marked as modified.
		clickLater(menuItem("File", "Open"));
		answer("Question", "No");
		chooseFile(new File(folder.getRoot(), "missing.txt"));
		assertEquals("The file was not loaded.", answer("Error", "OK"));
		waitFor(() -> window.getTitle().equals("Numerist"));
		assertNotNull(find(window.getContentPane(), JLabel.class, "File not successfully loaded"));
		assertTrue(FileManager.getInstance().fileModified());
	}

	@Test
	public void helpOpensTheProjectAndSupportPagesAndTheAboutBox() throws Exception {
		// The test expects each URL that the Help menu opens as one line of the file named by
		// NUMERIST_BROWSER_LOG, and deletes that file first so that its creation shows the first
		// launch.
		File log = new File(System.getenv("NUMERIST_BROWSER_LOG"));
		log.delete();
		clickLater(menuItem("Help", "WWW of project"));
		waitFor(() -> log.exists());
		clickLater(menuItem("Help", "Support online"));
		waitFor(() -> Files.readAllLines(log.toPath()).size() == 2);
		assertEquals(Arrays.asList("http://www.numerist.example/software/numerist",
				"http://www.numerist.example/software/numerist/support"), Files.readAllLines(log.toPath()));

		clickLater(menuItem("Help", "About"));
		// The About box message is expected to start with the program name and its version.
		String about = answer("About", "OK");
		assertTrue(about, about.startsWith("NUMERIST\nVersion: 0.1\n"));
	}

	/** Drags with the real mouse from one diagram to another, holding Ctrl for a copy. */
	private static void drag(Robot robot, Diagram from, Diagram to, boolean copy) throws Exception {
		Point start = onEdt(() -> from.getLocationOnScreen());
		Point end = onEdt(() -> to.getLocationOnScreen());
		// The press point lies a third of the way down the source and the release point at the
		// centre of the target.
		start.translate(from.getWidth() / 2, from.getHeight() / 3);
		end.translate(to.getWidth() / 2, to.getHeight() / 2);
		robot.setAutoDelay(20);
		robot.mouseMove(start.x, start.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		if (copy)
			robot.keyPress(KeyEvent.VK_CONTROL);
		// The cursor moves in 30 even steps, so the motion events let the drag be recognised; step
		// 30 lands exactly on the end point.
		for (int i = 1; i <= 30; i++)
			robot.mouseMove(start.x + (end.x - start.x) * i / 30, start.y + (end.y - start.y) * i / 30);
		// The pause before release lets the drop target register the drag over it, and waitForIdle
		// lets the drop finish before the test goes on.
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		if (copy)
			robot.keyRelease(KeyEvent.VK_CONTROL);
		robot.waitForIdle();
	}

	/** The colour painted in the middle of the diagram. */
	private static Color centerColor(Diagram diagram) throws Exception {
		// Paints the diagram into an off-screen RGB image of its own size and reads the pixel at
		// its middle.
		return onEdt(() -> {
			BufferedImage image = new BufferedImage(diagram.getWidth(), diagram.getHeight(), BufferedImage.TYPE_INT_RGB);
			diagram.paint(image.getGraphics());
			return new Color(image.getRGB(diagram.getWidth() / 2, diagram.getHeight() / 2));
		});
	}
}
