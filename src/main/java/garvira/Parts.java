/*
 * Base of all flowchart parts. Parts form singly linked chains through left, and walks over a
 * chain (chainSize, find, makeXML, paintLeft) stop at null or the shared empty sentinel, recursing
 * into branches. Each subclass measures itself in setSize, draws itself in paint, writes program
 * text in appendTo, and is edited through the modal EditDialog. Order matters: setSize on the
 * whole chain (through chainSize) before getWidth, getHeight or paint, and paint before contains,
 * because paint sets the box.
 */
package garvira;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.function.Predicate;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * パーツの基底。left は下に続くパーツで、連鎖は共有の empty で終わる。empty は何も描かず、何も書かない。
 * 分岐や繰り返しの中身（branches）は Parts_Line で始まり、empty で終わる連鎖。
 */
public class Parts {

	/**
	 * Checked by identity in isRecursiveEnd; its own left stays null.
	 */
	static final Parts empty = new Parts();
	/**
	 * Base unit in pixels; a line, for example, is size*4 = 20 px tall.
	 */
	static final int size = 5;

	Parts left;
	/**
	 * Set by the edit dialog's OK and read by editMe; Flowchart.edit clears it after a change.
	 */
	boolean dirty;
	/**
	 * Box in canvas pixels, set during paint and used by contains for hit tests; stale until the
	 * chart is painted.
	 */
	private int x1, x2, y1, y2;
	private String text;

	// XML の属性名と値（Parts_Output と Parts_Substitute は読み込みにだけ使う）
	String[] keys = {};
	String[] vals = {};
	Parts[] branches = {};

	static Parts line(Parts next) {
		// Connector line whose next part is next; starts a chain or follows an inserted part.
		Parts p = new Parts_Line();
		p.left = next;
		return p;
	}

	/**
	 * kind（Parts_ を除いたクラス名）のパーツを作る。
	 */
	static Parts create(String kind) throws ReflectiveOperationException {
		// Found by name, so each kind needs a garvira.Parts_<kind> class with a no-argument
		// constructor; an unknown kind throws ReflectiveOperationException, which callers turn
		// into a rejected drop or a skipped element.
		return (Parts) Class.forName("garvira.Parts_" + kind).getDeclaredConstructor().newInstance();
	}

	public Parts getLeft() {
		return left;
	}

	public void setX1(int x) {
		x1 = x;
	}

	public void setX2(int x) {
		x2 = x;
	}

	public void setY1(int y) {
		y1 = y;
	}

	public void setY2(int y) {
		y2 = y;
	}

	public int getX1() {
		return x1;
	}

	public int getX2() {
		return x2;
	}

	public int getY1() {
		return y1;
	}

	public int getY2() {
		return y2;
	}

	public void setText(String s) {
		text = s;
	}

	public String getText() {
		return text;
	}

	void setValues(String... v) {
		vals = v;
		// The box shows the values joined by "; ". For example, {"i = 0", "i < 5", "i++"} shows "i
		// = 0; i < 5; i++", which Parts_LoopFor reuses as its for header.
		setText(String.join("; ", v));
	}

	boolean contains(Point p) {
		// Edges count as inside.
		return x1 <= p.x && p.x <= x2 && y1 <= p.y && p.y <= y2;
	}

	/**
	 * 文字列を箱の中央に描く。
	 */
	void drawString(String s, Graphics g, FontMetrics fm, int x1, int y1, int x2, int y2) {
		// x centres the text width. y centres the line height and then adds the ascent to reach
		// the baseline. Example: a box from 0 to 40 with height 20 and ascent 15 gives a baseline
		// at (40 − 20) / 2 + 15 = 25.
		if (s != null)
			g.drawString(s, (x1 + x2 - fm.stringWidth(s)) / 2, (y1 + y2 - fm.getHeight()) / 2 + fm.getAscent());
	}

	/**
	 * p を上の辺の中央として、パーツの箱を決める。
	 */
	void setBox(Point p) {
		// Halves use integer division, so an odd width 41 gives x−20 to x+20.
		setX1(p.x - getWidth() / 2);
		setX2(p.x + getWidth() / 2);
		setY1(p.y);
		setY2(p.y + getHeight());
	}

	/**
	 * 下の辺へ進み、続くパーツを描く。描いた最後のパーツを返す。
	 */
	Parts paintLeft(Graphics g, FontMetrics fm, Point p) {
		// Moving p.y to this part's bottom makes the shared point the top of the next part; when
		// the call returns, p.y is the bottom of the last part drawn.
		p.y = getY2();
		if (getLeft() != null && getLeft().isRecursiveEnd() == false) {
			return getLeft().paint(g, fm, p);
		}
		return this;
	}

	void drawPolygon(Graphics g, int[] x, int[] y) {
		// Filling white first hides anything drawn underneath, such as the bar of Parts_If; the
		// colour is left black for later lines.
		g.setColor(Color.WHITE);
		g.fillPolygon(x, y, x.length);
		g.setColor(Color.BLACK);
		g.drawPolygon(x, y, x.length);
	}

	void makeIndent(StringBuilder sb, int indent) {
		// Four spaces per level.
		for (int i = 0; i < indent; i++)
			sb.append("    ");
	}

	/**
	 * 一行を書き、続けて body を一段深く書く。
	 */
	void appendLine(StringBuilder sb, int indent, String s, Parts body) {
		// body is null for a single line such as a closing brace.
		makeIndent(sb, indent);
		sb.append(s + "\n");
		if (body != null)
			body.appendTo(sb, indent + 1);
	}

	Dimension textSize(Graphics g, FontMetrics fm) {
		Rectangle2D r = fm.getStringBounds(getText(), g);
		// At least 30×10 px (size*6 by size*2), so empty or short text still gets a usable box.
		return new Dimension(Math.max((int) r.getWidth(), size * 6), Math.max((int) r.getHeight(), size * 2));
	}

	/**
	 * 連鎖 p のパーツの大きさを決め、連鎖の幅と高さを返す。
	 */
	static Dimension chainSize(Parts p, Graphics g, FontMetrics fm) {
		Dimension d = new Dimension();
		// Width is the widest part and height the sum. A lone line(empty) branch measures 0×20:
		// the line has no width, and empty stops the loop.
		for (; p != null && !p.isRecursiveEnd(); p = p.left) {
			p.setSize(g, fm);
			d.width = Math.max(d.width, p.getWidth());
			d.height += p.getHeight();
		}
		return d;
	}

	/**
	 * この連鎖とその枝から、f に合う一番奥のパーツを探す。
	 */
	Parts find(Predicate<Parts> f) {
		// Each part's branches are searched before the part itself, so a point inside a nested
		// body returns the inner part rather than the If or loop around it; null when nothing
		// matches.
		for (Parts q = this; q != null && !q.isRecursiveEnd(); q = q.left) {
			for (Parts b : q.branches) {
				Parts r = b.find(f);
				if (r != null)
					return r;
			}
			if (f.test(q))
				return q;
		}
		return null;
	}

	boolean isRecursiveEnd() {
		return this == empty;
	}

	public void makeDirty() {
		dirty = true;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void paint_variables(Graphics g, FontMetrics fm, Point p, VariablePanel variablePanel) {
	}

	/**
	 * パーツのメニュー（編集・削除）を出す。
	 */
	public boolean dispMenu(Flowchart chart, MouseEvent e) {
		// The actions call back into Flowchart, so edit and delete both end in panel.changed;
		// returns true once a menu is shown.
		JPopupMenu menu = new JPopupMenu();
		menu.add("編集").addActionListener(a -> chart.edit(this));
		menu.add("削除").addActionListener(a -> chart.remove(this));
		menu.show(e.getComponent(), e.getX(), e.getY());
		return true;
	}

	public Parts paint(Graphics g, FontMetrics fm, Point p) {
		// Draws nothing and leaves p where it is.
		return this;
	}

	public void setSize(Graphics g, FontMetrics fm) {
	}

	public Parts appendTo(StringBuilder sb, int indent) {
		return this;
	}

	String tag() {
		// Example: Parts_LoopFor gives "loopFor"; this is the XML tag FlowchartPanel.appendParts
		// maps back to a kind.
		String s = getClass().getSimpleName().substring("Parts_".length());
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * 値を属性に、枝をそれぞれ branch 要素にして書く。
	 */
	Parts makeXML(Document doc, Element parent) {
		// An If with cond x>0 becomes <if cond="x>0"> with one <branch> per body; following parts
		// become siblings in parent, not children. Each branch chain starts with a line, and a
		// line writes nothing itself.
		Element elem = doc.createElement(tag());
		for (int i = 0; i < keys.length; i++)
			elem.setAttribute(keys[i], vals[i]);
		for (Parts b : branches)
			b.makeXML(doc, (Element) elem.appendChild(doc.createElement("branch")));
		parent.appendChild(elem);
		if (left != null && left.isRecursiveEnd() == false) {
			return left.makeXML(doc, parent);
		}
		return this;
	}

	/**
	 * Returns whether the part changed; the base has nothing to edit.
	 */
	public boolean editMe() {
		return false;
	}

	boolean editMe(String title, String... labels) {
		// Blocks until OK or Cancel because the dialog is modal; the log line is written either
		// way, and dirty reports only an OK.
		new EditDialog(title, labels).setVisible(true);
		Logger.send_log("penfc:" + tag() + " edit");
		return isDirty();
	}

	public int getWidth() {
		// Zero size lets the base and the sentinel take no room.
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	/**
	 * Inner class so it reads and writes the enclosing part's vals. labels pair with vals by
	 * index, so there may be no more labels than values, and at least one label is needed for the
	 * focus field.
	 */
	class EditDialog extends MyDialog {
		private static final long serialVersionUID = 1L;
		JButton btnOK = new JButton("OK");
		JButton btnCancel = new JButton("キャンセル");
		JTextField[] text;

		EditDialog(String title, String... labels) {
			setTitle(title);
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			text = new JTextField[labels.length];
			for (int i = 0; i < labels.length; i++) {
				text[i] = new JTextField(vals[i], 40);
				text[i].setFont(tfont);
				panel.add(new JLabel(labels[i]));
				panel.add(text[i]);
			}
			grabFocus(text[0]);
			btnOK.addActionListener(this);
			getRootPane().setDefaultButton(btnOK);
			btnCancel.addActionListener(this);
			panel.add(btnOK);
			panel.add(btnCancel);
			getContentPane().add(panel);
			pack();
			setLocationRelativeTo(null);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == btnOK) {
				String[] v = new String[text.length];
				for (int i = 0; i < v.length; i++)
					v[i] = Converter.Zen2Han(text[i].getText());
				setValues(v);
				makeDirty();
			}
			// Both buttons close the dialog; Cancel leaves the part untouched.
			dispose();
		}
	}
}
