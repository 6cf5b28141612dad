/*
 * Edits the program's variable list in one text field. Every edit marks the chart dirty and asks
 * the parent to regenerate and refresh the code, and makeDeclaration turns the trimmed text into a
 * JavaScript var statement.
 */
package garvira;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class VariablePanel extends JPanel implements DocumentListener {

	private static final long serialVersionUID = 1L;
	private JTextField textVar;
	boolean dirty;
	private PenFlowchartPanel parent;

	public VariablePanel(PenFlowchartPanel parent) {
		super();
		this.parent = parent;
		dirty = false;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		textVar = new JTextField(20);
		textVar.getDocument().addDocumentListener(this);
		Dimension sz = textVar.getPreferredSize();
		// A width of Short.MAX_VALUE lets BoxLayout stretch the field sideways while its height
		// stays at the preferred size.
		sz.width = Short.MAX_VALUE;
		textVar.setMaximumSize(sz);
		JPanel subPanel = new JPanel();
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
		subPanel.add(new JLabel("変数　"));
		subPanel.add(textVar);
		add(subPanel);

		sz = getPreferredSize();
		sz.width = Short.MAX_VALUE;
		setMaximumSize(sz);
	}

	/**
	 * VariablePanelを初期化する
	 */
	public void reset() {
		textVar.setText("");
		// setText fires removeUpdate and marks the panel dirty, so makeClean must come after it.
		makeClean();
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * The parent's title is refreshed only when the flag changes from clean to dirty.
	 */
	public void makeDirty() {
		if (!dirty) {
			dirty = true;
			parent.setTitle();
		} else
			dirty = true;
	}

	public void makeClean() {
		if (dirty) {
			dirty = false;
			parent.setTitle();
		} else
			dirty = false;
	}

	public void setVars(String s) {
		textVar.setText(s);
	}

	/**
	 * For example, "  a, b " gives "var a, b;\n"; blank text gives an empty builder.
	 */
	public StringBuilder makeDeclaration() {
		StringBuilder sb = new StringBuilder();
		String var = textVar.getText().trim();
		if (var.length() > 0)
			sb.append("var " + var + ";\n");
		return sb;
	}

	public String getVars() {
		return textVar.getText().trim();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Every kind of document change runs the same steps: mark dirty, regenerate code, push it
		// out, and refresh the title.
		makeDirty();
		parent.makeCode();
		parent.refreshCode();
		parent.setTitle();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		makeDirty();
		parent.makeCode();
		parent.refreshCode();
		parent.setTitle();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		makeDirty();
		parent.makeCode();
		parent.refreshCode();
		parent.setTitle();
	}
}
