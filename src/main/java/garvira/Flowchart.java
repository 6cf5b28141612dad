/*
 * Holds the chart as a chain starting at the start terminal, at first start, line, end, then the
 * empty sentinel. Drops, edits and removals rewrite the left links and then call panel.changed()
 * so the view and the generated code follow.
 */
package garvira;

import java.awt.Point;

/**
 * フローチャート：開始と終了の端子を線でつなぎ、その間にパーツを置く。
 */
public class Flowchart {

	FlowchartPanel panel;
	Parts_Terminal start = new Parts_Terminal();

	public Flowchart(FlowchartPanel panel) {
		this.panel = panel;
		Parts_Terminal end = new Parts_Terminal();
		start.setText("開始");
		end.setText("終了");
		end.left = Parts.empty;
		start.left = Parts.line(end);
	}

	/**
	 * 線 line の下に p を入れ、p の下の線を返す。
	 */
	Parts insert(Parts line, Parts p) {
		// Example: with start → L1 → end, insert(L1, p) gives start → L1 → p → L2 → end and
		// returns L2, so inserting again at the result keeps order.
		p.left = Parts.line(line.left);
		line.left = p;
		return p.left;
	}

	/**
	 * パレットの kind のパーツを、pt にある線の上に置く。
	 */
	boolean drop(String kind, Point pt) throws ReflectiveOperationException {
		// find returns the innermost match, so a drop on a line inside a branch lands in that
		// branch.
		Parts line = start.find(q -> q instanceof Parts_Line && q.contains(pt));
		if (line == null)
			return false;
		insert(line, Parts.create(kind));
		panel.changed();
		return true;
	}

	Parts partAt(Point pt) {
		return start.find(q -> !(q instanceof Parts_Line) && q.contains(pt));
	}

	void edit(Parts p) {
		if (p.editMe()) {
			p.dirty = false;
			panel.changed();
		}
	}

	/**
	 * p を、その中身と下の線ごと外す。
	 */
	void remove(Parts p) {
		// The part whose left is p is the line above it; linking that line to p.left.left skips p
		// together with its lower line.
		start.find(q -> q.left == p).left = p.left.left;
		panel.changed();
	}
}
