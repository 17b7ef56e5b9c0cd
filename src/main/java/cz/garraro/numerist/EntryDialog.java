package cz.garraro.numerist;

import cz.garraro.utils.WindowCenterer;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * JDialog used for adding new entries/modifying existing entries in the numerist application.
 *
 */
public final class EntryDialog extends JDialog implements ActionListener {
	private Entry entry;
	boolean adding;
	private JButton jbOK, jbCancel;
	private JTextField jtextEntry;
	private JComboBox jcmbStyle;
	private JCheckBox jcbUpdateContent;
			
	/**
	 * Creates a new instance of an entry dialog.
	 * @param dialogEntry the entry to use in the dialog. Or <code>null</code> when adding a new one.
	 * @param styleNames array of style names to be used for building a combo box.
	 * @param entryStyle a style name to be initially selected; can be any String - when not found, first style is
	 * selected.
	 */
	public EntryDialog(Entry dialogEntry, String[] styleNames, String entryStyle) {
		ApplicationWindow window=ApplicationWindow.getInstance();
		// fill the properties
		entry=dialogEntry;
		// adding is true exactly when no entry was passed. It decides the title, whether the
		// checkbox exists and which branch OK takes.
		adding=(entry==null);
		// set the title
		this.setTitle(!adding ? Texts.get("Modify_entry") : Texts.get("Add_new_entry"));
		// build the dialog
		this.setLayout(new BoxLayout(getContentPane(),BoxLayout.PAGE_AXIS));
		this.setResizable(false);
		this.setModal(true);
		// create and add the components
		JLabel jlbEntry=new JLabel(Texts.get("String_entry")+": ");
		JLabel jlbStyle=new JLabel(Texts.get("Entry_style")+": ");
		//
		jtextEntry=new JTextField(adding ? "" : entry.getSourceString(),15);
		jcmbStyle=stylesCombo(styleNames,entryStyle);
		//
		GridLayout gridLayout=new GridLayout(2,2,0,2);
		JPanel jpPanel=new JPanel();
		jpPanel.setBorder(new EmptyBorder(10,20,10,20));
		jpPanel.setLayout(gridLayout);
		jpPanel.add(jlbEntry);
		jpPanel.add(jtextEntry);
		jpPanel.add(jlbStyle);
		jpPanel.add(jcmbStyle);
		//
		boolean contentAreaUpdatable=window.areaFree(false) || !adding;
		FlowLayout jpCheckboxesLayout=new FlowLayout(FlowLayout.CENTER);
		JPanel jpCheckboxes=new JPanel();
		jpCheckboxes.setLayout(jpCheckboxesLayout);
		// The checkbox exists only when adding. When modifying, jcbUpdateContent stays null;
		// actionPerformed reads it only in the adding branch.
		if (adding) {
			jcbUpdateContent=new JCheckBox(Texts.get("display_in_content_area"),contentAreaUpdatable);
			jcbUpdateContent.setEnabled(contentAreaUpdatable);
			jpCheckboxes.add(jcbUpdateContent);
		}
		
		jbOK=new JButton(Texts.get("OK"));
		jbOK.addActionListener(this);
		jbOK.setDefaultCapable(true);
		jbCancel=new JButton(Texts.get("Cancel"));
		jbCancel.addActionListener(this);
		// create panel for the buttons
		JPanel jpBtns=new JPanel();
		jpBtns.add(jbOK);
		jpBtns.add(jbCancel);
		// who's the default button?
		this.getRootPane().setDefaultButton(jbOK);
		// add all the components to the dialog
	    this.add(jpPanel);
	    this.add(jpCheckboxes);
	    this.add(jpBtns);
	    this.pack();
	    WindowCenterer.exec(this);
	    // The dialog is modal, so this call blocks until OK or Cancel disposes it. The constructor
	    // returns only after the entry has been added, changed or dropped.
	    this.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent e) {
		// was the cancel button clicked?
		if (e.getSource()==jbCancel) {
		  this.dispose();
		}
		// was the OK button clicked?
		else if (e.getSource()==jbOK) {
		  // fetch the instance of the manager
		  Manager dManager=Manager.getInstance();
		  Style entryStyle;
		  // if can't find style based on combo selection, attempt to fall back & continue
		  if ((entryStyle=StyleManager.getStyle((String) jcmbStyle.getSelectedItem()))==null) {
			  System.err.println("bad style chosen while adding/modifying entry: "+jcmbStyle.getSelectedItem());
			  JOptionPane.showMessageDialog(this,Texts.get("bad_style_default_chosen"),
			    Texts.get("Error"),JOptionPane.WARNING_MESSAGE);
			  // get current style as we can't select anything...
			  entryStyle=StyleManager.getCurrentStyle();
		  }
		  if (adding) {
			 // when adding new ones, register a new entry and add a new diagram, too
			 dManager.addDiagram(entry=dManager.registerEntry(jtextEntry.getText(),entryStyle),jcbUpdateContent.isSelected(),true);
		  } else {
			  // otherwise update the existing entry
			  entry.setString(jtextEntry.getText());
			  entry.setStyle(entryStyle);
			  // and now let the diagram know it has changed in string or style...
			  dManager.update(entry,Constants.ItemEvents.EVENT_ENTRY_CHANGED);
		  }
		  // Every OK marks the file modified, even when text and style are unchanged.
		  FileManager.getInstance().setFileModifiedFlag(true);
		  this.dispose();
		}
	}

	/**
	 * If selectedStyle matches no name, setSelectedIndex is never called and the first item added
	 * stays selected. With duplicate names the last match wins.
	 */
	private JComboBox stylesCombo(String styleNames[], String selectedStyle) {
		JComboBox comboStyle=new JComboBox();
		for (int t=0; t<styleNames.length; t++) {
			comboStyle.addItem(styleNames[t]);
			if (styleNames[t].equals(selectedStyle))
				comboStyle.setSelectedIndex(t);
		}
		return comboStyle;
	}

}
