/*
 * A flowchart part that outputs one expression, held in val. setSize measures the displayed text
 * and must run before paint, because getWidth and getHeight read the measured sizes. paint draws a
 * shape that is pointed on the left and rounded on the right, centred on p.x. paint, appendTo and
 * makeXML each handle this part and then recurse into getLeft(), so one call walks a whole chain
 * of parts. appendTo emits a document.write statement, makeXML emits an output element, and editMe
 * changes val through a dialog.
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

public class Parts_Output extends Parts {

	int text_width;
	int text_height;
	String val;	// 出力する式（パーツの値）

	public Parts_Output() {
		keys = new String[] { "val" };
		setValue("≪値≫");
	}

	@Override
	void setValues(String... v) {
		setValue(v[0]);
	}
	
	/**
	 * v must be non-null, since new String(v) throws on null; the display text is the raw
	 * expression.
	 */
	public void setValue(String v){
		val = new String(v);		
		setText(val);
	}

	public int getHeight() {
		return text_height+size*2;
	}
	public int getWidth() {
		// The 6*size padding leaves room for the pointed left end and the rounded right end; with
		// size 5 and a measured text of 40, the width is 70.
		return text_width+size*6;
	}

	
	@Override
	public Parts paint(Graphics g, FontMetrics fm, Point p) {

		// Integer halving centres the part on p.x; a width of 71 gives x1 = p.x-35 and x2 =
		// p.x+35.
		setX1(p.x-getWidth()/2);
		setX2(p.x+getWidth()/2);
		setY1(p.y);
		setY2(p.y+getHeight());
		
		// 角が丸い台形
		int [] x = {getX2()-2*size, getX1()+2*size, getX1()     , getX1()+2*size, getX2()-2*size};
		int [] y = {getY1()       , getY1()       , (getY1()+getY2())/2, getY2()       , getY2()       };

		g.setColor(Color.WHITE);
		g.fillPolygon(x, y, 5);
		// The arc box is 4*size wide ending at x2, so its centre x2-2*size meets the polygon's
		// right corners; -90 with a sweep of 180 gives the right half.
		g.fillArc(getX2()-4*size, getY1(), 4*size, getY2()-getY1(), -90, 180);
		g.setColor(Color.BLACK);
		drawString(getText(), g, fm, getX1(), getY1(), getX2(), getY2());
		g.drawPolyline(x, y, 5);
		g.drawArc(getX2()-4*size, getY1(), 4*size, getY2()-getY1(), -90, 180);

		// Moving p.y to this part's bottom makes the next part in the chain start directly below
		// it.
		p.y = getY2();
		
		// The recursion stops at a null or recursive-end neighbour and returns the last part
		// drawn.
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
		// These are minimum sizes; with size 5, a 20-pixel-wide text is widened to 30, so an empty
		// label still draws a usable shape.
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
		// val is inserted verbatim as a JavaScript expression; for val "x+1" the line is
		// document.write(x+1);.
		sb.append("document.write(" + val + ");\n");	
		if(getLeft() != null){
			return getLeft().appendTo(sb, indent);
		}
		return this;
	}

	
	@Override
	public boolean editMe() {
		EditDialog dialog = new EditDialog();
		dialog.setVisible(true);

		Logger.send_log("penfc:output edit");

		// Returns the dirty flag read after setVisible returns: OK sets it through makeDirty,
		// while Cancel leaves it as it was.
		return isDirty();
	}



	private class EditDialog extends MyDialog { 
		
		private static final long serialVersionUID = 1L;
		JButton btnOK;
		JButton btnCancel;
		JTextField text;

		public EditDialog() { 

			setTitle("出力の編集");

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			text = new JTextField(40);
			grabFocus(text);
			// The field is prefilled with the current expression, so OK with no changes stores the
			// same value again.
			text.setText(val);	// 入力欄の値を設定
			text.setFont(tfont);

			btnOK = new JButton("OK");	// 「OK」ボタン追加
			btnOK.addActionListener(this);
			// Pressing Enter in the dialog triggers OK.
			getRootPane().setDefaultButton(btnOK);
			btnCancel = new JButton("キャンセル");	// 「Cancel」ボタン追加
			btnCancel.addActionListener(this);
			panel.add(new JLabel("出力する値"));
			panel.add(text);
			panel.add(btnOK);
			panel.add(btnCancel);
			getContentPane().add(panel);
			pack();
			setLocationRelativeTo(null);

		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == btnOK){//「OK」ボタンが押されたとき
				//設定したパラメーターを反映
				String t = text.getText();
				// The typed text passes through Converter.Zen2Han before it is stored.
				t = Converter.Zen2Han(t);

				setValue(t);

				makeDirty();
				dispose();
			}else if (e.getSource() == btnCancel){//「Cancel」ボタンが押されたとき
				dispose();
			}	
		}
	}

	@Override
	Parts makeXML(Document doc, Element parent) {
		Element elem = doc.createElement("output");
		// Each part becomes one sibling element under the same parent, so a chain is saved as a
		// flat list.
		elem.setAttribute("val", val);
		parent.appendChild(elem);

		if(left != null && left.isRecursiveEnd()==false){
			return left.makeXML(doc, parent);
		}
		return this;
	}
}
