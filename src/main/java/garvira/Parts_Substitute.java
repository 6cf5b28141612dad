/*
 * A flowchart part for an assignment, holding a target variable and an expression. The displayed
 * label is "var ← val", or just val when the variable is blank. The part draws as a plain
 * rectangle. setSize must run before paint, since getWidth and getHeight depend on it. paint,
 * appendTo and makeXML process this part and then recurse into getLeft() to walk the chain.
 * appendTo generates an assignment or a bare expression statement, and editMe edits both values
 * through a two-field dialog.
 */
package garvira;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Parts_Substitute extends Parts {

	int text_width;
	int text_height;
	String var;		// 代入する変数（パーツの値）
	String val;		// 代入する式（パーツの値）


	/**
	 * パーツのデータを設定
	 * @param v	変数
	 * @param q	代入式
	 */
	public void setValue(String v, String q){
		// Trimming makes a variable that is only spaces count as empty, which switches both the
		// label and the generated code to the bare-expression form.
		var = new String(v.trim());	// 前後のスペースを除去
		val = new String(q);		
		// For v "  x " and q "1" the label is "x ← 1"; for v "" it is just "1".
		setText((var.length()>0)? var + " ← " + val : val);
	}


	public Parts_Substitute() {		
		keys = new String[] { "var", "val" };
		setValue("≪変数≫", "≪値≫");		// 初期値
	}

	@Override
	void setValues(String... v) {
		// v needs at least two elements, in the order given by keys: variable, then value.
		setValue(v[0], v[1]);
	}

	public int getHeight() {
		return text_height+size*2;
	}
	public int getWidth() {
		// The 4*size padding is smaller than the output part's padding, because a rectangle has no
		// pointed or rounded ends.
		return text_width+size*4;
	}


	@Override
	public Parts paint(Graphics g, FontMetrics fm, Point p) {

		setX1(p.x-getWidth()/2);
		setX2(p.x+getWidth()/2);
		setY1(p.y);
		setY2(p.y+getHeight());
		g.setColor(Color.WHITE);
		// The rectangle uses getWidth rather than x2-x1, so for an odd width it may extend one
		// pixel past x2.
		g.fillRect(getX1(), getY1(), getWidth(), getHeight());
		g.setColor(Color.BLACK);
		drawString(getText(), g, fm, getX1(), getY1(), getX2(), getY2());
		g.drawRect(getX1(), getY1(), getWidth(), getHeight());

		// Moving p.y to this part's bottom makes the next part stack directly below it.
		p.y = getY2();

		if(getLeft()!=null && getLeft().isRecursiveEnd()==false){
			return getLeft().paint(g, fm, p);
		}
		return this;
	}

	@Override
	public void setSize(Graphics g, FontMetrics fm){
		text_height = 0;
		text_width = 0;
		if(getText()!=null){
			Rectangle2D rect = fm.getStringBounds(getText(), g);
			text_width = (int) rect.getWidth();
			text_height = (int) rect.getHeight();
		}	
		if(text_width<size*6){
			text_width = size*6;
		}
		if(text_height<size*2){
			text_height = size*2;
		}
	}

	@Override
	public Parts appendTo(StringBuilder sb, int indent){
		makeIndent(sb, indent);
		// With an empty variable only "val;" is written; for var "" and val "f()" the line is
		// f();.
		if(var.length()>0){
			sb.append(var + " = ");
		}
		sb.append(val + ";\n");	
		if(getLeft() != null){
			return getLeft().appendTo(sb, indent);
		}
		return this;
	}
	
	
	@Override
	public boolean editMe() {
		EditDialog dialog = new EditDialog(this);
		dialog.setVisible(true);

		Logger.send_log("penfc:substitute edit");
		
		return isDirty();
	}

	private class EditDialog extends MyDialog { 
		private static final long serialVersionUID = 1L;
		JButton btnOK;
		JButton btnCancel;
		JTextField text1;
		JTextField text2;

		public EditDialog(Parts_Substitute p) { 
			setTitle("代入の編集");

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			text1 = new JTextField(40);
			grabFocus(text1);
			// Both fields are prefilled with the current values, so opening the dialog and
			// pressing OK leaves the part unchanged.
			text1.setText(var);
			text2 = new JTextField(40);
			grabFocus(text2);
			text2.setText(val);
			text1.setFont(tfont);
			text2.setFont(tfont);

			btnOK = new JButton("OK");
			btnOK.addActionListener(this);
			// Pressing Enter triggers OK.
			getRootPane().setDefaultButton(btnOK);
			btnCancel = new JButton("キャンセル");
			btnCancel.addActionListener(this);
			panel.add(new JLabel("変数"));
			panel.add(text1);
			panel.add(new JLabel("値"));
			panel.add(text2);
			panel.add(btnOK);
			panel.add(btnCancel);
			getContentPane().add(panel);
			pack();
			setLocationRelativeTo(null);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == btnOK){
				// Both texts pass through Converter.Zen2Han, and setValue then trims the variable.
				setValue(Converter.Zen2Han(text1.getText()), Converter.Zen2Han(text2.getText()));
				makeDirty();
				dispose();
			}else if (e.getSource() == btnCancel){
				dispose();
			}	
		}
	}

	@Override
	Parts makeXML(Document doc, Element parent) {
		Element elem = doc.createElement("substitute");
		// The stored variable is the trimmed one and may be empty, which the bare-expression form
		// relies on after reload.
		elem.setAttribute("var", var);
		elem.setAttribute("val", val);
		parent.appendChild(elem);

		if(left != null && left.isRecursiveEnd()==false){
			return left.makeXML(doc, parent);
		}
		return this;
	}

}
