/*
 * Post-test loop: same shape as Parts_Loop1 with the condition in the bottom limit, written as do
 * { … } while (cond);.
 */
package garvira;

/**
 * 後判定の繰り返し：中身の後、下のループ端に条件を書く。
 */
public class Parts_Loop2 extends Parts_Loop1 {

	@Override
	String head() {
		return "do {";
	}

	@Override
	String tail() {
		return "} while (" + vals[0] + ");";
	}

	@Override
	boolean after() {
		return true;
	}

	@Override
	public boolean editMe() {
		return editMe("後判定の編集", "条件");
	}
}
