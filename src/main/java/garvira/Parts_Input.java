/*
 * Input: the variable sits in a shape with a slanted top, and the code reads it with prompt, using
 * its name as the message. For var n the line is n = prompt("n");.
 */
package garvira;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * 入力：上の辺が斜めの四角形（手操作入力）に変数を書き、x = prompt("x"); を書く。
 */
public class Parts_Input extends Parts {

	Dimension text;

	public Parts_Input() {
		keys = new String[] { "var" };
		setValues("≪変数≫");
	}

	public int getHeight() {
		// size*2 of the extra height is the slant, and the rest pads the text.
		return text.height + size * 4;
	}

	public int getWidth() {
		return text.width + size * 4;
	}

	@Override
	public Parts paint(Graphics g, FontMetrics fm, Point p) {
		setBox(p);
		// Only the top-left corner drops by size*2, which slants the top edge.
		drawPolygon(g, new int[] { getX1(), getX2(), getX2(), getX1() },
				new int[] { getY1() + size * 2, getY1(), getY2(), getY2() });
		// The text is centred in the area under the slant.
		drawString(getText(), g, fm, getX1(), getY1() + size * 2, getX2(), getY2());
		return paintLeft(g, fm, p);
	}

	@Override
	public void setSize(Graphics g, FontMetrics fm) {
		text = textSize(g, fm);
	}

	@Override
	public Parts appendTo(StringBuilder sb, int indent) {
		appendLine(sb, indent, vals[0] + " = prompt(\"" + vals[0] + "\");", null);
		return getLeft().appendTo(sb, indent);
	}

	@Override
	public boolean editMe() {
		return editMe("入力の編集", "入力する変数");
	}
}
