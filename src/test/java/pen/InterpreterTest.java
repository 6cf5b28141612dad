/*
 * Runs small JavaScript-like programs through a real PEN window and checks the console text. The
 * programs cover arithmetic, comparisons, short-circuit logic, loops, arrays, strings with regular
 * expressions, conversions, Math, Date and error messages. One MainGUI is built for all tests next
 * to a frame that is never shown. Each run loads the program with refreshCode, clicks 実行, and then
 * waits for the runner thread and for pending console appends before reading the result.
 */
package pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class InterpreterTest {
	static MainGUI gui;

	@BeforeClass
	public static void open() {
		JFrame frame = new JFrame();
		JPanel target = new JPanel();
		frame.add(target);
		gui = new MainGUI(new String[0], false);
		gui.CreateGUI(false, target);
	}

	// 実行ボタンで走らせ、コンソールを読む
	static String run(String program) throws Exception {
		gui.refreshCode(program);
		// run assigns runner before doClick returns, so runner is set for the join below.
		SwingUtilities.invokeAndWait(gui.runButton::doClick);
		gui.runner.join();
		// print queues appends with invokeLater. This empty task runs only after those queued
		// appends, so the console is complete when read.
		SwingUtilities.invokeAndWait(() -> {
		});
		return gui.console.getText();
	}

	@Test
	public void numbersAndPlus() throws Exception {
		// Plus works left to right: 1 + 2 + '3' is 3 + '3', giving "33". An array becomes "1,2"
		// before it is joined to 3, giving "1,23".
		assertEquals("3 12 33 1,23 2 3.5 Infinity NaN 3 -5 7 0.30000000000000004 1e+22 3",
				run("document.write(1 + 2, ' ', '1' + 2, ' ', 1 + 2 + '3', ' ', [1, 2] + 3, ' ', true + 1, ' ', 7 / 2, ' ',"
						+ " 1 / 0, ' ', 0 / 0, ' ', 7 % 4, ' ', -'5', ' ', +'7', ' ', 0.1 + 0.2, ' ', 100000000000000000000 * 100,"
						+ " ' ', 3.0);"));
	}

	@Test
	public void equalityAndComparison() throws Exception {
		// '10' < '9' holds because strings compare character by character. 'x' becomes NaN against
		// 1, so both < and >= are false.
		assertEquals("true true false true false true true false false false true",
				run("document.write('1' == 1, ' ', null == undefined, ' ', null == 0, ' ', true == 1, ' ', 'a' != 'a', ' ',"
						+ " 'a' < 'b', ' ', '10' < '9', ' ', 10 < 9, ' ', 'x' < 1, ' ', 'x' >= 1, ' ', 2 <= 2);"));
	}

	@Test
	public void truthAndShortCircuit() throws Exception {
		// || and && return one of their operands rather than a boolean. The trailing false && x
		// and true || x produce no error for the undeclared x, so their right sides are never
		// evaluated.
		assertEquals("d 0 true false undefined else",
				run("var n = 0; document.write(0 || 'd', ' ', 1 && 0, ' ', !'', ' ', !'a', ' ', null || undefined);"
						+ " if (NaN || n == 0 && '') document.write(' if'); else document.write(' else'); false && x; true || x;"));
	}

	@Test
	public void loopsWithBreak() throws Exception {
		// Trace: while appends 1, 2 and 3 and breaks at i = 4, do runs once for "d", and the for
		// loop appends "f" at i = 0 and 1 and breaks at i = 2. The output is "123dff" followed by
		// 2.
		assertEquals("123dff2", run("var i = 0, s = '';\nwhile (true) { i = i + 1; if (i > 3) break; s = s + i; }\n"
				+ "do { s = s + 'd'; } while (false);\n"
				+ "for (i = 0; ; i = i + 1) { if (i == 2) break; for (;;) { s = s + 'f'; break; } }\ndocument.write(s, i);"));
	}

	@Test
	public void arrays() throws Exception {
		// sort and reverse return the array itself, and arguments are printed after all of them
		// are evaluated. Both therefore show the final [2, 10, 0], reached after push, pop, shift,
		// unshift(0) and reverse.
		assertEquals("4,,,x|4 2,10,0|1-10-2-3 3 1 3 2,10,0|-1 2 10,0 true undefined",
				run("var a = new Array(2), b = [3, 1, 10]; a[3] = 'x';\n"
						+ "document.write(a.length, a, '|', b.push(2), ' ', b.sort(), '|', b.join('-'), ' ', b.pop(), ' ',"
						+ " b.shift(), ' ', b.unshift(0), ' ', b.reverse(), '|', b.indexOf(3), ' ', b.lastIndexOf(0), ' ',"
						+ " b.slice(1), ' ', Array.isArray(b), ' ', b[7]);"));
	}

	@Test
	public void strings() throws Exception {
		// charAt(99) gives "", substring(5, 0) swaps its bounds to give "Hello", and '<br>' is
		// written as a newline.
		assertEquals("12o|4 8 8|Wor Hello World|Hello,World 12 HELLO, WORLD HeLlo, World e\n"
				+ "o,o|Wo,W,o|null|7|Hell[o], W[o]rld|a,b,c|Bye, World",
				run("var s = 'Hello, World';\n"
						+ "document.write(s.length, s.charAt(4), s.charAt(99), '|', s.indexOf('o'), ' ', s.indexOf('o', 5), ' ',"
						+ " s.lastIndexOf('o'), '|', s.substr(-5, 3), ' ', s.substring(5, 0), ' ', s.slice(-5), '|',"
						+ " s.split(', '), ' ', s.split('').length, ' ', s.toUpperCase(), ' ', s.replace('l', 'L'), ' ', s[1], '<br>');\n"
						+ "document.write(s.match(/o/g), '|', s.match(/(W)(o)/), '|', s.match(/z/), '|', s.search(/W/), '|',"
						+ " s.replace(/(o)/g, '[$1]'), '|', 'a1b22c'.split(/\\d+/), '|', s.replace(/hello/i, \"Bye\"));"));
	}

	@Test
	public void conversions() throws Exception {
		// parseInt(' -0x1F') skips the space and reads a signed hex value, giving -31. Number('')
		// is 0, and eval(5) returns a non-string unchanged.
		assertEquals("42 -31 3 NaN 350 0.5 NaN 0 12 NaN 1 12.5 7 5",
				run("document.write(parseInt('42px'), ' ', parseInt(' -0x1F'), ' ', parseInt('11', 2), ' ', parseInt('z'),"
						+ " ' ', parseFloat('3.5e2x'), ' ', parseFloat('.5'), ' ', parseFloat('a'), ' ', Number(''), ' ',"
						+ " Number('12'), ' ', Number('1a'), ' ', Number(true), ' ', (12.5).toString(), ' ', eval('1 + 2 * 3'),"
						+ " ' ', eval(5));"));
	}

	@Test
	public void math() throws Exception {
		// Math.round(-2.5) is -2 because halves round toward +Infinity, and Math.min() with no
		// arguments is Infinity.
		assertEquals("5 Infinity 3 -2 -2 2 3 4 0 1 0 0 true",
				run("document.write(Math.max(1, 5, 3), ' ', Math.min(), ' ', Math.round(2.5), ' ', Math.round(-2.5), ' ',"
						+ " Math.floor(-1.5), ' ', Math.ceil(1.2), ' ', Math.abs(-3), ' ', Math.sqrt(16), ' ', Math.sin(0), ' ',"
						+ " Math.cos(0), ' ', Math.tan(0), ' ', Math.log(1), ' ', Math.random() < 1);"));
	}

	@Test
	public void dates() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Local getters and local formatting depend on the default zone, so the test fixes it and
		// restores it in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			// Jan 31 with setMonth(1) overflows to Mar 2, a Monday. getYear gives 2020 − 1900 =
			// 120, the offset at UTC+9 is -540 minutes, and setTime(86400000) lands exactly one
			// day after the epoch.
			assertEquals("2020 120 2 2 1 10:20:30.400 Mon Mar 02 2020 2020/3/2\n"
					+ "2026-12-12T06:20:28.000Z Sat, 12 Dec 2026 06:20:28 GMT 6 15 -540 true\n"
					+ "1999 2 Fri Jan 02 1970 09:00:00 GMT+0900",
					run("var d = new Date(2020, 0, 31, 10, 20, 30, 400);\nd.setMonth(1);\n"
							+ "document.write(d.getFullYear(), ' ', d.getYear(), ' ', d.getMonth(), ' ', d.getDate(), ' ', d.getDay(),"
							+ " ' ', d.getHours(), ':', d.getMinutes(), ':', d.getSeconds(), '.', d.getMilliseconds(), ' ',"
							+ " d.toDateString(), ' ', d.toLocaleDateString(), '<br>');\n"
							+ "var u = new Date(0);\nu.setUTCFullYear(2026); u.setUTCMonth(11); u.setUTCDate(12);"
							+ " u.setUTCHours(6); u.setUTCMinutes(20); u.setUTCSeconds(28);\n"
							+ "document.write(u.toISOString(), ' ', u.toUTCString(), ' ', u.getUTCDay(), ' ', u.getHours(), ' ',"
							+ " u.getTimezoneOffset(), ' ', u.getTime() == u.valueOf(), '<br>');\n"
							+ "d.setYear(99); u.setTime(86400000);\ndocument.write(d.getFullYear(), ' ', u.getUTCDate(), ' ', u);"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void errors() throws Exception {
		String s = run("document.write('a';");
		// Column 19 is the ';' that appears where ')' is expected.
		assertTrue(s, s.startsWith("構文エラー: ") && s.contains("line 1, column 19"));
		// The '<br>' output already ends in a newline, so no extra break comes before the error,
		// and 'b' is never written.
		assertEquals("a\nエラー: x は宣言されていません", run("document.write('a<br>'); document.write(x); document.write('b');"));
		// "1" has no trailing newline, so print inserts one before the error.
		assertEquals("1\nエラー: abc には Push がありません", run("document.write(1); 'abc'.push(1);"));
	}
}
