/*
 * Palette label whose drag exports its part kind as a string. The kind is the subclass's simple
 * name after "DropSource_", stored as the component name, and a TransferHandler bound to the
 * "name" property sends it as a copy on mouse press.
 */
package garvira;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

/**
 * パレットの項目。フローチャートへドラッグすると、パーツの種類（DropSource_If なら If）を渡す。
 */
public class DropSource extends JLabel {
	private static final long serialVersionUID = 1L;

	public DropSource(String label) {
		super(label);
		// Only works through a subclass named DropSource_<kind>: DropSource_If yields "If", which
		// Flowchart.drop passes to Parts.create.
		setName(getClass().getSimpleName().substring("DropSource_".length()));
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),
				BorderFactory.createEmptyBorder(4, 8, 4, 8)));
		setTransferHandler(new TransferHandler("name"));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				JComponent c = (JComponent) e.getSource();
				c.getTransferHandler().exportAsDrag(c, e, TransferHandler.COPY);
			}
		});
	}
}
