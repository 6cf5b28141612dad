/*
 * Runs the main window of a flowchart editor. It builds the File and Help menus, hosts a
 * PenFlowchartPanel that holds the chart and its dirty flag, and attaches a MainGUI that receives
 * generated code through refreshPen. Menu choices reach actionPerformed, which routes them to new,
 * open, save, save-as, EPS or PNG export, quit, or the About dialog. The new, open, quit and
 * window-close paths ask about unsaved changes first, and they stop if the user cancels or the
 * save fails. The current file path and the last chooser directory are fields shared by all the
 * file dialogs, and setTitle rebuilds the window title from them.
 */
package garvira;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

import pen.MainGUI;

public class PenJavaScriptFlowchart extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Shown in the window title and in the About dialog.
	 */
	private static final String version = "1.12";

	/**
	 * Holds the chart and owns the dirty state that every save prompt and the title read; it also
	 * loads and saves files and exports images.
	 */
	private PenFlowchartPanel targetpanel;
	private JMenuItem menuItemNew;
	private JMenuItem menuItemOpen;
	private JMenuItem menuItemSave;
	private JMenuItem menuItemSaveas;
	private JMenuItem menuItemQuit;
	private JMenuItem menuItemAbout;
	private JMenuItem menuItemSaveEps;
	private JMenuItem menuItemSavePng;
	/**
	 * Last directory picked in any chooser, shared by open, save and export; null at start, so the
	 * first chooser opens in its default directory.
	 */
	private File currentDirectory;

	/**
	 * Path of the current document, null until a save-as or open succeeds; while null, save falls
	 * through to the save-as dialog and the title shows no file name.
	 */
	private String filename_f;
	private MainGUI Pen;

	public PenJavaScriptFlowchart(String[] args) {
		// The frame must not close by itself, so that windowClosing can cancel the close when the
		// user cancels or a save fails.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (targetpanel.isDirty()) {
					int save = askSave();
					if (save == JOptionPane.CANCEL_OPTION)
						return;
					if (save == JOptionPane.YES_OPTION) {
						if (!save())
							return;
					}
				}
				// dispose fires windowClosed below, which ends the program; the Quit menu item
				// relies on the same chain.
				dispose();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				System.exit(0);
			}
		});
		setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("pen-flowchart.png")));

		targetpanel = new PenFlowchartPanel(this);
		getContentPane().add(targetpanel);
		// Sizes the frame before the menu bar is added; main later sets the size to the preferred
		// size.
		pack();

		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu menu = new JMenu("ファイル(F)");
		menu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(menu);
		menuItemNew = new JMenuItem("新規(N)");
		menuItemNew.addActionListener(this);
		menuItemNew.setMnemonic(KeyEvent.VK_N);
		menuItemNew.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		menu.add(menuItemNew);
		menuItemOpen = new JMenuItem("開く(O)");
		menuItemOpen.addActionListener(this);
		menuItemOpen.setMnemonic(KeyEvent.VK_O);
		menuItemOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
		menu.add(menuItemOpen);
		menuItemSave = new JMenuItem("保存(S)");
		menuItemSave.addActionListener(this);
		menuItemSave.setMnemonic(KeyEvent.VK_S);
		menuItemSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		menu.add(menuItemSave);
		menuItemSaveas = new JMenuItem("別名で保存(A)");
		menuItemSaveas.addActionListener(this);
		menuItemSaveas.setMnemonic(KeyEvent.VK_A);
		menu.add(menuItemSaveas);
		menu.addSeparator();
		menuItemSaveEps = new JMenuItem("EPS形式で出力");
		menuItemSaveEps.addActionListener(this);
		menuItemSaveEps.setMnemonic(KeyEvent.VK_E);
		menu.add(menuItemSaveEps);
		menuItemSavePng = new JMenuItem("PNG形式で出力");
		menuItemSavePng.addActionListener(this);
		menuItemSavePng.setMnemonic(KeyEvent.VK_P);
		menu.add(menuItemSavePng);
		menu.addSeparator();
		menuItemQuit = new JMenuItem("終了(X)");
		menuItemQuit.addActionListener(this);
		menuItemQuit.setMnemonic(KeyEvent.VK_X);
		// Quit is bound to Ctrl+Q even though its mnemonic is X.
		menuItemQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
		menu.add(menuItemQuit);

		menu = new JMenu("ヘルプ(H)");
		menu.setMnemonic(KeyEvent.VK_H);
		menuBar.add(menu);
		menuItemAbout = new JMenuItem("About...");
		menuItemAbout.addActionListener(this);
		menuItemAbout.setMnemonic(KeyEvent.VK_A);
		menu.add(menuItemAbout);

		currentDirectory = null;
		filename_f = null;

		// Must come after targetpanel is created, because setTitle reads its dirty flag.
		setTitle();
		Pen = new MainGUI(args, false);
		Pen.CreateGUI(false, targetpanel);
	}

	/**
	 * タイトル設定用メソッド。ファイル名＋アプリ名の形式で設定。
	 */
	public void setTitle() {
		// For example, file C:\a.penjs with unsaved changes gives "*C:\a.penjs - PenFlowchart for
		// JavaScript ver" plus the version.
		String s = "PenFlowchart for JavaScript ver" + version;
		if (filename_f != null)
			s = filename_f + " - " + s;
		if (targetpanel.isDirty())
			s = "*" + s;
		setTitle(s);
	}

	/**
	 * Forwards code text to the attached MainGUI.
	 */
	public void refreshPen(String s) {
		Pen.refreshCode(s);
	}

	/**
	 * mainメソッド。JFrameをインスタンス化してサイズ決めして表示。
	 */
	public static void main(String args[]) {
		final PenJavaScriptFlowchart gui_frame = new PenJavaScriptFlowchart(args);
		gui_frame.setSize(gui_frame.getPreferredSize());
		gui_frame.setVisible(true);
	}

	/**
	 * ActionEventを処理する。ここではメニューアイテムの選択のみ。
	 *
	 * @param e
	 *            イベント
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == menuItemQuit) {
			int save = askSave();
			if (save == JOptionPane.CANCEL_OPTION)
				return;
			// askSave returns NO_OPTION for an unchanged chart, so the short-circuit skips save();
			// on YES, the frame closes only if save() returns true.
			if (save == JOptionPane.NO_OPTION || save()) {
				dispose();
			}
		} else if (source == menuItemNew) {
			int save = askSave();
			if (save == JOptionPane.CANCEL_OPTION)
				return;
			if (save == JOptionPane.NO_OPTION || save()) {
				// Clears the chart and forgets the path before the title is rebuilt, so the title
				// shows neither a file name nor an asterisk.
				targetpanel.reset();
				filename_f = null;
				setTitle();
				// Tells MainGUI to start a new file as well.
				Pen.NewFileButton.NewFile();
			}
		} else if (source == menuItemOpen) {
			if (targetpanel.isDirty()) {
				int save = askSave();
				if (save == JOptionPane.CANCEL_OPTION)
					return;
				if (save == JOptionPane.YES_OPTION) {
					if (!save())
						return;
				}
			}
			// The title and generated code are refreshed only after a successful load; a cancelled
			// or failed open leaves both as they were.
			if (open()) {
				setTitle();
				targetpanel.makeCode();
			}
		} else if (source == menuItemSave) {
			save();
		} else if (source == menuItemSaveas) {
			saveas();
		} else if (source == menuItemAbout) {
			about();
		} else if (source == menuItemSaveEps) {
			saveEps();
		} else if (source == menuItemSavePng) {
			savePng();
		}
	}

	/**
	 * saveメソッド。ファイルに保存する。
	 *
	 * @return true:成功 false:失敗
	 */
	private boolean saveas() {
		JFileChooser fc = new JFileChooser();
		// The extension is matched without regard to case, so .penjs files are listed.
		FileNameExtensionFilter filter = new FileNameExtensionFilter("PENFlowchart for JavaScript (*.penjs)",
				"PENJS");
		fc.setDialogTitle("保存");
		fc.setCurrentDirectory(currentDirectory);
		fc.setApproveButtonText("保存");
		if (filename_f != null)
			fc.setSelectedFile(new File(filename_f));
		fc.setFileFilter(filter);
		int rtnv = fc.showSaveDialog(getParent());
		if (rtnv == JFileChooser.APPROVE_OPTION) {
			currentDirectory = fc.getCurrentDirectory();
			File file = fc.getSelectedFile();
			filename_f = file.getPath();
			// A name with no dot gets the extension: "flow" becomes "flow.penjs", while "flow.txt"
			// is kept as typed.
			int pos = file.getName().lastIndexOf('.');
			if (pos == -1)
				filename_f += ".penjs";
			// filename_f has already been set to the chosen path before this write, whatever the
			// write returns.
			return targetpanel.save(filename_f);

		}
		return false;
	}

	private boolean save() {
		// Without a known path, saving needs a path from the dialog.
		if (filename_f == null)
			return saveas();
		else
			return targetpanel.save(filename_f);

	}

	/**
	 * openメソッド。ファイルから読み込む。
	 *
	 * @return true:成功 false:失敗
	 */
	private boolean open() {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("開く");
		fc.setCurrentDirectory(currentDirectory);
		if (filename_f != null)
			fc.setSelectedFile(new File(filename_f));
		fc.setFileFilter(new FileNameExtensionFilter("PenFlowchart for JavaScript (*.penjs)", "penjs"));
		// Only .penjs files can be chosen, because the all-files filter is removed.
		fc.setAcceptAllFileFilterUsed(false);
		int rtnv = fc.showOpenDialog(getParent());
		if (rtnv == JFileChooser.APPROVE_OPTION) {
			currentDirectory = fc.getCurrentDirectory();
			File file = fc.getSelectedFile();
			String filename = file.getPath();
			// On a failed load, filename_f keeps the previous path.
			if (targetpanel.load(filename)) {
				filename_f = filename;
				// Marks the freshly loaded chart as unchanged, which also clears the asterisk from
				// the title.
				targetpanel.makeClean();
				return true;
			}
		}
		return false;
	}

	/**
	 * aboutメソッド。ダイアログにバージョン情報を表示して、情報提供する。
	 */
	private void about() {
		MyDialog dialog = new aboutDialog();
		dialog.setVisible(true);
	}

	private class aboutDialog extends MyDialog {
		private static final long serialVersionUID = 1L;
		private JButton btnOK;

		private class URIJLabel extends JLabel {
			private static final long serialVersionUID = 1L;
			URI uri;

			/**
			 * Clicking the label opens its URI in the default browser through Desktop; the other
			 * mouse events do nothing.
			 */
			MouseListener listener = new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent e) {
					try {
						Desktop.getDesktop().browse(((URIJLabel) e.getSource()).getURI());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseExited(MouseEvent e) {
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}
			};

			public URIJLabel(String Uri) {
				// The HTML anchor only makes the text look like a link; opening it is done by the
				// click listener.
				super("<html><a href=\"" + Uri + "\">" + Uri + "</a></html>");
				try {
					uri = new URI(Uri);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				addMouseListener(listener);
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public URI getURI() {
				return uri;
			}
		}

		public aboutDialog() {
			setTitle("About...");
			setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("pen-flowchart.png")));

			JPanel panel = new JPanel();

			JPanel subpanel = new JPanel();
			subpanel.setLayout(new BoxLayout(subpanel, BoxLayout.Y_AXIS));
			subpanel.add(new JLabel("<html><h1>PenFlowchart for JavaScript</h1><pre>" //
					+ "Version " + PenJavaScriptFlowchart.version + "\n" //
					+ "Copyright (c) 2003-2015\n" //
					+ "山田 太郎\n" //
					+ "佐藤 花子\n" //
					+ "鈴木 一郎\n" //
					+ "田中 次郎\n" //
					+ "高橋 三郎" //
					+ "</pre></html>"));
			subpanel.add(new URIJLabel("http://flowchart.example/prog/"));
			panel.add(subpanel);

			btnOK = new JButton("OK");
			btnOK.addActionListener(this);
			// Pressing Enter activates OK, which closes the dialog.
			getRootPane().setDefaultButton(btnOK);
			panel.add(btnOK);

			getContentPane().add(panel);
			pack();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == btnOK) {
				dispose();
			}
		}
	}

	/**
	 * 保存するか聞くダイアログを表示する
	 *
	 * @return 0:はい、1:いいえ、2:キャンセル
	 */
	private int askSave() {
		// An unchanged chart gives NO_OPTION without showing the dialog, so callers treat it as
		// "do not save".
		if (targetpanel.isDirty()) {
			return (JOptionPane.showConfirmDialog(getContentPane(), "フローチャートは変更されています。保存しますか？", "確認",
					JOptionPane.YES_NO_CANCEL_OPTION));
		} else
			return JOptionPane.NO_OPTION;
	}

	private boolean saveEps() {
		String filename_e = null;
		JFileChooser fc = new JFileChooser();
		// Same extension rule as save-as: a name with no dot gets ".eps" added.
		FileNameExtensionFilter filter = new FileNameExtensionFilter("EPS (*.eps)", "EPS");
		fc.setDialogTitle("EPS形式出力");
		fc.setCurrentDirectory(currentDirectory);
		fc.setApproveButtonText("出力");
		fc.setFileFilter(filter);
		int rtnv = fc.showSaveDialog(getParent());
		if (rtnv == JFileChooser.APPROVE_OPTION) {
			currentDirectory = fc.getCurrentDirectory();
			File file = fc.getSelectedFile();
			filename_e = file.getPath();
			int pos = file.getName().lastIndexOf('.');
			if (pos == -1)
				filename_e += ".eps";
			try (FileOutputStream s = new FileOutputStream(filename_e)) {
				// The EPS text built from the chart and the variable panel is encoded with the
				// platform default charset; try-with-resources closes the stream on success and on
				// error.
				s.write(targetpanel.getEps(s, targetpanel.variablePanel).getBytes());
			} catch (FileNotFoundException e1) {
				// The dialog's answer is ignored; the export just reports false.
				JOptionPane.showConfirmDialog(getParent(), "File I/O Error", "PEN", JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.ERROR_MESSAGE);
				return false;
			} catch (IOException e1) {
				JOptionPane.showConfirmDialog(getParent(), "File I/O Error", "PEN", JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;

		}
		return false;
	}

	private boolean savePng() {
		String filename_e = null;
		JFileChooser fc = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("PNG (*.png)", "PNG");
		fc.setDialogTitle("PNG形式出力");
		fc.setCurrentDirectory(currentDirectory);
		fc.setApproveButtonText("出力");
		fc.setFileFilter(filter);
		int rtnv = fc.showSaveDialog(getParent());
		if (rtnv == JFileChooser.APPROVE_OPTION) {
			currentDirectory = fc.getCurrentDirectory();
			File file = fc.getSelectedFile();
			filename_e = file.getPath();
			int pos = file.getName().lastIndexOf('.');
			if (pos == -1)
				filename_e += ".png";
			// The panel writes the PNG itself; this method adds only the file choice and the
			// extension.
			targetpanel.savePng(filename_e);
		}
		return false;
	}
}
