/*
 * Palette item 入力; dropping it creates a Parts_Input from the kind "Input".
 */
package garvira;

public class DropSource_Input extends DropSource {
	private static final long serialVersionUID = 1L;

	public DropSource_Input() {
		super("入力");
	}
}
