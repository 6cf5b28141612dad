/*
 * Palette item 前判定; dropping it creates a Parts_Loop1 from the kind "Loop1".
 */
package garvira;

public class DropSource_Loop1 extends DropSource {
	private static final long serialVersionUID = 1L;

	public DropSource_Loop1() {
		super("前判定");
	}
}
