/*
 * Counting loop with init, cond and step; the header reuses the joined text, e.g. for (i = 0; i <
 * 5; i++) {.
 */
package garvira;

/**
 * for の繰り返し：上のループ端に初期化; 条件; 増分 を書く。
 */
public class Parts_LoopFor extends Parts_Loop1 {

	public Parts_LoopFor() {
		keys = new String[] { "init", "cond", "step" };
		setValues("≪初期化≫", "≪条件≫", "≪増分≫");
	}

	@Override
	String head() {
		return "for (" + getText() + ") {";
	}

	@Override
	public boolean editMe() {
		return editMe("反復の編集", "初期化", "条件", "増分");
	}
}
