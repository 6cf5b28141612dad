/*
 * GUI tests that start the flowchart application once, pick its flowchart frame and the PEN window
 * out of the open frames, and drive both on the Swing event thread. Helpers drop palette parts
 * onto connecting lines, fill in their values as the edit dialog's OK does, and click buttons by
 * label. After each change the tests compare the generated program in the PEN source area, and one
 * test runs that program and waits for console output. The panel is reset before every test, so
 * the tests share windows but not chart contents.
 */
package garvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import pen.MainGUI;

public class FlowchartTest {
	static PenJavaScriptFlowchart frame;
	static MainGUI pen;
	static PenFlowchartPanel panel;
	static JTextArea source;
	static JTextArea console;

	@BeforeClass
	public static void start() {
		PenJavaScriptFlowchart.main(new String[0]);
		for (Frame f : Frame.getFrames()) {
			if (f instanceof PenJavaScriptFlowchart)
				frame = (PenJavaScriptFlowchart) f;
			if (f instanceof MainGUI)
				pen = (MainGUI) f;
		}
		// The flowchart panel is taken as the first child of the frame's content pane.
		panel = (PenFlowchartPanel) frame.getContentPane().getComponent(0);
		// all collects components depth-first in child order. The first text area is therefore the
		// source and the second is the console, matching the order in which CreateGUI adds them.
		source = all(pen, JTextArea.class).get(0);
		console = all(pen, JTextArea.class).get(1);
	}

	@Before
	public void clear() throws Exception {
		edt(() -> panel.reset());
	}

	/**
	 * A component that matches k and is also a container is added before its own matching
	 * children.
	 */
	static <T> List<T> all(Container c, Class<T> k) {
		List<T> l = new ArrayList<>();
		for (Component d : c.getComponents()) {
			if (k.isInstance(d))
				l.add(k.cast(d));
			if (d instanceof Container)
				l.addAll(all((Container) d, k));
		}
		return l;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * The FutureTask keeps the callable's result or exception. After invokeAndWait, get returns
	 * that result or rethrows a failure wrapped in ExecutionException, so an assertion inside
	 * still fails the test.
	 */
	static <T> T edt(Callable<T> c) throws Exception {
		FutureTask<T> t = new FutureTask<>(c);
		SwingUtilities.invokeAndWait(t);
		return t.get();
	}

	static Flowchart chart() {
		return panel.flowchartPanel.flowchart;
	}

	// パレットの kind を線 line の上に落とし、置かれたパーツを返す
	static Parts drop(String kind, Parts line) throws Exception {
		return edt(() -> {
			panel.flowchartPanel.getChartSize(panel.variablePanel);
			// The drop point is the line's horizontal midpoint, 2 pixels below its top. A line
			// from x 100 to 140 at y 60 gives (120, 62). The part after the line then counts as
			// the new part.
			assertTrue(chart().drop(kind, new Point((line.getX1() + line.getX2()) / 2, line.getY1() + 2)));
			return line.getLeft();
		});
	}

	// 編集ダイアログの OK と同じく値を入れ、描き直す
	static Parts set(Parts p, String... v) throws Exception {
		edt(() -> {
			p.setValues(v);
			panel.flowchartPanel.changed();
		});
		return p;
	}

	static void click(String label) throws Exception {
		// get throws when no button has that label, which fails the test.
		edt(() -> all(pen, JButton.class).stream().filter(b -> b.getText().equals(label)).findFirst().get().doClick());
	}

	// If（Yes に前判定とその中の出力、No に入力）と変数 a, b のフローチャート
	static void buildNested() throws Exception {
		Parts branch = set(drop("If", chart().start.getLeft()), "a < b");
		set(drop("Input", branch.branches[1]), "a");
		Parts loop = set(drop("Loop1", branch.branches[0]), "a < b");
		set(drop("Output", loop.branches[0]), "a");
		edt(() -> panel.variablePanel.setVars("a, b"));
	}

	/**
	 * The text buildNested should produce: the variables are declared first and each nesting level
	 * adds four spaces.
	 */
	static final String NESTED = "var a, b;\nif (a < b) {\n    while (a < b) {\n        document.write(a);\n    }\n"
			+ "} else {\n    a = prompt(\"a\");\n}\n";

	@Test
	public void startsBothWindows() {
		assertTrue(frame.isVisible() && pen.isVisible());
		StringBuilder sb = new StringBuilder();
		for (DropSource d : all(panel.sourcepanel, DropSource.class))
			sb.append(d.getText() + " ");
		assertEquals("代入 入力 出力 分岐 前判定 後判定 反復 ", sb.toString());
		assertTrue(panel.variablePanel.isShowing() && panel.flowchartPanel.isShowing());
		assertEquals("開始", chart().start.getText());
		assertEquals("終了", chart().start.getLeft().getLeft().getText());
		assertTrue(source.isShowing() && console.isShowing() && pen.NewFileButton.getText().equals("新規"));
	}

	@Test
	public void buildsLoopAndRunsIt() throws Exception {
		Parts first = set(drop("Substitute", chart().start.getLeft()), "i", "0");
		Parts loop = drop("Loop1", first.getLeft());
		edt(() -> {
			Parts.EditDialog d = loop.new EditDialog("前判定の編集", "条件");
			d.text[0].setText("ｉ　＜　３");
			d.btnOK.doClick();
			assertTrue(loop.isDirty());
		});
		Parts out = set(drop("Output", loop.branches[0]), "i");
		set(drop("Substitute", out.getLeft()), "i", "i + 1");
		edt(() -> panel.variablePanel.setVars("i"));
		assertEquals("var i;\ni = 0;\nwhile (i < 3) {\n    document.write(i);\n    i = i + 1;\n}\n", source.getText());
		// A leading "*" in the title marks unsaved changes.
		assertTrue(frame.getTitle().startsWith("*"));
		click("実行");
		// Console output arrives later through invokeLater, so the test polls for up to 100 × 50
		// ms, which is 5 seconds.
		for (int i = 0; i < 100 && !console.getText().equals("012"); i++)
			Thread.sleep(50);
		assertEquals("012", console.getText());
	}

	@Test
	public void insertsIntoBranchesAndDeletes() throws Exception {
		Parts branch = drop("If", chart().start.getLeft());
		drop("Output", branch.branches[1]);
		Parts loop = drop("Loop2", branch.branches[0]);
		drop("Input", loop.branches[0]);
		assertEquals("if (≪条件≫) {\n    do {\n        ≪変数≫ = prompt(\"≪変数≫\");\n    } while (≪条件≫);\n} else {\n"
				+ "    document.write(≪値≫);\n}\n", source.getText());
		// Removing the loop also removes the Input inside its body.
		edt(() -> chart().remove(loop));
		assertEquals("if (≪条件≫) {\n} else {\n    document.write(≪値≫);\n}\n", source.getText());
		// Once the No branch is empty, the else block is no longer generated.
		edt(() -> chart().remove(branch.branches[1].getLeft()));
		assertEquals("if (≪条件≫) {\n}\n", source.getText());
		edt(() -> chart().remove(branch));
		assertEquals("", source.getText());
	}

	@Test
	public void editDialogOkAndCancel() throws Exception {
		Parts loop = drop("LoopFor", chart().start.getLeft());
		edt(() -> {
			Parts.EditDialog d = loop.new EditDialog("反復の編集", "初期化", "条件", "増分");
			d.text[0].setText("i = 0");
			d.btnCancel.doClick();
			// Cancel leaves the part unchanged, so it stays clean.
			assertFalse(loop.isDirty());
			d = loop.new EditDialog("反復の編集", "初期化", "条件", "増分");
			d.text[0].setText("ｉ ＝ １");
			d.text[1].setText("i <= 10");
			d.text[2].setText("i = i + 1");
			d.btnOK.doClick();
			// Regenerates the source so the dialog's values reach the text compared below.
			panel.flowchartPanel.changed();
		});
		assertEquals("for (i = 1; i <= 10; i = i + 1) {\n}\n", source.getText());
		// Full-width letters, digits, space and symbols become ASCII, while kanji and half-width
		// katakana are kept as they are.
		assertEquals("Ab1 +=?漢字ｶ", Converter.Zen2Han("Ａｂ１　＋＝？漢字ｶ"));
	}

	@Test
	public void savesOpensAndStartsNew() throws Exception {
		buildNested();
		assertEquals(NESTED, source.getText());
		File file = File.createTempFile("chart", ".penjs");
		assertTrue(edt(() -> panel.save(file.getPath())));
		assertFalse(panel.isDirty() || frame.getTitle().startsWith("*"));
		// The first item of the first menu clears the chart, the source and the variable list.
		edt(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
		assertEquals("", source.getText());
		assertEquals("", panel.variablePanel.getVars());
		assertTrue(edt(() -> panel.load(file.getPath())));
		assertEquals(NESTED, source.getText());
		assertFalse(panel.isDirty());
		// A file that is not XML makes load return false and keeps the current chart.
		Files.writeString(file.toPath(), "not xml");
		assertFalse(edt(() -> panel.load(file.getPath())));
		assertEquals(NESTED, source.getText());
	}

	@Test
	public void exportsEpsAndPng() throws Exception {
		buildNested();
		Dimension d = edt(() -> panel.flowchartPanel.getChartSize(panel.variablePanel));
		String eps = edt(() -> panel.getEps(null, panel.variablePanel));
		assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
		// The EPS bounding box must equal the chart size from getChartSize.
		assertTrue(eps, eps.contains("%%BoundingBox: 0 0 " + d.width + " " + d.height));
		File file = File.createTempFile("chart", ".png");
		edt(() -> panel.savePng(file.getPath()));
		BufferedImage img = ImageIO.read(file);
		assertEquals(d, new Dimension(img.getWidth(), img.getHeight()));
		boolean ink = false;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				ink |= img.getRGB(x, y) != -1;
		assertTrue(ink);
	}
}
