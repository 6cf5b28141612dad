/*
 * Palette item 出力; dropping it passes the kind "Output" to Parts.create.
 */
package garvira;

public class DropSource_Output extends DropSource {
	private static final long serialVersionUID = 1L;

	public DropSource_Output() {
		super("出力");
	}
}
