/*
 * Palette item 後判定; dropping it creates a Parts_Loop2 from the kind "Loop2".
 */
package garvira;

public class DropSource_Loop2 extends DropSource {
	private static final long serialVersionUID = 1L;

	public DropSource_Loop2() {
		super("後判定");
	}
}
