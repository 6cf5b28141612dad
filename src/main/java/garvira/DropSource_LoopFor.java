/*
 * Palette item 反復; dropping it creates a Parts_LoopFor from the kind "LoopFor".
 */
package garvira;

public class DropSource_LoopFor extends DropSource {
	private static final long serialVersionUID = 1L;

	public DropSource_LoopFor() {
		super("反復");
	}
}
