/*
 * Connector between parts: a 20 px vertical line that writes no code or XML of its own and hands
 * every walk to the next part. Lines are the only drop targets, with a hit box wider than the
 * line.
 */
package garvira;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * パーツをつなぐ縦の線。パレットの項目はこの上に落とす。
 */
public class Parts_Line extends Parts {

	public int getHeight() {
		return size * 4;
	}

	@Override
	public Parts paint(Graphics g, FontMetrics fm, Point p) {
		// 線の左右 size*4 までをドロップを受ける範囲にする
		setX1(p.x - size * 4);
		setX2(p.x + size * 4);
		setY1(p.y);
		setY2(p.y + getHeight());
		g.setColor(Color.BLACK);
		g.drawLine(p.x, getY1(), p.x, getY2());
		return paintLeft(g, fm, p);
	}

	@Override
	public Parts appendTo(StringBuilder sb, int indent) {
		return getLeft().appendTo(sb, indent);
	}

	@Override
	public boolean dispMenu(Flowchart chart, MouseEvent e) {
		// No menu for lines; partAt never returns a line anyway.
		return false;
	}

	@Override
	Parts makeXML(Document doc, Element parent) {
		// left is read with no null check, so a line always needs a next part, at least empty.
		if (left.isRecursiveEnd() == false) {
			return left.makeXML(doc, parent);
		}
		return this;
	}
}
