/*
 * Shows a Flowchart on a white scrolling canvas and ties it to the parent window. Palette drops go
 * to Flowchart.drop, right clicks open a part's menu, and double clicks edit a part. Every change
 * comes back through changed(), which marks the panel dirty, repaints, and asks the parent to
 * rebuild the code and title. One draw method paints the screen, measures the chart and renders
 * EPS and PNG. appendParts rebuilds a chart from the XML that makeXML writes.
 */
package garvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * フローチャートを表示する。パレットからのドロップで追加、ダブルクリックで編集、右クリックでメニュー。
 */
public class FlowchartPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Blank border in pixels on every side; draw adds it twice to each dimension.
	 */
	static final int margin = 20;
	static final Font font = new Font(Font.DIALOG, Font.PLAIN, 14);

	PenFlowchartPanel parent;
	Flowchart flowchart;
	/**
	 * Set by changed(); cleared by makeClean and reset.
	 */
	boolean dirty;
	JPanel canvas = new JPanel() {
		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Each paint also measures the chart. If the measured size differs from the preferred
			// size, that size is updated and the canvas revalidated so the scroll bars follow the
			// chart. The equality check keeps repaints from revalidating every time.
			Dimension d = draw(g, parent.variablePanel);
			if (!d.equals(getPreferredSize())) {
				setPreferredSize(d);
				revalidate();
			}
		}
	};

	public FlowchartPanel(PenFlowchartPanel parent) {
		super(new BorderLayout());
		this.parent = parent;
		// parent.makeEmptyFlowchart は、この panel が parent に入るまで使えない
		flowchart = new Flowchart(this);
		canvas.setBackground(Color.WHITE);
		canvas.setTransferHandler(new TransferHandler() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean canImport(TransferSupport s) {
				// DropSource はパーツの種類を String で渡す
				return s.getDataFlavors()[0].getRepresentationClass() == String.class;
			}

			@Override
			public boolean importData(TransferSupport s) {
				try {
					// The drop point is in canvas coordinates, matching the boxes that paint set.
					// Failing to read the data or to load the part class is printed, and the drop
					// is rejected.
					return flowchart.drop((String) s.getTransferable().getTransferData(s.getDataFlavors()[0]),
							s.getDropLocation().getDropPoint());
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		});
		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// partAt skips lines, so clicks on lines or blank space do nothing; a right click
				// wins over a double click.
				Parts p = flowchart.partAt(e.getPoint());
				if (p != null && SwingUtilities.isRightMouseButton(e))
					p.dispMenu(flowchart, e);
				else if (p != null && e.getClickCount() == 2)
					flowchart.edit(p);
			}
		});
		add(new JScrollPane(canvas));
		setPreferredSize(new Dimension(600, 500));
	}

	public void setFlowchart(Flowchart f) {
		flowchart = f;
		canvas.repaint();
	}

	/**
	 * 変更の後：描き直し、変更ありにして、コードを作り直して PEN に送る。
	 */
	void changed() {
		// Called by Flowchart after every drop, edit and removal.
		dirty = true;
		canvas.repaint();
		parent.makeCode();
		parent.refreshCode();
		parent.setTitle();
	}

	public boolean isDirty() {
		return dirty;
	}

	public void makeClean() {
		dirty = false;
	}

	public void reset() {
		// The empty chart comes from the parent, so this needs the panel to be inside the parent
		// already.
		setFlowchart(parent.makeEmptyFlowchart());
		dirty = false;
	}

	/**
	 * node の子要素をパーツにして、フローチャートの終わりに足す。
	 */
	public void appendParts(Node node) {
		// Steps two links at a time (line, part, line, …) along the main chain until a line is
		// followed by the end terminal. New parts then go just above the end. For start → L1 → A →
		// L2 → end this stops at L2. It relies on lines and parts alternating.
		Parts line = flowchart.start.left;
		while (!(line.left instanceof Parts_Terminal))
			line = line.left.left;
		appendParts(node, line);
		canvas.repaint();
	}

	// 線 line の下から順に入れる。枝は子要素 branch から
	void appendParts(Node node, Parts line) {
		// Tags map to kinds by capitalising the first letter, so <loop1> becomes Parts_Loop1, the
		// inverse of Parts.tag. Unknown tags are skipped, and so are keyless parts such as lines.
		// Attributes fill the values in key order, and a missing one reads as "". The i-th child
		// element fills branch i, and extra children are ignored. Each insert returns the line
		// under the new part, which becomes the next insertion point.
		for (Element e : elements(node)) {
			String t = e.getTagName();
			Parts p;
			try {
				p = Parts.create(Character.toUpperCase(t.charAt(0)) + t.substring(1));
			} catch (ReflectiveOperationException ex) {
				continue;
			}
			if (p.keys.length == 0)
				continue;
			String[] v = new String[p.keys.length];
			for (int i = 0; i < v.length; i++)
				v[i] = e.getAttribute(p.keys[i]);
			p.setValues(v);
			List<Element> sub = elements(e);
			for (int i = 0; i < p.branches.length && i < sub.size(); i++)
				appendParts(sub.get(i), p.branches[i]);
			line = flowchart.insert(line, p);
		}
	}

	static List<Element> elements(Node node) {
		List<Element> l = new ArrayList<>();
		// Keeps only element children, in document order; text and comment nodes are dropped.
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				l.add((Element) n);
		return l;
	}

	public void makeXML(Document doc, Element root) {
		// Writes the whole main chain as children of root, starting at the start terminal.
		flowchart.start.makeXML(doc, root);
	}

	public void appendTo(StringBuilder sb) {
		// Generates the program text from the start terminal at indent 0.
		flowchart.start.appendTo(sb, 0);
	}

	/**
	 * フローチャートと変数を描き、全体の大きさを返す。
	 */
	Dimension draw(Graphics g, VariablePanel variablePanel) {
		// chainSize must run before paint, because it caches each part's text and branch sizes,
		// which getWidth, getHeight and paint read.
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		Parts_Terminal start = flowchart.start;
		Dimension d = Parts.chainSize(start, g, fm);
		// The chain is centred at margin plus half its widest part; paint moves p.y down as it
		// draws, so the variables get a fresh point at the top.
		Point p = new Point(margin + d.width / 2, margin);
		start.paint(g, fm, p);
		start.paint_variables(g, fm, new Point(margin + d.width / 2, margin), variablePanel);
		// The variables sit right of the start terminal. right is half the start's width, plus its
		// height, plus the variables' width. Example: chart 200×300 with right = 150 gives 100 +
		// max(100,150) + 40 = 290 wide and 340 high.
		int right = start.getWidth() / 2 + start.getHeight() + start.get_variables_width(g, fm, variablePanel);
		return new Dimension(d.width / 2 + Math.max(d.width / 2, right) + margin * 2, d.height + margin * 2);
	}

	Dimension getChartSize(VariablePanel variablePanel) {
		// Draws once on a throwaway 1×1 image only to measure, since text sizes need a Graphics.
		return draw(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(), variablePanel);
	}

	public String getEps(FileOutputStream s, VariablePanel variablePanel) {
		// Measuring first gives the EPS its bounding box; the chart is then drawn again into an
		// in-memory buffer, which is returned as text.
		Dimension d = getChartSize(variablePanel);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			EpsGraphics g = new EpsGraphics("PenFlowchart", out, 0, 0, d.width, d.height, ColorMode.COLOR_RGB);
			g.setAccurateTextMode(true);
			draw(g, variablePanel);
			g.close();
		} catch (IOException e) {
			// On an IOException the trace is printed and whatever was buffered is returned.
			e.printStackTrace();
		}
		return out.toString();
	}

	public void savePng(String filename, VariablePanel variablePanel) {
		Dimension d = getChartSize(variablePanel);
		BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// A new TYPE_INT_RGB image starts black, so it is filled white before drawing; a write
		// failure is printed, not thrown.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, d.width, d.height);
		draw(g, variablePanel);
		try {
			ImageIO.write(img, "png", new File(filename));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
