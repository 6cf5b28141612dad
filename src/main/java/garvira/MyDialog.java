/*
 * Base for modal dialogs: a subclass picks, before showing, which text field gets keyboard focus
 * when the window opens, and supplies actionPerformed for its buttons.
 */
package garvira;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * 編集や About のダイアログのもとになる、モーダルのダイアログ。
 */
public abstract class MyDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	Font tfont = new Font(Font.DIALOG, Font.PLAIN, 16);
	/**
	 * Null leaves focus where Swing puts it.
	 */
	private JTextField focus;

	public MyDialog() {
		// Modal, so setVisible(true) blocks until the dialog is disposed; Parts.editMe relies on
		// this to read the result right after.
		setModal(true);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				// Requested in windowOpened, once the field is on screen.
				if (focus != null)
					focus.requestFocusInWindow();
			}
		});
	}

	/**
	 * 開いたときに field に入力できるようにする。
	 */
	void grabFocus(JTextField field) {
		focus = field;
	}
}
