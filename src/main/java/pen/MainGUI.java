/*
 * Editor window for a program, with an output console. CreateGUI builds the source area, the 新規
 * and 実行 buttons and a read-only console, so it must run before the other methods touch those
 * fields. Pressing 実行 parses the source on a new thread and passes the tree to an Interpreter
 * bound to this window. That interpreter can write through print and ask for input through prompt,
 * and both hand their Swing work to the event thread.
 */
package pen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * PEN のウィンドウ：プログラム、新規・実行ボタン、コンソール。
 */
public class MainGUI extends JFrame {
	private static final long serialVersionUID = 1L;

	public NewButton NewFileButton;
	JButton runButton;
	JTextArea source;
	JTextArea console;
	Thread runner;
	// 最後の出力が改行で終わったか
	private boolean newline = true;

	public MainGUI(String[] args, boolean flag) {
		super("PEN");
	}

	/**
	 * ウィンドウを作り、フローチャートのウィンドウ（target を含む）の右に開く。
	 */
	public void CreateGUI(boolean flag, JComponent target) {
		Font font = new Font(Font.MONOSPACED, Font.PLAIN, 14);
		source = new JTextArea(25, 50);
		source.setFont(font);
		console = new JTextArea(10, 50);
		console.setFont(font);
		console.setEditable(false);
		NewFileButton = new NewButton();
		runButton = new JButton("実行");
		runButton.addActionListener(e -> run());
		JPanel buttons = new JPanel();
		buttons.add(NewFileButton);
		buttons.add(runButton);
		add(buttons, BorderLayout.NORTH);
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(source), new JScrollPane(console)));
		// Closing from the title bar leaves the window open.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		// The x position equals the width of the frame holding target, for example 800 beside an
		// 800-pixel frame, and y is 0.
		setLocation(target.getTopLevelAncestor().getWidth(), 0);
		setVisible(true);
	}

	public void refreshCode(String s) {
		source.setText(s);
	}

	public class NewButton extends JButton {
		private static final long serialVersionUID = 1L;

		NewButton() {
			super("新規");
			addActionListener(e -> NewFile());
		}

		public void NewFile() {
			source.setText("");
			console.setText("");
		}
	}

	/**
	 * プログラムを構文木にして、別のスレッドで実行する。
	 */
	void run() {
		final String text = source.getText();
		console.setText("");
		newline = true;
		// An earlier program still waiting in prompt is interrupted, so its invokeAndWait throws
		// and it ends with an error.
		if (runner != null)
			runner.interrupt();
		runner = new Thread(() -> {
			try {
				new IntVParser(new StringReader(text)).IntVUnit().jjtAccept(new Interpreter(this), null);
			} catch (ParseException | RuntimeException | StackOverflowError e) {
				print((newline ? "" : "\n") + "エラー: " + e.getMessage());
			}
		});
		runner.start();
	}

	void print(String s) {
		if (!s.isEmpty())
			newline = s.endsWith("\n");
		SwingUtilities.invokeLater(() -> console.append(s));
	}

	String prompt(String msg, String def) {
		String[] r = new String[1];
		try {
			// Blocks the runner thread until the dialog closes. The array carries the answer out
			// of the lambda, and that answer is null on cancel.
			SwingUtilities.invokeAndWait(() -> r[0] = JOptionPane.showInputDialog(this, msg, def));
		} catch (Exception e) {
			throw new RuntimeException("中断しました");
		}
		return r[0];
	}
}
