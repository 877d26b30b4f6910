/*
 * Shows modal, always-on-top Swing dialogs for each JOptionPane message type, titled with
 * Engine.getTitle() and carrying a shared icon. Each public method builds a pane of its type and
 * hands it to display, where setVisible blocks until the user closes the dialog.
 */
package engine.kernel.utility;

import engine.Engine;

import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class Message extends Utility {
	
	/**
	 * By default a 1x1 fully transparent image; setIcon replaces it for every later dialog.
	 */
	private static BufferedImage icon = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
	
	public static void setIcon(BufferedImage icon) {
		Message.icon = icon;
	}
	
	public static void error(String message) {
		Message.display(new JOptionPane(message, JOptionPane.ERROR_MESSAGE));
	}
	
	public static void information(String message) {
		Message.display(new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE));
	}
	
	public static void plain(String message) {
		Message.display(new JOptionPane(message, JOptionPane.PLAIN_MESSAGE));
	}
	
	public static void question(String message) {
		Message.display(new JOptionPane(message, JOptionPane.QUESTION_MESSAGE));
	}
	
	public static void warning(String message) {
		Message.display(new JOptionPane(message, JOptionPane.WARNING_MESSAGE));
	}
	
	private static void display(JOptionPane pane) {
		JDialog dialog = pane.createDialog(Engine.getTitle());
		dialog.setIconImage(Message.icon);
		dialog.setAlwaysOnTop(true);
		// Because the dialog is modal, setVisible(true) below does not return until the dialog is
		// closed.
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}
	
}
