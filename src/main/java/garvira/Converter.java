/*
 * Replaces full-width letters, digits and symbols (U+FF01 to U+FF5E) and the ideographic space
 * with their ASCII forms; other characters stay.
 */
package garvira;

public class Converter {
	/**
	 * 全角の英数字・記号と全角スペースを半角にする。
	 */
	public static String Zen2Han(String s) {
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (c >= '\uff01' && c <= '\uff5e')
				sb.setCharAt(i, (char) (c - 0xfee0));
			else if (c == '\u3000')
				sb.setCharAt(i, ' ');
		}
		return sb.toString();
	}
}
