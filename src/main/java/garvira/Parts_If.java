/*
 * Branch: a diamond holding the condition, with the Yes chain on the left and the No chain on the
 * right, joined by a bar underneath. It generates if/else code. The cached text, yes and no sizes
 * are null until setSize runs, so setSize must come before getWidth, getHeight or paint.
 */
package garvira;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * 分岐：ひし形に条件を書き、左に Yes、右に No の枝を並べて、下で合わせる。
 */
public class Parts_If extends Parts {

	/**
	 * Sizes cached by setSize for the condition and the two branch chains.
	 */
	Dimension text;
	Dimension yes;
	Dimension no;

	public Parts_If() {
		keys = new String[] { "cond" };
		// Each branch starts as a lone line so it has a drop target.
		branches = new Parts[] { line(empty), line(empty) };
		setValues("≪条件≫");
	}

	// ひし形の幅と高さの半分
	int w() {
		// Example: text 80×20 gives w = 65 and h = 30, a diamond 130×60.
		return text.width * 3 / 4 + size;
	}

	int h() {
		return text.height * 3 / 2;
	}

	// ひし形の中心から枝の中心まで
	int offset(Dimension b) {
		// At least the diamond's half width, so a branch hangs from a corner; a 100-wide branch
		// with w = 65 gives max(65, 60) = 65.
		return Math.max(w(), b.width / 2 + size * 2);
	}

	public int getWidth() {
		// Twice the larger side: the diamond plus size*6 for the Yes/No labels, or the farther
		// branch edge. The box stays symmetric around p.x.
		return 2 * Math.max(w() + size * 6, Math.max(offset(yes) + yes.width / 2, offset(no) + no.width / 2));
	}

	public int getHeight() {
		// Branches start at the diamond's middle row, so the height is half the diamond plus the
		// taller branch.
		return h() + Math.max(yes.height, no.height);
	}

	@Override
	public Parts paint(Graphics g, FontMetrics fm, Point p) {
		setBox(p);
		int y = p.y + h(), xy = p.x - offset(yes), xn = p.x + offset(no);
		// The bar across the diamond's middle is drawn first; the diamond's white fill then hides
		// its inner part.
		g.drawLine(xy, y, xn, y);
		drawPolygon(g, new int[] { p.x - w(), p.x, p.x + w(), p.x }, new int[] { y, p.y, y, y + h() });
		drawString(getText(), g, fm, p.x - w(), p.y, p.x + w(), y + h());
		// Yes ends at the left corner and No starts at the right corner, both 2 px above the bar.
		g.drawString("Yes", p.x - w() - fm.stringWidth("Yes"), y - 2);
		g.drawString("No", p.x + w(), y - 2);
		paintBranch(g, fm, branches[0], xy, y);
		paintBranch(g, fm, branches[1], xn, y);
		// The joining bar at the bottom edge; paintBranch extends the shorter branch down to it.
		g.drawLine(xy, getY2(), xn, getY2());
		return paintLeft(g, fm, p);
	}

	void paintBranch(Graphics g, FontMetrics fm, Parts b, int x, int y) {
		Point q = new Point(x, y);
		b.paint(g, fm, q);
		// After painting, q.y is the branch's bottom; this vertical line fills the gap to getY2().
		g.drawLine(x, q.y, x, getY2());
	}

	@Override
	public void setSize(Graphics g, FontMetrics fm) {
		text = textSize(g, fm);
		yes = chainSize(branches[0], g, fm);
		no = chainSize(branches[1], g, fm);
	}

	@Override
	public Parts appendTo(StringBuilder sb, int indent) {
		appendLine(sb, indent, "if (" + vals[0] + ") {", branches[0]);
		// The No branch's head is always a line; else is written only when a part follows that
		// line.
		if (branches[1].getLeft().isRecursiveEnd() == false)
			appendLine(sb, indent, "} else {", branches[1]);
		appendLine(sb, indent, "}", null);
		// The rest of the chain continues at the same indent.
		return getLeft().appendTo(sb, indent);
	}

	@Override
	public boolean editMe() {
		return editMe("分岐の編集", "条件");
	}
}
