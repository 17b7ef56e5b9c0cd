package cz.garraro.numerist;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Test helper run in a child JVM: starts the program as its README does, answers each message
 * dialog with OK and prints its text, and prints the view mode of the started window. With the
 * argument "help" it first chooses Help > WWW of project.
 */
public class StartProbe {
	public static void main(String[] args) throws Exception {
		Thread answering = new Thread(() -> {
			while (true) {
				try {
					Gui.onEdt(() -> {
						for (JDialog dialog : Gui.showingDialogs()) {
							JOptionPane pane = Gui.find(dialog, JOptionPane.class, null);
							if (pane != null) {
								System.out.println("message: " + pane.getMessage());
								Gui.find(pane, javax.swing.JButton.class, "OK").doClick();
							}
						}
						return null;
					});
					Thread.sleep(100);
				} catch (Exception e) {
					return;
				}
			}
		});
		answering.setDaemon(true);
		answering.start();
		ApplicationWindow window = Gui.start();
		if (args.length > 0 && args[0].equals("help")) {
			Gui.clickLater(Gui.menuItem("Help", "WWW of project"));
			Thread.sleep(2000);
		}
		System.out.println("dual view: " + window.dualViewIsActive());
		System.exit(0);
	}
}
