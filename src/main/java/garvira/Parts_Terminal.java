/*
 * A terminal part that draws as a stadium shape: a rectangle with semicircular caps. The part has
 * no edit dialog, and dispMenu returns false for it. paint_variables writes the declared variable
 * list to the right of the shape. appendTo and makeXML produce nothing for the terminal itself;
 * they only pass on to the part to its left. As with the other parts, setSize must run before
 * paint.
 */
package garvira;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Parts_Terminal extends Parts {

	int text_width;
	int text_height;

	public int getHeight() {
		return text_height+size*2;
	}
	public int getWidth() {
		// Adding the height once adds two caps of half the height each; with text_width 30 and
		// height 20 the width is 50.
		return text_width+getHeight();
	}


	@Override
	public Parts paint(Graphics g, FontMetrics fm, Point p) {

		setX1(p.x-getWidth()/2);
		setX2(p.x+getWidth()/2);
		setY1(p.y);
		setY2(p.y+getHeight());

		g.setColor(Color.WHITE);
		// The middle band covers only the text width, one pixel wider, and the caps are filled
		// next to it.
		g.fillRect(p.x-text_width/2, p.y, text_width+1, getHeight());
		// Right cap: a circle of diameter getHeight centred at p.x+text_width/2, with a sweep of
		// 180 from -90.
		g.fillArc(p.x+text_width/2-getHeight()/2, p.y, getHeight(), getHeight(), -90, 180);
		// Left cap: the same circle centred at p.x-text_width/2, with a sweep from 90 through 270.
		g.fillArc(p.x-text_width/2-getHeight()/2, p.y, getHeight(), getHeight(), 90, 180);
		g.setColor(Color.BLACK);
		drawString(getText(), g, fm, getX1(), getY1(), getX2(), getY2());
		// Only the top and bottom edges are straight lines; the ends are the arcs drawn below.
		g.drawLine(p.x-text_width/2, p.y, p.x+text_width/2, p.y);
		g.drawLine(p.x-text_width/2, getY2(), p.x+text_width/2, getY2());
		g.drawArc(p.x+text_width/2-getHeight()/2, p.y, getHeight(), getHeight(), -90, 180);
		g.drawArc(p.x-text_width/2-getHeight()/2, p.y, getHeight(), getHeight(), 90, 180);


		p.y = getY2();

		if(getLeft()!=null && getLeft().isRecursiveEnd()==false){
			return getLeft().paint(g, fm, p);
		}
		return this;
	}

	/*
	 * 変数表記部分のwidthの取得 
	 */
	public int get_variables_width(Graphics g, FontMetrics fm, VariablePanel variablePanel){
		// Returns 0 when no variables are declared; otherwise it returns the pixel width of the
		// "変数:" label plus the list.
		int max_width = 0;
		
		String var = variablePanel.getVars();

		if(var.length()>0){
			Rectangle2D rect = fm.getStringBounds("変数:" + var, g);
			int w = (int) rect.getWidth();	
			if(w>max_width){
				max_width = w;
			}
		}
		return max_width;
	}


	/*変数表記列の描画
	 * x,yは、変数表記列の開始座標
	 */
	@Override
	public void paint_variables(Graphics g, FontMetrics fm, Point p, VariablePanel variablePanel){
		// The shape's right edge is at p.x+text_width/2+getHeight()/2, so starting at +getHeight()
		// leaves a gap of half the height; y is a text baseline one text height below the top.
		int x = p.x+text_width/2+getHeight();
		int y = p.y + text_height;
		
		String var = variablePanel.getVars();

		g.setColor(Color.BLACK);
		if(var.length()>0){
			g.drawString("変数:" + var, x, y);		
			y+=text_height;
		}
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
		// No statement is produced for the terminal; the output comes from the parts to its left.
		if(getLeft() != null){
			return getLeft().appendTo(sb, indent);
		}
		return this;
	}

	@Override
	public boolean dispMenu(Flowchart chart, MouseEvent e) {
		return false;
	}


	@Override
	Parts makeXML(Document doc, Element parent) {
		// Stops when left is the same object as empty; nothing is written for the terminal.
		if(left == empty){
			return this;
		}
		return left.makeXML(doc, parent);
	}
}
