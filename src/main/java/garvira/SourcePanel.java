/*
 * Builds a fixed 600×70 palette that lays out seven flowchart-element drop sources in one row of a
 * vertical box.
 */
package garvira;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class SourcePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public SourcePanel() {
		super();
		setPreferredSize(new Dimension(600, 70));
		// A matching maximum size stops BoxLayout parents from stretching the palette.
		setMaximumSize(new Dimension(600, 70));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		JPanel panel = new JPanel();
		panel.add(new DropSource_Substitute());
		panel.add(new DropSource_Input());
		panel.add(new DropSource_Output());
		panel.add(new DropSource_If());
		panel.add(new DropSource_Loop1());
		panel.add(new DropSource_Loop2());
		panel.add(new DropSource_LoopFor());
		add(panel);
	}
}
