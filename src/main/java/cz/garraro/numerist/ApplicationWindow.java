package cz.garraro.numerist;

import cz.garraro.utils.BrowserLauncher;
import cz.garraro.utils.MenuAdapter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;

public class ApplicationWindow extends
												   JFrame
                                               implements
												   ActionListener, Constants

{
	
	/***********************************************************
	***********************************************************
	**********                                      ***********
	**********              PROMENNE                ***********
	**********                                      ***********
	***********************************************************
	***********************************************************/

	/***********************************************************
	**********                 OBEC                 ***********
	***********************************************************/

	/** instance singletonu */
	private static ApplicationWindow wndInstance = null;
	/** minimalni sirka hlavniho okna */
	private final int MINWIDTH = 800;
	/** minimalni vyska hlavniho okna */
	private final int MINHEIGHT = 600;
	/** logicka hodnota potvrzujici, ze se ma vykreslit zpracovani vice zapisu */
	private boolean dualViewModeActive;
	/** velikost miniatury vyobrazeni zapisu v panelu thumbnails */
	public final static int THUMBNAIL_SIZE = 100;
	/** vodorovna mezera mezi miniaturami */
	public final static int THUMBNAIL_PADDING_HORIZ = 10;
	/** odstup "diagramu" od bocniho okraje */
	public final static int FULLDIAGRAM_PADDING_HORIZ = 50;	
	/** dimstruktura miniatury vyobrazeni zapisu (v panelu thumbnails)  */
	private static final Dimension THUMBNAIL_DIMENSION = new Dimension(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
	/** barva pozadi hlavniho vykreslovaciho panelu */
	private final static Color contentPanelBackgroundColor = Color.BLACK;
	/** barva pozadi thumbnails panelu */
	private final static Color topPanelBackgroundColor = Color.DARK_GRAY;
	/** barva popisky nad diagramem zapisu */
	private final static Color topLabelColor = Color.YELLOW;
	/** barva info popisky v dolni castu panelu */
	private final static Color bottomLabelColor = Color.RED;


	/** TLACITKO PRO PRIDANI NOVEHO ZAPISU */
	private JButton jbAdd;
	/** TLACITKO PRO PREPINANI MEZI MODY */
	private JButton jbChangeMode;
	/** TLACITKO KONFIGURACE */
	private JButton jbSettings;

	/** Labely zobrazujuci vlastni text zapisu nad diagramama */
	private JLabel[] topLabels;
	/** text u dolni strany panelu */
	private JLabel bottomLabel;
	/** odsazeni popisku nad diagramy */
	private final static Insets topLabelInsets = new Insets(20, 20, 20, 20);
	/** nastaveni padding popisku dole */
	private final static Insets bottomLabelInsets = new Insets(20, 0, 20, 0);
	/** nastaveni padding diagramu zleva a zprava (konstantni okraje pozadi) */
	private final static Insets diagramInsets = new Insets(0, FULLDIAGRAM_PADDING_HORIZ, 0, FULLDIAGRAM_PADDING_HORIZ);

	/** MENU - NABIDKA NOVY */
	private JMenuItem jmiNewFile;
	/** MENU - NABIDKA OTEVRIT */
	private JMenuItem jmiOpenFile;
	/** MENU - NABIDKA ULOZIT */
	private JMenuItem jmiSave;
	/** MENU - NABIDKA ULOZIT JAKO */
	private JMenuItem jmiSaveAs;
	/** MENU - NABIDKA ZAVRIT */
	private JMenuItem jmiClose;
	/** MENU - NABIDKA KONEC */
	private JMenuItem jmiExit;
	/** MENU - NABIDKA PRIDAT ZAPIS */
	private JMenuItem jmiAdd;
	/** MENU - POLOZKA MAZAT VYBRANE */
	private JMenuItem jmiDeleteSelected;
	/** MENU - POLOZKA MAZAT VSE */
	private JMenuItem jmiDeleteAll;
	/** MENU - POLOZKA VYMAZAT VYKRESLENE ZAPISY */
	private JMenuItem jmiClearDiagrams;
	/** MENU - NABIDKA O PROGRAMU */
	private JMenuItem jmiAbout;
	/** MENU - NABIDKA URCITE WWW */
	private JMenuItem jmiWebsite;
	/** MENU - NABIDKA SUPPORT ONLINE */
	private JMenuItem jmiSupportOnline;
	/** MENU - NABIDKA RADENI PODLE */
	private JMenu jmSort;
	/** MENU - NABIDKA RADIT ABECEDNE */
	private JMenuItem jmSortAlphabetically;
	/** MENU - NABIDKA PODLE JMEN */
	private JMenuItem jmiSortAlphabeticallyByFirstName;
	/** MENU - NABIDKA PODLE PRIJMENI */
	private JMenuItem jmiSortAlphabeticallyByLastName;
	/** MENU - NABIDKA CASEM */
	private JMenuItem jmiSortChronologically;
	/** MENU - NABIDKA PODLE NUMERICKYCH HODNOT */
	private JMenuItem jmiSortByNumbers;
	/** MENU - POLOZKA SESTUPNE RAZENI */
	private JCheckBoxMenuItem jcbmiDescendingSortOrder;

	
	/** VYKRESLOVACI PANEL */
	private JPanel panel;
    /** PANEL NA VRCHU PRO MINIATURY JMEN */
    private JPanel topPanel;
    /** PRED ULOZENIM SE ZOBRAZI DOTAZ, ZDA ULOZIT */
    private final static boolean CONFIRM_SAVE = true;
    /** ULOZENI BEZ DOTAZU */
    private final static boolean CONFIRM_SAVE_NOT_REQUIRED = false;

    /** dialog jmena souboru se "ulozit jako" pokusi nastavit jmeno akt. souboru */
    private final static boolean ASSIGN_FILE = true;
    /** dialog nastaveni jmena souboru, soubor nebude zapsan do globalni promenne reprezentujici
     * soubor (v {@link FileManager}) */
    private final static boolean DONT_ASSIGN_FILE = false;





    /***********************************************************
	***********************************************************
	**********                                      ***********
	**********             METODY                   ***********
	**********                                      ***********
	***********************************************************
	***********************************************************/

	/***********************************************************
	**********                 OBEC                 ***********
	***********************************************************/

	/**
	 * vytvareci metoda {@link ApplicationWindow} singletonu
	 */
	public static ApplicationWindow getInstance() {
		if (wndInstance == null)
			wndInstance = new ApplicationWindow();
		return wndInstance;
	}

	/**
	 * konstruktor {@link ApplicationWindow}
	 */
	private ApplicationWindow() {
		this.setMinimumSize(new Dimension(MINWIDTH, MINHEIGHT));

		// Closing is routed through quit, which can refuse when the user cancels the save prompt.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		this.setBackground(contentPanelBackgroundColor);

		dualViewModeActive = false;
		// Must be read before buildPanels below, which adds the second label and diagram only when
		// this flag is set.
		if (Preferences.getInstance().getPreference(Preferences.PREFERENCE_APPLICATION_VIEW).equalsIgnoreCase(Preferences.PREFERENCE_DUAL_VIEW))
			dualViewModeActive = true;

		updateWindowTitle();
		createMenu();
		buildPanels();
		pack();

		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent event) {
				resizing();
			}
		});

		setResizable(true);

		// CTENI EVENTU UZAVIRANI OKNA
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				quit();
			}

		});


	} // konec konstruktoru {@link ApplicationWindow}

	/** Prida platname panely do okna */
	private void buildPanels() {
		Container c = getContentPane();
		appendContentPanels(c);
		appendBottomPanel(c);
	} // konec metody buildPanels


	/** Prida menu do hornimi casti okna */
	private void createMenu() {
		final SharedActions sharedActions = SharedActions.getInstance();

		JMenuBar jmbMenu = new JMenuBar();

		/** SOUBOR */
		JMenu jmFile = new JMenu(Texts.get("File"));
		jmFile.add(jmiNewFile = new JMenuItem(Texts.get("New")));
		jmiNewFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		jmiNewFile.addActionListener(this);

		jmFile.add(jmiOpenFile = new JMenuItem(Texts.get("Open")));
		jmiOpenFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		jmiOpenFile.addActionListener(this);
		jmFile.add(jmiSave = new JMenuItem(Texts.get("Save")));
		jmiSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		jmiSave.addActionListener(this);
		jmFile.add(jmiSaveAs = new JMenuItem(Texts.get("Save_As")));
		jmiSaveAs.addActionListener(this);
		jmFile.add(jmiClose = new JMenuItem(Texts.get("Close")));
		jmiClose.setEnabled(false);
		jmiClose.addActionListener(this);
		jmFile.add(jmiExit = new JMenuItem(Texts.get("Exit")));
		jmiExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
		jmiExit.addActionListener(this);

		jmFile.addMenuListener(new MenuAdapter() {
			public void menuSelected(MenuEvent e) {
				// Enabled states are computed each time the menu opens, not when the underlying
				// state changes.
				jmiClose.setEnabled(FileManager.getInstance().getCurrentFilename() != null);
				jmiSave.setEnabled(sharedActions.actionTest(SharedActions.Actions.SAVE_FILE));
			}

		});

		jmbMenu.add(jmFile);

		/** POLOZKY */
		JMenu jmEntries = new JMenu(Texts.get("Entries"));
		jmEntries.add(jmiAdd = new JMenuItem(Texts.get("Add_entry")));
		jmiAdd.addActionListener(this);

		jmEntries.addSeparator();

		jmEntries.add(jmiDeleteSelected = new JMenuItem());
		jmiDeleteSelected.setAction(sharedActions.getAction(SharedActions.Actions.DELETE_SELECTED));
		jmiDeleteSelected.setText(Texts.get("Delete_selected"));

		jmEntries.add(jmiDeleteAll = new JMenuItem());
		jmiDeleteAll.setAction(sharedActions.getAction(SharedActions.Actions.DELETE_ALL));
		jmiDeleteAll.setText(Texts.get("Delete_all"));

		jmEntries.addSeparator();

		// RAZENI
		jmSort = new JMenu(Texts.get("Sort"));

		jmSort.add(jmSortAlphabetically = new JMenu(Texts.get("alphabetically")));

		jmSortAlphabetically.add(jmiSortAlphabeticallyByFirstName = new JMenuItem());
		jmiSortAlphabeticallyByFirstName.setAction(sharedActions.getAction(SharedActions.Actions.SORT_ITEMS, Manager.SORT_TYPE.ALPHABETICALLY_BY_FIRSTNAME));
		jmiSortAlphabeticallyByFirstName.setText(Texts.get("by_firstname"));

		jmSortAlphabetically.add(jmiSortAlphabeticallyByLastName = new JMenuItem());
		jmiSortAlphabeticallyByLastName.setAction(sharedActions.getAction(SharedActions.Actions.SORT_ITEMS, Manager.SORT_TYPE.ALPHABETICALLY_BY_LASTNAME));
		jmiSortAlphabeticallyByLastName.setText(Texts.get("by_lastname"));

		jmSort.add(jmiSortChronologically = new JMenuItem());
		jmiSortChronologically.setAction(sharedActions.getAction(SharedActions.Actions.SORT_ITEMS, Manager.SORT_TYPE.CHRONOLOGICALLY));
		jmiSortChronologically.setText(Texts.get("chronologically"));

		jmSort.add(jmiSortByNumbers = new JMenuItem());
		jmiSortByNumbers.setAction(sharedActions.getAction(SharedActions.Actions.SORT_ITEMS, Manager.SORT_TYPE.BY_NUMBER_FREQS));
		jmiSortByNumbers.setText(Texts.get("by_number_frequencies"));

		jmEntries.add(jmSort);

		jmEntries.add(jcbmiDescendingSortOrder = new JCheckBoxMenuItem());
		jcbmiDescendingSortOrder.setState(false);
		jcbmiDescendingSortOrder.setAction(sharedActions.getAction(SharedActions.Actions.CHANGE_SORT_TYPE));
		jcbmiDescendingSortOrder.setText(Texts.get("Descending_sorting"));

		jmEntries.addMenuListener(new MenuAdapter() {
			public void menuSelected(MenuEvent e) {
				jmiDeleteSelected.setEnabled(sharedActions.actionTest(SharedActions.Actions.DELETE_SELECTED));
				jmiDeleteAll.setEnabled(sharedActions.actionTest(SharedActions.Actions.DELETE_ALL));
				jmSort.setEnabled(sharedActions.actionTest(SharedActions.Actions.SORT_ITEMS));
				jcbmiDescendingSortOrder.setEnabled(sharedActions.actionTest(SharedActions.Actions.SORT_ITEMS));

				// The check box is resynced from the Manager on every opening, since sorting order
				// can change elsewhere.
				jcbmiDescendingSortOrder.setState(!Manager.getInstance().currentSortingOrderAscending());
			}

		});

		jmbMenu.add(jmEntries);

		/** POHLED */
		JMenu jmView = new JMenu(Texts.get("View"));
		jmView.add(jmiClearDiagrams = new JMenuItem());
		jmiClearDiagrams.setAction(sharedActions.getAction(SharedActions.Actions.CLEAR_DIAGRAMS));
		jmiClearDiagrams.setText(Texts.get("Clear_diagrams"));

		jmView.addMenuListener(new MenuAdapter() {
			public void menuSelected(MenuEvent e) {
				jmiClearDiagrams.setEnabled(sharedActions.actionTest(SharedActions.Actions.CLEAR_DIAGRAMS));
			}

		});
		jmbMenu.add(jmView);


		/** NASTAVENI */
		JMenu jmSettings = new JMenu(Texts.get("Tools"));
		JMenuItem jmiSettings = new JMenuItem(Texts.get("Settings"));
		jmiSettings.setEnabled(false);

		jmSettings.add(jmiSettings);

		jmbMenu.add(jmSettings);


		/** MENU HELP */
		JMenu jmHelp = new JMenu(Texts.get("Help"));
		jmHelp.add(jmiWebsite = new JMenuItem(Texts.get("WWW_of_project")));
		jmiWebsite.addActionListener(this);
		jmHelp.add(jmiSupportOnline = new JMenuItem(Texts.get("Support_online")));
		jmiSupportOnline.addActionListener(this);
		jmHelp.add(jmiAbout = new JMenuItem(Texts.get("About")));
		jmiAbout.addActionListener(this);
		jmbMenu.add(jmHelp);

		setJMenuBar(jmbMenu);
	}

	
	/***********************************************************
	**********           PANELY V APLIKACNIM OKNE   ***********
	***********************************************************/
	
	private void appendContentPanels(Container c) {
		GridBagConstraints gbConstraints = new GridBagConstraints();

		
		/** Panel s diagramy */
		panel = new JPanel();

		panel.setOpaque(true);
		panel.setBackground(contentPanelBackgroundColor);
		panel.setLayout(new GridBagLayout());

		topLabels = new JLabel[2];
		topLabels[0] = new JLabel(); topLabels[1] = new JLabel();
		topLabels[0].setForeground(topLabelColor);
		topLabels[1].setForeground(topLabelColor);

		gbConstraints.insets = topLabelInsets;
		panel.add(topLabels[0], gbConstraints);
		if (dualViewModeActive)
			panel.add(topLabels[1], gbConstraints);

		gbConstraints.gridy = 1;
		gbConstraints.insets = diagramInsets;
		panel.add(EmptyDiagram.getInstance(0), gbConstraints);

		if (dualViewModeActive) {
			gbConstraints.gridx = 1;
			panel.add(EmptyDiagram.getInstance(1), gbConstraints);}

		bottomLabel = new JLabel();
		bottomLabel.setForeground(bottomLabelColor);
		updateLabel(null);

		gbConstraints.gridx = 0;
		gbConstraints.gridy = 2;
		// In dual mode the bottom label spans both diagram columns.
		gbConstraints.gridwidth = dualViewModeActive ? 2 : 1;
		gbConstraints.insets = bottomLabelInsets;
		panel.add(bottomLabel, gbConstraints);


		/** panel s miniaturama */
		topPanel = new JPanel();
		topPanel.setOpaque(true);
		topPanel.setBackground(topPanelBackgroundColor);

		FlowLayout tpLayout = new FlowLayout();
		tpLayout.setHgap(THUMBNAIL_PADDING_HORIZ);

		// Height 114 = thumbnail 100 + FlowLayout's default vertical gap of 5 above and below +
		// the bevel border's 2 px top and bottom.
		topPanel.setPreferredSize(new Dimension(getWidth(), THUMBNAIL_SIZE + 10 + 2 * 2));
		topPanel.setBorder(BorderFactory.createLoweredBevelBorder());

		topPanel.setLayout(tpLayout);
		topPanel.addMouseWheelListener(new topPanelMouseWheelListener());

		c.add(topPanel, BorderLayout.NORTH);

		c.add(panel, BorderLayout.CENTER);

	}

	/** pripoji dolni panel s tlacitky (add new entry, dual view, settings)
	 */
	private void appendBottomPanel(Container c) {
		JPanel jpPanel = new JPanel();
		jpPanel.setOpaque(true);

		jpPanel.add(jbAdd = new JButton(Texts.get("Add_new_entry")));
		jbAdd.addActionListener(this);
		
		jpPanel.add(jbChangeMode = new JButton(Texts.get("Dual_view_mode")));
		jbChangeMode.addActionListener(this);
		updateChangeModeButton();

		jbSettings = new JButton(Texts.get("Settings"));
		jbSettings.setEnabled(false);
		jpPanel.add(jbSettings);

		c.add(jpPanel, BorderLayout.SOUTH);
	}

	/** aktualizuje popisky nad diagramy v hornim okraji panelu */
	public void updateLabels() {
		int diagramsCount = getCurrentNumberOfDiagramPositions(false);
		String textToSet;

		// The count is 1 or 2, matching the two topLabels; a label over an empty diagram gets null
		// text.
		for (int pos = 0; pos < diagramsCount; pos++) {
			Diagram tDiagram = getDiagramOnPos(pos, false);

			textToSet = (tDiagram.isEmpty() ? null :
				  tDiagram.getEntry().getSourceString() +
				  (tDiagram.isCopy() ?
				   " / " + Texts.get("copy") :
				   ""));

			topLabels[pos].setText(textToSet);
		}
	}


	/** set view mode to one of the provided ones */
	public void setViewMode(boolean enableDualViewMode) {
		boolean currentlyDualViewActive = dualViewIsActive();

		// Acts only when the requested mode differs from the current one; asking for the mode
		// already active does nothing.
		if (!(currentlyDualViewActive && enableDualViewMode) &&
			!(!currentlyDualViewActive && !enableDualViewMode)) {
			if (enableDualViewMode) {
				GridBagConstraints gbConstraints = new GridBagConstraints();

				gbConstraints.insets = topLabelInsets;
				topLabels[1].setText("");
				// The position is read while the flag still says single mode, so it is 1: the
				// second label goes in at index 1 and pushes the single diagram to index 2. The
				// flag must not be set before this step.
				panel.add(topLabels[1], gbConstraints, getDiagramPositions(false).next());
				panel.revalidate();

				gbConstraints.insets = diagramInsets;
				gbConstraints.gridx = 1;

				// index of the first diagram, shifted by the inserted label
				int firstInsertPos = getDiagramPositions(false).next() + 1;
				// the new diagram takes the width of the existing one
				int width = panel.getComponent(firstInsertPos).getWidth();

				EmptyDiagram emptyDiagram = EmptyDiagram.getInstance(1);
				emptyDiagram.setNewSize(new Dimension(width, width));

				// Pre-increment puts the new diagram at index 3, right after the first one,
				// leaving the bottom label last at index 4, as the dual-mode layout requires.
				panel.add(emptyDiagram, gbConstraints, ++firstInsertPos);
			}
			else {
				// Must run while the flag still says dual mode; afterwards position 1 is out of
				// range and this returns null.
				Diagram secondDiagramToRemove = getDiagramOnPos(1, false);

				panel.remove(topLabels[1]);
				panel.remove(secondDiagramToRemove);
			}

			// Set only after the components have been rearranged, because both branches above read
			// offsets and positions for the old mode.
			dualViewModeActive = enableDualViewMode;

			validate();
			repaint();
		}
	}

	/** @return TRUE if dual view working mode (program allows to work with two diagrams
	 * at the same time) has been activated */
	public boolean dualViewIsActive() {
		return dualViewModeActive;
	}


	/** @return true only if all diagrams are empty (have not been allocated) */
	public boolean isContentPanelEmpty() {
		int comps = getMaxNoOfDiagramsInPanel(false);

		// Counts down from 1 or 2 instead of asking the iterator whether more remain.
		for (Iterator<Integer> iterator = getDiagramPositions(false); comps-- > 0;)
			if (!((Diagram) panel.getComponent(iterator.next())).isEmpty())
				return false;

		return true;
	}

	public void setDiagram(Diagram diagram, int pos, boolean insideTopPanel) {
		setDiagram(diagram, pos, insideTopPanel, false);
	}

	/** Sets the {@link cz.garraro.numerist.Diagram} on required position. Whether the
	 * diagram has been set as <i>thumbnail</i> declared inside supplied <code>diagram</code>
	 * parameter
	 */
	public void setDiagram(Diagram diagram, int pos) 
	{
		// Null is rejected here because null means removal in the other overloads; use
		// removeDiagram to clear a slot.
		if (diagram == null)
			throw new IllegalArgumentException("calling append/replace diagram method, but valid diagram not supplied");
		setDiagram(diagram, pos, diagram.isThumbnail());
	}

	protected void setDiagram(Diagram diagram, int pos, boolean insideTopPanel, boolean insertBefore ) {
		/** null diagram means the diagram on the position is removed */
		boolean remove = diagram == null;

		/* possibility to setDiagram (new diagram or null - removing the old)
		on given position (0 = the very first of the two, 1 = the other) */
		if (!insideTopPanel)
			pos += getDiagramPositions(insideTopPanel).next();

		JPanel updatedPanel = insideTopPanel ? topPanel : panel;

		// Replace rather than insert: the current occupant is removed first unless insertBefore is
		// set. A position equal to the component count removes nothing, so the diagram is
		// appended.
		if (updatedPanel.getComponentCount() > pos && !insertBefore)
			updatedPanel.remove(pos);
		// In the main panel a removal never leaves a gap; the slot gets the shared empty
		// placeholder for that position, so the panel keeps the component count the fixed offsets
		// assume. In the top panel a removal shifts later thumbnails one place left.
		if (remove && !insideTopPanel) {
			diagram = EmptyDiagram.getInstance(pos - getDiagramPositions(insideTopPanel).next());
			remove = false;
		}

		if (!remove) {
			diagram.setPreferredSize(diagram.getSize());
			if (insideTopPanel) {
				// Every thumbnail added registers the Manager as an observer of its entry.
				diagram.fetchEntry().addObserver(Manager.getInstance());
				updatedPanel.add(diagram, pos);
			}
			else {
				GridBagConstraints gbConstraints = new GridBagConstraints();
				// Maps the panel index to a grid column: single mode index 1 gives 0; dual mode
				// index 2 gives 0 and index 3 gives 1.
				gbConstraints.gridx = ((pos - 1)/2);
				gbConstraints.gridy = 1;
				gbConstraints.insets = diagramInsets;
				updatedPanel.add(diagram, gbConstraints, pos);
			}
		}
		updateLabels();

		repaint();
		validate();
	}
		

	public void removeDiagram(int pos, boolean insideTopPanel) {
		setDiagram(null, pos, insideTopPanel);
	}

	public void removeDiagram(Diagram diagram, boolean insideTopPanel) {
		setDiagram(null, getPosOfDiagram(diagram, insideTopPanel), insideTopPanel);
	}

	/** @param diagram if same diagram appears in more than one position -- those cases are expected not to
	 * happen, first occurence (in first position where found) is used 
	 */
	public int getPosOfDiagram(Diagram diagram, boolean insideTopPanel) {
		Iterator<Integer> iterator = getDiagramPositions(insideTopPanel);
		int pos = -1, tempPos = -1;

		while (iterator.hasNext()) {
			tempPos += 1;
			// Diagrams are matched by hashCode. The counter starts at -1 and is incremented before
			// the check, so the first position tested is 0; -1 is returned when nothing matches.
			if (getDiagramOnPos(tempPos, insideTopPanel).hashCode() ==
				diagram.hashCode()) { 
				pos = tempPos;
				break;
			}
			iterator.next();
		}

		return pos;
	}

	/**
	 * @return the position (0 = first, 1 = other, -1 = not found) of determined {@link Diagram}
	 */
	public int getPosOfDiagram(Diagram diagram) {
		return getPosOfDiagram(diagram, diagram.isThumbnail());
	}

	/**
	 * @param pos position of the diagram (0 = far left)
	 * @return the diagram or null if the position is out of range
	 */
	protected Diagram getDiagramOnPos(int pos, boolean insideTopPanel) {
		if (pos >= getCurrentNumberOfDiagramPositions(insideTopPanel))
			return null;

		return insideTopPanel ?
				(Diagram)topPanel.getComponent(pos) :
				(Diagram)panel.getComponent(getDiagramPositions(false).next() + pos);
	}

	protected int getCurrentNumberOfDiagramPositions(boolean insideTopPanel) {
		return insideTopPanel ? topPanel.getComponentCount() : getMaxNoOfDiagramsInPanel(insideTopPanel);
	}

	/** @return position of first empty component or -1 if the area is
	 * not free
	 */
	public int getFreePosition(boolean insideTopPanel) {
		int num = getMaxNoOfDiagramsInPanel(insideTopPanel),
			cnum;

		if (insideTopPanel)
			return (num > (cnum = topPanel.getComponentCount()) ? cnum : -1);

		Iterator<Integer> positions = getDiagramPositions(insideTopPanel);
		int i = -1;

		// The returned index is relative (0 = first diagram), not the panel index.
		while (positions.hasNext()) {
			i += 1;
			if (((Diagram)panel.getComponent(positions.next())).isEmpty())
				return i;
		}

		return -1;
	}

	/** @return dimension of the diagram placed (self-controlled)
	 * inside {@link ApplicationWindow} client area
	 */
	public Dimension getDiagramDimension(boolean thumbnail) {
		if (thumbnail)
			return THUMBNAIL_DIMENSION;
		else {
			// Square side limited by height (minus thumbnail row and padding) and by half the
			// width (minus side padding). Example: a 1000x700 panel gives min(700 - 100 - 30, 500
			// - 100) = min(570, 400) = 400.
			int fullDimSize = Math.min(panel.getHeight() - THUMBNAIL_SIZE - THUMBNAIL_PADDING_HORIZ*3, panel.getWidth()/2 - FULLDIAGRAM_PADDING_HORIZ*2);
		return new Dimension(fullDimSize, fullDimSize);
		}
	}

	/** @return maximum number of diagrams in panel;
	 * number of thumbnails fitting the top panel width,
	 * or 1 or 2 diagrams in main panel (grid)
	 */
	public int getMaxNoOfDiagramsInPanel(boolean insideTopPanel) {
		if (!insideTopPanel) {
			return dualViewIsActive() ? 2 : 1;
		}

		// Thumbnails that fit the window width minus 50 px on each side, each taking 100 px plus a
		// 10 px gap. Example: width 800 gives (800 - 100) / 110 = 6, using integer division.
		return (this.getWidth() - FULLDIAGRAM_PADDING_HORIZ*2) /
			   (THUMBNAIL_SIZE + THUMBNAIL_PADDING_HORIZ);
	}

	/** @return if are there empty diagrams in the selected panel
	 */
	public boolean areaFree(boolean insideTopPanel) {
		return getFreePosition(insideTopPanel) >= 0;
	}

	/**
	 * The main panel's child order is fixed: in single mode label 0, diagram, bottom label
	 * (diagram at index 1); in dual mode label 0, label 1, diagram 0, diagram 1, bottom label
	 * (diagrams at 2 and 3). Every index offset for the main panel depends on this order, so
	 * adding a component to the panel means updating these numbers. The top panel holds only
	 * thumbnails, so its positions are simply 0 to count - 1.
	 */
	private Iterator<Integer> getDiagramPositions(boolean inTopPanel) {
		ArrayList<Integer> positions = new ArrayList<Integer>();

		if (inTopPanel) {
			int thumbnailsCount = getCurrentNumberOfDiagramPositions(true);
			for (int i = 0; i < thumbnailsCount; i++)
				positions.add(i);
		}
		// from panel
		else
		if (dualViewIsActive()) {
			positions.add(2);
			positions.add(3);
		}
		else
			positions.add(1);

		return positions.iterator();
	}

	public void deleteAll() {
		clearDiagrams();
		clearThumbnails();
	}

	/** clears the diagram section of the main window */
	public void clearDiagrams() {
		// The maximum is evaluated on each pass; each slot gets its own empty placeholder by
		// index.
		for (int i = 0; i < getMaxNoOfDiagramsInPanel(false); i++)
			setDiagram(EmptyDiagram.getInstance(i), i, false);
	}

	/** clears the thumbnail area
	 * @return entry of the first thumbnail or null if there was none */
	public Item clearThumbnails() {
		int nThumbnails = topPanel.getComponentCount();
		// Taken before the loop, since afterwards the top panel is empty.
		Entry first = nThumbnails > 0 ? ((Diagram)topPanel.getComponent(0)).fetchEntry() : null;

		for (int i = 0; i < nThumbnails; i++)
			// diagram number 0 is used just to ensure all of them has been removed
			removeDiagram(0, true);

		return first;
	}

	/***********************************************************
	**********     VYKRESLOVACI DILCI KANVY (?)     ***********
	***********************************************************/

	/** metoda reagujici na zmenu velikosti okna
	 * - nastavuje novou velikost diagramu a
	 * - postara se, aby se aktualne zobrazeny diagram(y)
	 * vesel do plochy s diagramy
	 */
	private void resizing() {
		Iterator<Integer> positions = getDiagramPositions(false);
		while (positions.hasNext()) {
			// Every diagram in the main panel gets the same square size; setPreferredSize is
			// needed too because GridBagLayout lays out by preferred size.
			Dimension newDimension = getDiagramDimension(false);

			Diagram tCanvas = (Diagram)panel.getComponent(positions.next());
			tCanvas.setNewSize(newDimension);
			tCanvas.setPreferredSize(newDimension);
		}

		panel.validate();

		/** odstranuje zprava miniatury, ktere se do horniho panelu
		 * nevejdou, jinak miniatury obnovi
		 */
		if (topPanel.getComponentCount() > getMaxNoOfDiagramsInPanel(true))
			while (topPanel.getComponentCount() > getMaxNoOfDiagramsInPanel(true))
				removeDiagram(topPanel.getComponentCount()-1, true);
		else
			Manager.getInstance().refreshThumbnails();
	}




	/***********************************************************
	**********           UKONCENI APLIKACE          ***********
	***********************************************************/
	
	private void quit() {
		// Quitting continues without a prompt when nothing has been modified; a cancelled or
		// failed save keeps the window open.
		if (FileManager.getInstance().fileModified()) {
			if (!saveDialog(CONFIRM_SAVE, ASSIGN_FILE))
				return;
		}
		dispose();
		Application.quit();
	}


	/***********************************************************
	 **********                METODY PRO GUI        ***********
	 ***********************************************************/

	/** AKTUALIZUJE VZHLED TLACITKA PRO ZMENU
	 * MODU ZOBRAZENI
	 */
	private void updateChangeModeButton() {
		boolean isDualView = dualViewIsActive();

		Color jButtonDefaultForegroundColor = UIManager.getColor("Button.foreground");
		Font jButtonDefaultFont = UIManager.getFont("Button.font");

		// In dual mode the button is drawn bold in the content background colour to show the mode
		// is on; in single mode the look-and-feel defaults are restored.
		jbChangeMode.setForeground(!isDualView ?
									jButtonDefaultForegroundColor :
									contentPanelBackgroundColor);
		jbChangeMode.setFont(!isDualView ?
									jButtonDefaultFont :
									new Font(jButtonDefaultFont.getName(),
											 Font.BOLD, jButtonDefaultFont.getSize()));
	}


	/***********************************************************
	 **********         MENU-RELATED POZADAVKY       ***********
	 ***********************************************************/

	public void actionPerformed(ActionEvent e) {
		Object actionSource = e.getSource();
		
		if (actionSource == jmiExit)
			quit();
		
		else
		if ((actionSource == jmiAdd) ||
			(actionSource == jbAdd)) {
			new EntryDialog(null,
					StyleManager.findAllStyles(),
					StyleManager.getCurrentStyle().getName());
		}
		else
		if (actionSource == jbChangeMode) {
			setViewMode(!dualViewIsActive());
			updateChangeModeButton();
		}
		else
		if (actionSource == jmiAbout)
			JOptionPane.showMessageDialog(this,
												new StringBuilder().append( APPNAME.toUpperCase()).append("\n")
												.append( Texts.get("Version")).append(": ").append( VERSION).append("\n")
												.append( Texts.get("License")).append(": ").append( LICENSE).append("\n")
												.append( Texts.get("Author")).append(": ").append( "Jan Novak").append(" (").append( "author@numerist.example").append(")\n")
												.toString(),
												
										  Texts.get("About"),
										  JOptionPane.INFORMATION_MESSAGE);
		else
		if ((actionSource == jmiWebsite) ||
			(actionSource == jmiSupportOnline)) {
			String URL = "http://www.numerist.example/software/numerist";
			// The support page is the project page with "/support" appended.
			if (actionSource == jmiSupportOnline)
				URL = URL.concat(PROJECT_SUPPORT_RELATIVE_URL);

			if (!BrowserLauncher.launchURL(URL))
				JOptionPane.showMessageDialog(this, Texts.get(
						"Could_not_run_browser_with_URL") + URL, APPNAME, JOptionPane.WARNING_MESSAGE);
		}
		// NACTENI ZE SOUBORU
		else
		if (actionSource == jmiOpenFile) {
			String filename = null;
			JFileChooser fileChooser = new JFileChooser();
			FileManager fManager = FileManager.getInstance(); 
			boolean openingSuccess = true;
			boolean openingCancelled = false;

			try {
				// The return still runs the finally block; openingCancelled is set first so that
				// block leaves the label, filename and title alone.
				if (fManager.fileModified())
					if (!saveDialog(CONFIRM_SAVE, ASSIGN_FILE)) {
						openingCancelled = true;
						return;
					}

				int fileChoice = fileChooser.showOpenDialog( null );
				if (fileChoice == JFileChooser.APPROVE_OPTION) {
					filename = fileChooser.getSelectedFile().getAbsolutePath();

					openingSuccess = Manager.getInstance().setEntriesFromFile(filename);
				}
				else
					openingCancelled = true;

			} catch (FileNotFoundException ex) {
				System.err.println("file '" + filename + "' was not found when loading entries");
				openingSuccess = false;
				JOptionPane.showMessageDialog(this, Texts.get("File_not_loaded"), Texts.get("Error"),
									  JOptionPane.ERROR_MESSAGE);
			} catch (IOException ex) {
				System.err.println("loading entries from file '" + filename + "' failed");
				
				openingSuccess = false;
				JOptionPane.showMessageDialog(this, Texts.get("File_loading_failed"), Texts.get("Error"),
									  JOptionPane.ERROR_MESSAGE);
			} finally {
				if (!openingCancelled) {
					if (!openingSuccess) {
						// On a failed load the current filename is cleared, so the title no longer
						// names the file.
						fManager.setCurrentFilename(null);
						updateLabel(Texts.get("File_not_successfully_loaded"));
					}
					else
						updateLabel(Texts.get("File_loaded"));

					updateWindowTitle();
				}
			}
		}
        else
		if (actionSource == jmiSaveAs) {
			// The chosen file becomes the current one only when no named file is current yet;
			// otherwise a copy is written and the current name stays.
			saveDialog(CONFIRM_SAVE_NOT_REQUIRED, !currentFileNamed());
		}
		else
		if (actionSource == jmiSave) {
			FileManager fManager = FileManager.getInstance();

			if (!currentFileNamed())
				saveDialog(CONFIRM_SAVE_NOT_REQUIRED, ASSIGN_FILE);
			else {
				try {
					fManager.saveFile();
					updateLabel(Texts.get("File_saved"));
				}
				catch (IOException ex) {
					saveError(fManager.getCurrentFilename());
				}
			}
		}
		else
		if ((actionSource == jmiClose) ||
			(actionSource == jmiNewFile)) {
			FileManager fManager = FileManager.getInstance();

			if (fManager.fileModified()) {
				if (currentFileNamed()) {
					try {
						// Only reached for a file that already has a name. Yes saves to that name,
						// No discards the changes, and Cancel, closing the prompt or a failed save
						// aborts before anything is deleted.
						int saveOption = JOptionPane.CANCEL_OPTION;

						if ((saveOption = JOptionPane.showConfirmDialog(this,
																	Texts.get("Save_modified_file?"),
																	Texts.get("Question"),
																	JOptionPane.YES_NO_CANCEL_OPTION)) ==
							JOptionPane.CANCEL_OPTION || saveOption == JOptionPane.CLOSED_OPTION)	// canceled or closed? --> exiting
							return;
						
						else
						if (saveOption == JOptionPane.YES_OPTION) {
							// automatic save to the same filename
							fManager.saveFile();
							updateLabel(Texts.get("File_saved"));
						}
					} catch (IOException ex) {
						saveError(fManager.getCurrentFilename());
						return;
					}
				}
				else {
					if (!saveDialog(CONFIRM_SAVE, ASSIGN_FILE))
						return;
				}
			}
			Manager.getInstance().deleteAll();
			// New leaves a placeholder name, Close leaves no name; either way the cleared content
			// is marked unmodified.
			fManager.setCurrentFilename(
					actionSource == jmiNewFile ? Texts.get("unnamed") : null);
			fManager.setFileModifiedFlag(false);

			updateWindowTitle();
		}
	}

	/** Ulozi soubor uzivatelem vybraneho jmena
	 *
	 * @param confirmationIsRequested pred vyberem souboru se uzivatel dotazem zepta, zda chce ulozit
	 * @param assignFile zda se ulozeny soubor nastavi jako aktualni soubor aplikace (TRUE),
	 *                    nebo se jen ulozi kopie (FALSE)
	 *
	 * @return TRUE pokud nebylo zruseno a ulozeni neselhalo
	 */
	private boolean saveDialog(boolean confirmationIsRequested, boolean assignFile) {
		String filename = null;
        int saveOption = JOptionPane.CANCEL_OPTION;
        FileManager fManager = FileManager.getInstance();

		try {
			if (confirmationIsRequested)
                if ((saveOption = JOptionPane.showConfirmDialog(this,
																							Texts.get("Save_modified_file?"),
																							Texts.get("Question"),
																							JOptionPane.YES_NO_CANCEL_OPTION)) ==
						JOptionPane.CANCEL_OPTION || saveOption == JOptionPane.CLOSED_OPTION)	// canceled or closed? --> exiting
					return false;

			// When confirmation was asked and the user chose No, no file is written but true is
			// still returned, so callers go on and discard the changes.
			if (saveOption == JOptionPane.YES_OPTION ||
				!confirmationIsRequested) {
				// select where to save the file
				JFileChooser fileChooser = new JFileChooser();
				int fileChoice = fileChooser.showSaveDialog( null );
				if (fileChoice != JFileChooser.APPROVE_OPTION)
					return false;
				filename = fileChooser.getSelectedFile().getAbsolutePath();

				// The file is written before the name is assigned; if writing throws, the current
				// filename and modified flag stay unchanged and false is returned.
				fManager.saveFileAs(filename);
				updateLabel(Texts.get("File_saved"));

				// should the saved file become the current one?
				if (assignFile) {
					// update current file info in application
					fManager.setCurrentFilename(filename);
					fManager.setFileModifiedFlag(false);
				}
			}

			updateWindowTitle();
			return true;
		}
		catch (IOException ex) {
			saveError(filename);
		}
		return false;
	}

	/** Tells whether the current file has a name; the placeholder that New gives is none. */
	private boolean currentFileNamed() {
		String filename = FileManager.getInstance().getCurrentFilename();
		return filename != null && !filename.equals(Texts.get("unnamed"));
	}

	/** vola se v pripade chyby ulozeni souboru
	 * (pri ukladani aktualniho souboru i pri ukladani pod novym jmenem)
	 */
	private void saveError(String filename) {
		System.err.println("could not save file '" + filename + "'");
		updateLabel(Texts.get("File_not_successfully_saved"));
		JOptionPane.showMessageDialog(this, Texts.get("File_saving_failed"), Texts.get("Error"),
									  JOptionPane.ERROR_MESSAGE);
	}


	/**
	 * rotuje miniatury koleckem mysi, pokud je horni panel plny
	 * a polozek je vic, nez se do nej vejde
	 */
	private class topPanelMouseWheelListener implements

														MouseWheelListener {

		public void mouseWheelMoved(MouseWheelEvent e) {
			// Rotation only applies when the top panel is full and the Manager holds more items
			// than fit; otherwise the wheel is ignored.
			if ((topPanel.getComponentCount() ==
				 getMaxNoOfDiagramsInPanel(true)) &&
				 (Manager.getInstance().getNumberOfItems() >
					  topPanel.getComponentCount())) {
				  Manager.getInstance().rotateThumbnails(e.getWheelRotation());
			}
		}

	}


	/***********************************************************
	 **********     INFORMATIVE-LABEL-RELATED FNC.   ***********
	 ***********************************************************/

	public void updateLabel(String text) {
		if (text == null) {
			// A single space rather than empty text keeps the label's line height, so the layout
			// above does not shift when the message is cleared.
			bottomLabel.setText(" ");
			return;
		}

		bottomLabel.setText(text.length() > 0 ? text : " ");
	}


	/** Updates window title in accord with name of opened/new file */
	private void updateWindowTitle() {
		// Capitalises only the first letter of the name.
		String title = APPNAME.substring(0,1).toUpperCase() + APPNAME.substring(1);
		String filename = FileManager.getInstance().getCurrentFilename();

		if (filename != null)
			title += " (" + (new File(filename)).getName() + ")";

		setTitle(title);
	}
} // konec tridy ApplicationWindow
