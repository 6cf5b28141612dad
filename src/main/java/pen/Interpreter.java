/*
 * Runs a parsed program by visiting its tree with JavaScript-like rules and one flat variable
 * table. Values are plain Java objects: Double for every number, Boolean, String, ArrayList for
 * arrays, Date, Re for regex literals, null and the UNDEFINED sentinel. The helpers num, str,
 * truth, eq and cmp convert between them as each visitor needs. Method-like nodes go through
 * member and date, which choose by node id and receiver type. Input and output pass through the
 * MainGUI. Loops end on the shared BREAK exception or on a thread interrupt.
 */
package pen;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IntVParser の構文木を JavaScript として実行する。数値は Double、配列は List、日付は Date、
 * undefined は UNDEFINED で表す。
 */
public class Interpreter implements IntVParserVisitor, IntVParserTreeConstants {

	/**
	 * Sentinel checked by identity; its toString makes str and concatenation show "undefined".
	 */
	static final Object UNDEFINED = new Object() {
		@Override
		public String toString() {
			return "undefined";
		}
	};
	/**
	 * One shared instance, thrown by break and caught by identity in loop. The last two
	 * constructor arguments disable suppression and stack traces, so rethrowing it costs little.
	 * If no loop catches it, its message reports a break outside a loop.
	 */
	static final RuntimeException BREAK = new RuntimeException("ループの外で break しています", null, false, false) {
		private static final long serialVersionUID = 1L;
	};
	/**
	 * Whole-string decimal: optional sign, then Infinity, or digits with an optional point and
	 * exponent. It matches "-1.5e3", ".5" and "5.", but not "1e" or "abc".
	 */
	static final Pattern NUM = Pattern.compile("[+-]?(Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)");
	static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	// getFullYear から getMilliseconds まで、setFullYear から setMilliseconds までの欄
	static final int[] GET = { Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.DAY_OF_WEEK,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
	/**
	 * date() indexes GET with (id − JJTGETFULLYEAR) % 8 and SET with (id − JJTSETFULLYEAR) % 7, so
	 * the getter and setter ids must run in these orders, with each UTC run straight after its
	 * local one. SET has no day of week, and the Date constructor fills it in the same order.
	 */
	static final int[] SET = { Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
			Calendar.SECOND, Calendar.MILLISECOND };
	// toDateString から toLocaleDateString まで、最後は日付の表示。1 から 3 は UTC
	static final String[] FORMAT = { "EEE MMM dd yyyy", "EEE, dd MMM yyyy HH:mm:ss 'GMT'",
			"EEE, dd MMM yyyy HH:mm:ss 'GMT'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy/M/d",
			"EEE MMM dd yyyy HH:mm:ss 'GMT'Z" };

	/**
	 * A compiled regex plus whether the g flag was given; g decides between one match and all
	 * matches in match and replace.
	 */
	record Re(Pattern p, boolean g) {
	}

	private final MainGUI gui;
	/**
	 * One global scope: declarations, assignments and input all write here, and reading a missing
	 * name is an error.
	 */
	private final Map<String, Object> vars = new HashMap<>();

	public Interpreter(MainGUI gui) {
		this.gui = gui;
		// JavaScript があらかじめ持つ名前
		vars.put("null", null);
		vars.put("undefined", UNDEFINED);
		vars.put("NaN", Double.NaN);
		vars.put("Infinity", Double.POSITIVE_INFINITY);
	}

	static RuntimeException err(String s) {
		return new RuntimeException(s);
	}

	Object ev(Node n, int i) {
		// Missing children read as UNDEFINED, which is how omitted arguments are detected.
		return i < n.jjtGetNumChildren() ? n.jjtGetChild(i).jjtAccept(this, null) : UNDEFINED;
	}

	double nv(Node n, int i) {
		return num(ev(n, i));
	}

	Object[] args(Node n, int from) {
		// Children from index from onward; empty when there are fewer.
		Object[] a = new Object[Math.max(0, n.jjtGetNumChildren() - from)];
		for (int i = 0; i < a.length; i++)
			a[i] = ev(n, i + from);
		return a;
	}

	static String str(Object o) {
		// Numbers go through num2str, so 3.0 prints "3". Arrays join with commas, dates use format
		// 5, and anything else goes through String.valueOf, so null gives "null".
		if (o instanceof Double)
			return num2str((Double) o);
		if (o instanceof List)
			return join((List<?>) o, ",");
		if (o instanceof Date)
			return format((Date) o, 5);
		return String.valueOf(o);
	}

	static String num2str(double d) {
		// Plain decimal for magnitudes from 1e-6 up to 1e21, exponent form otherwise. Examples:
		// 100.0 → "100.0" → 1E+2 → "100"; 1e21 → "1.0E21" → "1e21" → "1e+21"; 1.5e-7 → "1.5e-7". d
		// == 0 also catches −0. NaN and ±Infinity fall through to Double.toString unchanged, since
		// they contain no 'e'.
		double a = Math.abs(d);
		if (d == 0)
			return "0";
		if (a >= 1e-6 && a < 1e21)
			return new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
		String s = Double.toString(d).replace(".0E", "E").replace('E', 'e');
		return s.contains("e-") ? s : s.replace("e", "e+");
	}

	static String join(List<?> l, String sep) {
		StringJoiner j = new StringJoiner(sep);
		// null and undefined elements become empty text: [1, null, "a"] → "1,,a".
		for (Object o : l)
			j.add(o == null || o == UNDEFINED ? "" : str(o));
		return j.toString();
	}

	static String format(Date t, int k) {
		// k indexes FORMAT. Formats 1 to 3 print in UTC and the others in the default zone;
		// Locale.US keeps day and month names in English.
		SimpleDateFormat f = new SimpleDateFormat(FORMAT[k], Locale.US);
		if (k > 0 && k < 4)
			f.setTimeZone(UTC);
		return f.format(t);
	}

	static double num(Object o) {
		// true → 1, null → 0, undefined and regex → NaN, Date → epoch milliseconds. Strings are
		// trimmed: empty gives 0, 0x… is read as hex, and a whole NUM match is parsed; anything
		// else is NaN. Arrays go through str first, so [] → 0, [7] → 7 and [1,2] → NaN.
		if (o instanceof Double)
			return (Double) o;
		if (o instanceof Boolean)
			return (Boolean) o ? 1 : 0;
		if (o instanceof Date)
			return ((Date) o).getTime();
		if (o == null)
			return 0;
		if (o == UNDEFINED || o instanceof Re)
			return Double.NaN;
		String s = str(o).strip();
		if (s.isEmpty())
			return 0;
		if (s.matches("0[xX][0-9a-fA-F]+"))
			return new BigInteger(s.substring(2), 16).doubleValue();
		return NUM.matcher(s).matches() ? Double.parseDouble(s) : Double.NaN;
	}

	static boolean truth(Object o) {
		// false, 0, NaN, "", null and undefined are false; every other object, an empty array
		// included, is true.
		if (o instanceof Boolean)
			return (Boolean) o;
		if (o instanceof Double)
			return (Double) o != 0 && !((Double) o).isNaN();
		if (o instanceof String)
			return !((String) o).isEmpty();
		return o != null && o != UNDEFINED;
	}

	static boolean eq(Object a, Object b) {
		// Loose equality. null and undefined equal only each other. A number or boolean on either
		// side compares numerically ("1" == true is true, NaN never equal). Then strings compare
		// by text, and anything else by identity, so two arrays with the same items differ.
		boolean na = a == null || a == UNDEFINED, nb = b == null || b == UNDEFINED;
		if (na || nb)
			return na && nb;
		if (a instanceof Double || b instanceof Double || a instanceof Boolean || b instanceof Boolean)
			return num(a) == num(b);
		if (a instanceof String || b instanceof String)
			return str(a).equals(str(b));
		return a == b;
	}

	double cmp(Node n) {
		// Two strings use compareTo; anything else compares numerically, and a NaN on either side
		// yields NaN, making every <, >, <= and >= test false.
		Object a = ev(n, 0), b = ev(n, 1);
		if (a instanceof String && b instanceof String)
			return ((String) a).compareTo((String) b);
		double x = num(a), y = num(b);
		return x < y ? -1 : x > y ? 1 : x == y ? 0 : Double.NaN;
	}

	Object get(String s) {
		// A name holding null or undefined still counts as declared.
		if (!vars.containsKey(s))
			throw err(s + " は宣言されていません");
		return vars.get(s);
	}

	@SuppressWarnings("unchecked")
	void set(Node t, Object v) {
		// The target is a name or an indexed element. An element needs an existing array and a
		// whole index ≥ 0, and the array is padded with undefined up to that index: a = [1]; a[3]
		// = 9 gives [1, undefined, undefined, 9]. A plain name is created if missing, with no
		// declaration needed.
		String s = (String) ((SimpleNode) t).jjtGetValue();
		if (t instanceof ASTArrayNum) {
			Object a = get(s);
			double x = nv(t, 0);
			if (!(a instanceof List) || x < 0 || x != (int) x)
				throw err(s + "[" + str(x) + "] には代入できません");
			List<Object> l = (List<Object>) a;
			while (l.size() <= x)
				l.add(UNDEFINED);
			l.set((int) x, v);
		} else
			vars.put(s, v);
	}

	// 位置の引数 v を 0 から len までにする。省くと def
	static int clamp(Object v, int def, int len) {
		// clamp(7, 0, 5) → 5, clamp(−2, 0, 5) → 0; NaN becomes 0 through the int cast.
		return v == UNDEFINED ? def : Math.max(0, Math.min((int) num(v), len));
	}

	// clamp と同じだが、負は後ろから数える
	static int pos(Object v, int def, int len) {
		// pos(−2, 0, 5) → 3 and pos(−9, 0, 5) → 0.
		int x = v == UNDEFINED ? def : (int) num(v);
		return Math.max(0, Math.min(x < 0 ? len + x : x, len));
	}

	// 正規表現でない o は、quote なら文字列そのもの、でなければ正規表現の文字列とみなす
	static Re re(Object o, boolean quote) {
		// A regex object keeps its own g flag; a string never has it, so replace with a string
		// changes only the first match.
		return o instanceof Re ? (Re) o : new Re(Pattern.compile(quote ? Pattern.quote(str(o)) : str(o)), false);
	}

	/**
	 * Shared by while, do-while and for. test false skips the first check so the body runs once
	 * before any test, as in do-while. A null cond loops until break. Each pass checks and clears
	 * the thread's interrupt flag so a stuck program can be stopped. Only BREAK ends the loop
	 * quietly; every other exception, the interrupt error included, propagates.
	 */
	Object loop(Node cond, Node body, Node step, boolean test) {
		try {
			while (!test || cond == null || truth(cond.jjtAccept(this, null))) {
				if (Thread.interrupted())
					throw err("中断しました");
				body.jjtAccept(this, null);
				if (step != null)
					step.jjtAccept(this, null);
				test = true;
			}
		} catch (RuntimeException e) {
			if (e != BREAK)
				throw e;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	Object member(SimpleNode n) {
		// Child 0 is the receiver and the rest are arguments; a and b are the first two, or
		// UNDEFINED when left out. toString works on any value. After that come date methods,
		// string methods, array methods, then length and slice shared by strings and arrays;
		// anything else is an error naming the method.
		Object o = ev(n, 0);
		Object[] args = args(n, 1);
		Object a = args.length > 0 ? args[0] : UNDEFINED, b = args.length > 1 ? args[1] : UNDEFINED;
		int id = n.getId();
		if (id == JJTTOSTRING)
			return str(o);
		// Relies on the date methods' node ids being numbered from JJTGETYEAR upward.
		if (o instanceof Date && id >= JJTGETYEAR)
			return date((Date) o, id, a);
		if (o instanceof String) {
			String s = (String) o;
			switch (id) {
			case JJTCHARAT:
				int i = (int) num(a);
				// Out of range gives "": "abc".charAt(5) → "".
				return i >= 0 && i < s.length() ? s.substring(i, i + 1) : "";
			case JJTMATCH: {
				Re r = re(a, false);
				Matcher m = r.p().matcher(s);
				List<Object> l = new ArrayList<>();
				// Without g it returns the first match and its groups, with unmatched groups as
				// undefined. With g it returns every whole match and no groups, and no match at
				// all gives null. A string argument is used as a pattern: "a1b2".match(/\d/g) →
				// ["1","2"].
				while ((r.g() || l.isEmpty()) && m.find())
					for (int k = 0; k <= (r.g() ? 0 : m.groupCount()); k++)
						l.add(m.group(k) == null ? UNDEFINED : m.group(k));
				return l.isEmpty() ? null : l;
			}
			case JJTSEARCH: {
				Matcher m = re(a, false).p().matcher(s);
				// Both arms are promoted to double, so the result is a Double like every other
				// number.
				return m.find() ? m.start() : -1.0;
			}
			case JJTINDEXOF:
				// b is the start position; when b is missing, NaN casts to 0.
				return (double) s.indexOf(str(a), (int) num(b));
			case JJTLASTINDEXOF:
				return (double) s.lastIndexOf(str(a));
			case JJTSUBSTR: {
				// Start may be negative, counting from the end; the length defaults to the rest
				// and is clamped to it: "hello".substr(−3, 2) → k = 2 → "ll".
				int k = pos(a, 0, s.length());
				return s.substring(k, k + clamp(b, s.length() - k, s.length() - k));
			}
			case JJTSUBSTRING: {
				// Both ends are clamped to 0..length and swapped if reversed: "hello".substring(4,
				// 1) → "ell".
				int k = clamp(a, 0, s.length()), j = clamp(b, s.length(), s.length());
				return s.substring(Math.min(k, j), Math.max(k, j));
			}
			case JJTREPLACE: {
				// A string pattern is quoted, so it matches literally. In the replacement,
				// backslashes are escaped and $& becomes $0 so Matcher inserts the whole match:
				// "a.b".replace(".", "[$&]") → "a[.]b".
				Matcher m = re(a, true).p().matcher(s);
				String r = str(b).replace("\\", "\\\\").replace("$&", "$0");
				return re(a, true).g() ? m.replaceAll(r) : m.replaceFirst(r);
			}
			case JJTSPLIT:
				// With no separator the result is the whole string as one element, and "" splits
				// into characters. Any other separator is literal unless it is a regex, and the −1
				// limit keeps trailing empty pieces: "a,b,".split(",") → ["a","b",""]. The result
				// is an ArrayList, so push works on it.
				if (a == UNDEFINED)
					return new ArrayList<Object>(List.of(s));
				return new ArrayList<Object>(Arrays.asList("".equals(a) ? s.split("") : re(a, true).p().split(s, -1)));
			case JJTTOLOWERCASE:
			case JJTTOLOCALELOWERCASE:
				// The locale variants behave exactly like the plain ones.
				return s.toLowerCase();
			case JJTTOUPPERCASE:
			case JJTTOLOCALEUPPERCASE:
				return s.toUpperCase();
			}
		}
		if (o instanceof List) {
			List<Object> l = (List<Object>) o;
			switch (id) {
			case JJTINDEXOF:
				// The search starts at b, with negatives counted from the end, and uses Java
				// equals rather than eq, so "1" never matches 1.
				for (int i = pos(b, 0, l.size()); i < l.size(); i++)
					if (Objects.equals(l.get(i), a))
						return (double) i;
				return -1.0;
			case JJTLASTINDEXOF:
				return (double) l.lastIndexOf(a);
			case JJTJOIN:
				return join(l, a == UNDEFINED ? "," : str(a));
			case JJTPUSH:
				// push and unshift add every argument and return the new length.
				l.addAll(Arrays.asList(args));
				return (double) l.size();
			case JJTUNSHIFT:
				l.addAll(0, Arrays.asList(args));
				return (double) l.size();
			case JJTPOP:
				// pop and shift on an empty array give undefined.
				return l.isEmpty() ? UNDEFINED : l.remove(l.size() - 1);
			case JJTSHIFT:
				return l.isEmpty() ? UNDEFINED : l.remove(0);
			case JJTREVERSE:
				Collections.reverse(l);
				return l;
			case JJTSORT:
				// Undefined elements go last, and the rest sort by their string form, so numbers
				// sort as text: [10, 9, 1] → [1, 10, 9].
				l.sort(Comparator.comparing((Object x) -> x == UNDEFINED).thenComparing(Interpreter::str));
				return l;
			}
		}
		if (o instanceof String || o instanceof List) {
			int len = o instanceof String ? ((String) o).length() : ((List<?>) o).size();
			if (id == JJTLENGTH)
				return (double) len;
			if (id == JJTSLICE) {
				// Negative positions count from the end, the end defaults to the length, and an
				// end before the start gives an empty result: [1,2,3,4].slice(1, −1) → [2,3];
				// lists come back as a new copy.
				int i = pos(a, 0, len), j = Math.max(i, pos(b, len, len));
				return o instanceof String ? ((String) o).substring(i, j) : new ArrayList<>(((List<?>) o).subList(i, j));
			}
		}
		throw err(str(o) + " には " + jjtNodeName[id] + " がありません");
	}

	Object date(Date t, int id, Object a) {
		// The UTC variants read and write through a UTC calendar, the others through the default
		// time zone.
		boolean utc = id >= JJTGETUTCFULLYEAR && id <= JJTGETUTCMILLISECONDS
				|| id >= JJTSETUTCFULLYEAR && id <= JJTSETUTCMILLISECONDS;
		Calendar c = new GregorianCalendar(utc ? UTC : TimeZone.getDefault());
		c.setTime(t);
		// Years since 1900.
		if (id == JJTGETYEAR)
			return c.get(Calendar.YEAR) - 1900.0;
		if (id >= JJTGETFULLYEAR && id <= JJTGETUTCMILLISECONDS) {
			// % 8 makes each UTC getter reuse its local twin's field. Calendar counts the week
			// from Sunday = 1 and JavaScript from 0, hence the −1; months are 0-based in both.
			int f = GET[(id - JJTGETFULLYEAR) % 8];
			return c.get(f) - (f == Calendar.DAY_OF_WEEK ? 1.0 : 0.0);
		}
		if (id == JJTGETTIME || id == JJTVALUEOF)
			return (double) t.getTime();
		if (id == JJTGETTIMEZONEOFFSET)
			return -(c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000.0;
		// Every id from JJTTODATESTRING onward is a formatting method, and its distance from that
		// id picks the FORMAT entry.
		if (id >= JJTTODATESTRING)
			return format(t, id - JJTTODATESTRING);
		// setTime takes the argument as long milliseconds. setYear maps 0..99 to 1900..1999. The
		// other setters use % 7 into SET. The calendar is lenient, so month 12 rolls into the next
		// year.
		int v = (int) num(a);
		if (id == JJTSETTIME)
			c.setTimeInMillis((long) num(a));
		else if (id == JJTSETYEAR)
			c.set(Calendar.YEAR, v >= 0 && v <= 99 ? v + 1900 : v);
		else
			c.set(SET[(id - JJTSETFULLYEAR) % 7], v);
		// The Date is changed in place, so every variable holding it sees the new time; the new
		// time in milliseconds is returned.
		t.setTime(c.getTimeInMillis());
		return (double) t.getTime();
	}

	@Override
	public Object visit(SimpleNode n, Object d) {
		// Handles nodes that have no class of their own: expression statements, parseInt,
		// parseFloat, Number, array checks and regex literals. Every other id goes to member.
		switch (n.getId()) {
		case JJTVALUESTAT:
			ev(n, 0);
			return null;
		case JJTPARSEINT: {
			// Reads a sign, then a 0x prefix when the radix is missing, 0 or 16, then the longest
			// run of digits valid in that radix; no digits gives NaN. Examples: " 42px" → 42,
			// "-0x1A" → −26, ("z", 36) → 35; a radix outside 2..36 finds no digits.
			String s = str(ev(n, 0)).strip();
			Object radix = ev(n, 1);
			int r = radix == UNDEFINED ? 0 : (int) num(radix), sign = s.startsWith("-") ? -1 : 1;
			if (s.startsWith("-") || s.startsWith("+"))
				s = s.substring(1);
			if ((r == 0 || r == 16) && s.matches("(?s)0[xX].*")) {
				s = s.substring(2);
				r = 16;
			}
			r = r == 0 ? 10 : r;
			int i = 0;
			while (i < s.length() && Character.digit(s.charAt(i), r) >= 0)
				i++;
			return i == 0 ? Double.NaN : sign * new BigInteger(s.substring(0, i), r).doubleValue();
		}
		case JJTPARSEFLOAT: {
			// lookingAt takes the number at the start and ignores what follows: "3.5kg" → 3.5,
			// "abc" → NaN.
			Matcher m = NUM.matcher(str(ev(n, 0)).strip());
			return m.lookingAt() ? Double.valueOf(m.group()) : Double.NaN;
		}
		case JJTNUMBER:
			// No argument gives 0; otherwise num's rules apply.
			return n.jjtGetNumChildren() == 0 ? 0.0 : nv(n, 0);
		case JJTISARRAY:
			return ev(n, 0) instanceof List;
		case JJTREGLIT: {
			// The literal is /body/flags, with the body between the first and last slash. i and m
			// become Java flags, g is kept in Re, and other letters are ignored: "/a+/gi" is a+,
			// case-insensitive and global.
			String s = (String) n.jjtGetValue(), f = s.substring(s.lastIndexOf('/'));
			int flags = (f.contains("i") ? Pattern.CASE_INSENSITIVE : 0) | (f.contains("m") ? Pattern.MULTILINE : 0);
			return new Re(Pattern.compile(s.substring(1, s.lastIndexOf('/')), flags), f.contains("g"));
		}
		default:
			return member(n);
		}
	}

	@Override
	public Object visit(ASTIntVUnit n, Object d) {
		return n.childrenAccept(this, d);
	}

	@Override
	public Object visit(ASTErrorOccur n, Object d) {
		// Prints the syntax error to the GUI and returns, so the enclosing unit carries on with
		// its next node.
		gui.print("構文エラー: " + n.jjtGetValue());
		return null;
	}

	@Override
	public Object visit(ASTVarDecl n, Object d) {
		return n.childrenAccept(this, d);
	}

	@Override
	public Object visit(ASTDecl n, Object d) {
		// An initializer always overwrites; a bare declaration creates the name as undefined but
		// keeps an existing value, so var x; after x = 1 leaves 1.
		if (n.jjtGetNumChildren() > 0)
			vars.put((String) n.jjtGetValue(), ev(n, 0));
		else
			vars.putIfAbsent((String) n.jjtGetValue(), UNDEFINED);
		return null;
	}

	@Override
	public Object visit(ASTArray n, Object d) {
		List<Object> a = new ArrayList<>(Arrays.asList(args(n, 0)));
		// A node with a value and one number argument n makes n undefined slots (3 → [undefined,
		// undefined, undefined]); otherwise the arguments are the elements.
		if (n.jjtGetValue() != null && a.size() == 1 && a.get(0) instanceof Double)
			return new ArrayList<>(Collections.nCopies((int) num(a.get(0)), UNDEFINED));
		return a;
	}

	@Override
	public Object visit(ASTAssignStats n, Object d) {
		return n.childrenAccept(this, d);
	}

	@Override
	public Object visit(ASTAssignStat n, Object d) {
		set(n.jjtGetChild(0), ev(n, 1));
		// Child 0 is the target and child 1 the value; the value is computed before set looks up
		// the target.
		return null;
	}

	@Override
	public Object visit(ASTAssignObjectStat n, Object d) {
		set(n.jjtGetChild(0), ev(n, 1));
		return null;
	}

	@Override
	public Object visit(ASTInputStat n, Object d) {
		set(n.jjtGetChild(0), gui.prompt(str(ev(n, 1)), n.jjtGetNumChildren() > 2 ? str(ev(n, 2)) : ""));
		// Child 1 is the prompt message and optional child 2 the default text; the reply is stored
		// in the target.
		return null;
	}

	@Override
	public Object visit(ASTIfStat n, Object d) {
		// A missing else branch evaluates to UNDEFINED through ev and does nothing.
		return truth(ev(n, 0)) ? ev(n, 1) : ev(n, 2);
	}

	@Override
	public Object visit(ASTBlock n, Object d) {
		return n.childrenAccept(this, d);
	}

	@Override
	public Object visit(ASTLoop1Stat n, Object d) {
		// Child 0 is the condition and child 1 the body; the condition is tested first.
		return loop(n.jjtGetChild(0), n.jjtGetChild(1), null, true);
	}

	@Override
	public Object visit(ASTLoop2Stat n, Object d) {
		// Children are reversed (body, then condition), and test false runs the body once before
		// the first check.
		return loop(n.jjtGetChild(1), n.jjtGetChild(0), null, false);
	}

	@Override
	public Object visit(ASTForStat n, Object d) {
		int k = n.jjtGetNumChildren();
		// Child 0 is the initializer, run once. The last child is the body and the one before it
		// the step. With four children, child 1 is the condition; with three there is none, and
		// only break ends the loop.
		ev(n, 0);
		return loop(k == 4 ? n.jjtGetChild(1) : null, n.jjtGetChild(k - 1), n.jjtGetChild(k - 2), true);
	}

	@Override
	public Object visit(ASTPutStat n, Object d) {
		// Each argument is printed separately as text, with <br> turned into a newline.
		for (Object o : args(n, 0))
			gui.print(str(o).replace("<br>", "\n"));
		return null;
	}

	@Override
	public Object visit(ASTORNode n, Object d) {
		// Short-circuits and returns an operand, not a boolean: 0 || "x" → "x", and the right side
		// is not evaluated when the left is truthy.
		Object a = ev(n, 0);
		return truth(a) ? a : ev(n, 1);
	}

	@Override
	public Object visit(ASTANDNode n, Object d) {
		// Returns the left operand when it is falsy without evaluating the right: "" && f() → "".
		Object a = ev(n, 0);
		return truth(a) ? ev(n, 1) : a;
	}

	@Override
	public Object visit(ASTNOTNode n, Object d) {
		return !truth(ev(n, 0));
	}

	@Override
	public Object visit(ASTEQNode n, Object d) {
		return eq(ev(n, 0), ev(n, 1));
	}

	@Override
	public Object visit(ASTNTNode n, Object d) {
		return !eq(ev(n, 0), ev(n, 1));
	}

	@Override
	public Object visit(ASTLSNode n, Object d) {
		return cmp(n) < 0;
	}

	@Override
	public Object visit(ASTGTNode n, Object d) {
		return cmp(n) > 0;
	}

	@Override
	public Object visit(ASTLENode n, Object d) {
		return cmp(n) <= 0;
	}

	@Override
	public Object visit(ASTGENode n, Object d) {
		return cmp(n) >= 0;
	}

	@Override
	public Object visit(ASTAddExpr n, Object d) {
		// Gives its single operand as a number.
		return nv(n, 0);
	}

	@Override
	public Object visit(ASTAddNode n, Object d) {
		// A string, array or date on either side makes + concatenate the str forms; otherwise it
		// adds numerically. Examples: [1,2] + 3 → "1,23", 1 + true → 2, null + 1 → 1.
		Object a = ev(n, 0), b = ev(n, 1);
		if (a instanceof String || a instanceof List || a instanceof Date || b instanceof String
				|| b instanceof List || b instanceof Date)
			return str(a) + str(b);
		return num(a) + num(b);
	}

	@Override
	public Object visit(ASTSubNode n, Object d) {
		return nv(n, 0) - nv(n, 1);
	}

	@Override
	public Object visit(ASTMulNode n, Object d) {
		return nv(n, 0) * nv(n, 1);
	}

	@Override
	public Object visit(ASTDivNode n, Object d) {
		return nv(n, 0) / nv(n, 1);
	}

	@Override
	public Object visit(ASTSurNode n, Object d) {
		// Java's % on doubles keeps the dividend's sign: −7 % 3 → −1.
		return nv(n, 0) % nv(n, 1);
	}

	@Override
	public Object visit(ASTMinNode n, Object d) {
		return -nv(n, 0);
	}

	@Override
	public Object visit(ASTEval n, Object d) {
		// Non-strings come back unchanged. A string is parsed as one expression and evaluated
		// against the same variables, and parse errors become runtime errors.
		Object o = ev(n, 0);
		if (!(o instanceof String))
			return o;
		try {
			return new IntVParser(new StringReader((String) o)).Expression().jjtAccept(this, d);
		} catch (ParseException | TokenMgrError e) {
			throw err(e.getMessage());
		}
	}

	@Override
	public Object visit(ASTRandom n, Object d) {
		return Math.random();
	}

	@Override
	public Object visit(ASTSine n, Object d) {
		return Math.sin(nv(n, 0));
	}

	@Override
	public Object visit(ASTCosine n, Object d) {
		return Math.cos(nv(n, 0));
	}

	@Override
	public Object visit(ASTTangent n, Object d) {
		return Math.tan(nv(n, 0));
	}

	@Override
	public Object visit(ASTSqrt n, Object d) {
		return Math.sqrt(nv(n, 0));
	}

	@Override
	public Object visit(ASTFloor n, Object d) {
		return Math.floor(nv(n, 0));
	}

	@Override
	public Object visit(ASTCeil n, Object d) {
		return Math.ceil(nv(n, 0));
	}

	@Override
	public Object visit(ASTRound n, Object d) {
		// Halves round up: 2.5 → 3, −2.5 → −2.
		return Math.floor(nv(n, 0) + 0.5);
	}

	@Override
	public Object visit(ASTAbs n, Object d) {
		return Math.abs(nv(n, 0));
	}

	@Override
	public Object visit(ASTLog n, Object d) {
		return Math.log(nv(n, 0));
	}

	@Override
	public Object visit(ASTMax n, Object d) {
		// No arguments give −Infinity, and any NaN argument makes the result NaN.
		double r = Double.NEGATIVE_INFINITY;
		for (Object o : args(n, 0))
			r = Math.max(r, num(o));
		return r;
	}

	@Override
	public Object visit(ASTMin n, Object d) {
		// No arguments give +Infinity.
		double r = Double.POSITIVE_INFINITY;
		for (Object o : args(n, 0))
			r = Math.min(r, num(o));
		return r;
	}

	@Override
	public Object visit(ASTIdent n, Object d) {
		return get((String) n.jjtGetValue());
	}

	@Override
	public Object visit(ASTArrayNum n, Object d) {
		// A string is indexed by character and a list by element. A non-integer or out-of-range
		// index gives undefined, and so does indexing any other value, whose length counts as 0.
		// Indexing null or undefined is an error.
		Object a = get((String) n.jjtGetValue());
		double x = nv(n, 0);
		if (a == null || a == UNDEFINED)
			throw err(n.jjtGetValue() + " は " + a + " です");
		int len = a instanceof String ? ((String) a).length() : a instanceof List ? ((List<?>) a).size() : 0;
		if (x < 0 || x >= len || x != (int) x)
			return UNDEFINED;
		return a instanceof String ? ((String) a).substring((int) x, (int) x + 1) : ((List<?>) a).get((int) x);
	}

	@Override
	public Object visit(ASTFunctionCall n, Object d) {
		// No arguments give the current time, and one argument gives epoch milliseconds. Two or
		// more give year, month, day, hours and so on in local time, with the day defaulting to 1
		// and the rest to 0; a year from 0 to 99 is offset by 1900.
		Object[] a = args(n, 0);
		if (a.length < 2)
			return a.length == 0 ? new Date() : new Date((long) num(a[0]));
		Calendar c = new GregorianCalendar();
		c.clear();
		for (int i = 0; i < SET.length; i++)
			c.set(SET[i], i < a.length ? (int) num(a[i]) : i == 2 ? 1 : 0);
		if (num(a[0]) >= 0 && num(a[0]) <= 99)
			c.add(Calendar.YEAR, 1900);
		return c.getTime();
	}

	@Override
	public Object visit(ASTBreak n, Object d) {
		// The innermost running loop catches it.
		throw BREAK;
	}

	@Override
	public Object visit(ASTLiteral n, Object d) {
		return n.jjtGetValue();
	}

	@Override
	public Object visit(ASTFloatLiteral n, Object d) {
		return n.jjtGetValue();
	}

	@Override
	public Object visit(ASTTrue n, Object d) {
		return true;
	}

	@Override
	public Object visit(ASTFalse n, Object d) {
		return false;
	}

	@Override
	public Object visit(ASTStrlit n, Object d) {
		return n.jjtGetValue();
	}

	@Override
	public Object visit(ASTEXTRA_STR n, Object d) {
		return n.jjtGetValue();
	}

	@Override
	public Object visit(ASTLength n, Object d) {
		// All these method nodes share member's dispatch by node id.
		return member(n);
	}

	@Override
	public Object visit(ASTCharAt n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTMatch n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTSearch n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTIndexOf n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTLastIndexOf n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTSubstr n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTSubstring n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTSlice n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTReplace n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTSplit n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTToLowercase n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTToUppercase n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTToLocaleLowercase n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTToLocaleUppercase n, Object d) {
		return member(n);
	}

	@Override
	public Object visit(ASTToString n, Object d) {
		return member(n);
	}
}
