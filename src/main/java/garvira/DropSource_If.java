/*
 * Palette item 分岐; dropping it creates a Parts_If from the kind "If".
 */
package garvira;

public class DropSource_If extends DropSource {
	private static final long serialVersionUID = 1L;

	public DropSource_If() {
		super("分岐");
	}
}
