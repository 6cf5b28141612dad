/*
 * Palette item 代入; dropping it passes the kind "Substitute" to Parts.create.
 */
package garvira;

public class DropSource_Substitute extends DropSource {
	private static final long serialVersionUID = 1L;

	public DropSource_Substitute() {
		super("代入");
	}
}
