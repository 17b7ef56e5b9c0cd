/*
 * Sets Czech texts for Swing file chooser and option pane buttons, labels, tooltips and column
 * headers by writing them into the UIManager defaults table. The single static method changes
 * nothing unless the language code is "cs". Swing components read these defaults when their UI is
 * installed, so init should run before the dialogs are created. When a key is put more than once,
 * the later value replaces the earlier one.
 */
package cz.garraro.utils;

import javax.swing.UIManager;

public class FileChooserLocale {

  /**
   * The language must not be null, because language.equals throws NullPointerException on null.
   * Only the exact, case-sensitive "cs" matches, so "CS" or "cs_CZ" leave the look-and-feel
   * defaults untouched.
   */
  public static void init(String language) {
    if (language.equals("cs")) {
      UIManager.put("FileChooser.saveButtonText", "Uložit");
      UIManager.put("FileChooser.cancelButtonText", "Zrušit");
      UIManager.put("FileChooser.saveInLabelText", "Hledej v");
      UIManager.put("FileChooser.fileNameLabelText", "Jméno souboru");
      UIManager.put("FileChooser.filesOfTypeLabelText", "Typ souboru");
      UIManager.put("FileChooser.saveDialogTitleText", "Uložit");
      UIManager.put("FileChooser.acceptAllFileFilterText", "Všechny soubory");
      // These empty tooltips are temporary: each key is put again further down with Czech text,
      // and UIManager keeps only the last value put.
      UIManager.put("FileChooser.upFolderToolTipText", "");
      UIManager.put("FileChooser.homeFolderToolTipText", "");
      UIManager.put("FileChooser.newFolderToolTipText", "");
      UIManager.put("FileChooser.listViewButtonToolTipText", "");
      UIManager.put("FileChooser.detailsViewButtonToolTipText", "");

      // The save and cancel tooltips set here are also overwritten below, so the texts shown are
      // the later ones.
      UIManager.put("FileChooser.saveButtonToolTipText", "Uloží vybraný soubor");
      UIManager.put("FileChooser.cancelButtonToolTipText", "Zrušit dialog");
      // OptionPane keys change every JOptionPane dialog in the application, not only those opened
      // from a file chooser.
      UIManager.put("OptionPane.yesButtonText", "Ano");
      UIManager.put("OptionPane.noButtonText", "Ne");
      UIManager.put("OptionPane.cancelButtonText", "Storno");
      UIManager.put("OptionPane.okButtonText", "OK");
      UIManager.put("FileChooser.lookInLabelText", "Hledat");
      // This replaces "Hledej v" from above for the same key, so the order of these statements
      // decides what the label shows.
      UIManager.put("FileChooser.saveInLabelText", "Uložit do:");
      UIManager.put("FileChooser.fileNameLabelText", "Název souboru:");
      UIManager.put("FileChooser.filesOfTypeLabelText", "Soubory typu:");
      UIManager.put("FileChooser.upFolderToolTipText", "O úroveň výš");
      UIManager.put("FileChooser.upFolderAccessibleName", "Nahoru");
      UIManager.put("FileChooser.homeFolderToolTipText", "Domů");
      UIManager.put("FileChooser.homeFolderAccessibleName", "Domů");
      UIManager.put("FileChooser.newFolderToolTipText", "Vytvoření nového adresáře");
      UIManager.put("FileChooser.newFolderAccessibleName", "Nový adresář");
      UIManager.put("FileChooser.other.newFolder", "Nový adresář");
      UIManager.put("FileChooser.win32.newFolder", "Nový adresář");
      // The {0} is a MessageFormat argument slot, so the braces must stay in the pattern for Swing
      // to substitute its value.
      UIManager.put("FileChooser.win32.newFolder.subsequent", "Nový adresář ({0})");
      UIManager.put("FileChooser.listViewButtonToolTipText", "Seznam");
      UIManager.put("FileChooser.listViewButtonAccessibleName", "Seznam");
      UIManager.put("FileChooser.detailsViewButtonToolTipText", "Podrobnosti");
      UIManager.put("FileChooser.detailsViewButtonAccessibleName", "Podrobnosti");
      UIManager.put("FileChooser.fileDescriptionText", "Generický soubor");
      UIManager.put("FileChooser.directoryDescriptionText", "Adresář");
      UIManager.put("FileChooser.newFolderErrorText", "Chyba při vytvoření adresáře");
      UIManager.put("FileChooser.acceptAllFileFilterText", "Všechny soubory");
      // The cancel button ends up as "Storno", replacing the earlier "Zrušit", which matches the
      // OptionPane cancel text.
      UIManager.put("FileChooser.cancelButtonText", "Storno");
      UIManager.put("FileChooser.saveButtonText", "Uložit");
      UIManager.put("FileChooser.openButtonText", "Otevřít");
      UIManager.put("FileChooser.updateButtonText", "Obnova");
      UIManager.put("FileChooser.helpButtonText", "Nápověda");
      UIManager.put("FileChooser.cancelButtonToolTipText", "Ukončení výběrového dialogu");
      UIManager.put("FileChooser.saveButtonToolTipText", "Uložení vybraných souborů");
      UIManager.put("FileChooser.openButtonToolTipText", "Otevření vybraného souboru");
      UIManager.put("FileChooser.updateButtonToolTipText", "Obnova výpisu");
      UIManager.put("FileChooser.helpButtonToolTipText", "Nápověda");
      UIManager.put("FileChooser.fileAttrHeaderText", "Atributy");
      UIManager.put("FileChooser.fileDateHeaderText", "Změněno");
      UIManager.put("FileChooser.fileNameHeaderText", "Název");
      UIManager.put("FileChooser.fileSizeHeaderText", "Velikost");
      UIManager.put("FileChooser.fileTypeHeaderText", "Typ");
      UIManager.put("FileChooser.saveDialogTitleText", "Uložit");
      UIManager.put("FileChooser.openDialogTitleText", "Otevřít");
      UIManager.put("FileChooser.directoryOpenButtonText", "Otevřít");
      UIManager.put("FileChooser.refreshActionLabelText", "Obnovit");
      UIManager.put("FileChooser.viewMenuLabelText", "Zobrazit");
      UIManager.put("FileChooser.newFolderActionLabelText", "Nová složka");
      UIManager.put("FileChooser.listViewActionLabelText", "Seznam");
      UIManager.put("FileChooser.detailsViewActionLabelText", "Podrobnosti");
    }
  }
}
