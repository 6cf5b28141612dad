/*
 * Pre-test loop drawn as two loop-limit hexagons with the body chain between them, condition in
 * the top one; generates while (cond) { … }. Parts_Loop2 and Parts_LoopFor reuse the sizing and
 * drawing here and override only head, tail, after and the keys, so paint and appendTo must go
 * through those hooks.
 */
package garvira;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * 前判定の繰り返し：上のループ端に条件を書き、中身をはさんで下のループ端で閉じる。
 */
public class Parts_Loop1 extends Parts {

	Dimension text;
	/**
	 * Sizes cached by setSize for the text and the body chain.
	 */
	Dimension body;

	public Parts_Loop1() {
		keys = new String[] { "cond" };
		// A single body that starts as a lone line.
		branches = new Parts[] { line(empty) };
		setValues("≪条件≫");
	}

	String head() {
		return "while (" + vals[0] + ") {";
	}

	String tail() {
		return "}";
	}

	// 条件を下のループ端に書くとき true
	boolean after() {
		return false;
	}

	public int getWidth() {
		// The wider of a limit hexagon (text + size*4) and the body.
		return Math.max(text.width + size * 4, body.width);
	}

	public int getHeight() {
		// Two limits, each text + size*2 tall, plus the body: text 20 high with an empty body (a
		// 20 px line) gives 30·2 + 20 = 80.
		return (text.height + size * 2) * 2 + body.height;
	}

	@Override
	public Parts paint(Graphics g, FontMetrics fm, Point p) {
		setBox(p);
		// w is the hexagon's half width and h its height.
		int w = text.width / 2 + size * 2, h = text.height + size * 2;
		// A post-test loop leaves the top limit blank and writes the text in the bottom one.
		limit(g, fm, p.x, p.y, w, h, p.y, after() ? "" : getText());
		Point q = new Point(p.x, p.y + h);
		// paint moves q.y to the body's bottom, so the bottom limit is drawn right below it.
		branches[0].paint(g, fm, q);
		limit(g, fm, p.x, q.y, w, h, q.y + h, after() ? getText() : "");
		return paintLeft(g, fm, p);
	}

	/**
	 * ループ端：辺 c（上か下）の角を落とした六角形に s を書く。
	 */
	void limit(Graphics g, FontMetrics fm, int x, int y, int w, int h, int c, String s) {
		// c is the cut edge: if c equals y the top corners are cut, otherwise the bottom ones. d
		// is the row where the cut ends, size px in, and e the flat opposite edge. With y = 0, h =
		// 30, c = 0 the points run (x−w+5,0), (x+w−5,0), (x+w,5), (x+w,30), (x−w,30), (x−w,5).
		int d = c == y ? y + size : y + h - size, e = c == y ? y + h : y;
		drawPolygon(g, new int[] { x - w + size, x + w - size, x + w, x + w, x - w, x - w },
				new int[] { c, c, d, e, e, d });
		drawString(s, g, fm, x - w, y, x + w, y + h);
	}

	@Override
	public void setSize(Graphics g, FontMetrics fm) {
		text = textSize(g, fm);
		body = chainSize(branches[0], g, fm);
	}

	@Override
	public Parts appendTo(StringBuilder sb, int indent) {
		// The body goes one level deeper between head and tail; the rest of the chain keeps this
		// indent.
		appendLine(sb, indent, head(), branches[0]);
		appendLine(sb, indent, tail(), null);
		return getLeft().appendTo(sb, indent);
	}

	@Override
	public boolean editMe() {
		return editMe("前判定の編集", "条件");
	}
}
