/*
 * The editor panel, which stacks the parts palette, the variable panel and the flowchart panel,
 * and which reports to the owning PenJavaScriptFlowchart. It loads and saves the flowchart as XML:
 * a root element with an optional var attribute and one child element per part. makeCode builds
 * JavaScript into the code field: a var declaration followed by the flowchart's statements.
 * refreshCode then passes that stored string to the owner, so makeCode must run first. The dirty
 * state combines the flowchart and variable panels.
 */
package garvira;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class PenFlowchartPanel extends JPanel {

	PenJavaScriptFlowchart penflowchart;

	FlowchartPanel flowchartPanel;
	SourcePanel sourcepanel;
	VariablePanel variablePanel;
	String code;

	public PenFlowchartPanel(PenJavaScriptFlowchart pf) {

		super();
		penflowchart = pf;
		sourcepanel = new SourcePanel();
		// Both panels receive this panel so they can call back into it.
		variablePanel = new VariablePanel(this);
		flowchartPanel = new FlowchartPanel(this);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(addBorder(sourcepanel, "パーツ"));
		add(variablePanel);
		add(addBorder(flowchartPanel, "フローチャート"));
		// code stays null until makeCode first runs.
		code = null;
	}

	@Override
	public Insets getInsets(){
		return new Insets(1,1,1,1);
	}
	
	/**
	 * JPanelにボーダーを追加する。
	 * @param c
	 * @param title ボーダーに表示する文字列
	 * @return
	 */
	private JComponent addBorder(JComponent c, String title){
		Border out = BorderFactory.createLineBorder(Color.BLACK);
		out = BorderFactory.createTitledBorder(out, title);
		Border in = BorderFactory.createEmptyBorder(1, 1, 1, 1);
		c.setBorder(BorderFactory.createCompoundBorder(out, in));
		return c;
	}

	public Flowchart makeEmptyFlowchart(){
		return new Flowchart(flowchartPanel);
	}

	public void setFlowchart(Flowchart f, String vars){
		flowchartPanel.setFlowchart(f);
		variablePanel.setVars(vars);
		// This regenerates code but does not push it to the owner; refreshCode has to be called
		// for that.
		makeCode();
	}

	public boolean isDirty(){
		// The panel is dirty if either part is dirty; makeClean clears both.
		if(flowchartPanel.isDirty()==true || variablePanel.isDirty()==true){
			return true;
		}
		return false;
	}

	public void makeClean(){
		flowchartPanel.makeClean();	
		variablePanel.makeClean();
		penflowchart.setTitle();
	}

	public boolean load(String filename){

		// ここから：XMLを読み込む
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);

		try{
			// DTDを禁止して外部エンティティの読み込みを防ぐ
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			File f = new File(filename);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A file containing a DOCTYPE, malformed XML or a missing file ends in a caught
			// exception, and false is returned.
			Document doc = builder.parse(f);
			return readXML(doc);
		} catch(ParserConfigurationException e){
			e.printStackTrace();
		} catch(SAXException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		}
		return false;
	}

	public boolean save(String filename){
		// ここから：XMLへ出力する。

		TransformerFactory tfactory = TransformerFactory.newInstance();
		try{
			Document doc = makeXML();
			if(doc==null){
				return false;
			}

			Transformer tformer = tfactory.newTransformer();
			// try-with-resources closes the stream even if transform throws.
			try(FileOutputStream s = new FileOutputStream(filename)){
				tformer.transform(new DOMSource(doc), new StreamResult(s));
			}
			// The panel is marked clean only after the whole document has been written.
			makeClean();
			return true;
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		} catch(TransformerConfigurationException e){
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean readXML(Document doc){
		// Both panels are cleared first, so nothing from the previous chart survives the load.
		variablePanel.reset();
		flowchartPanel.reset();
		// The document's first child is taken as the root; its var attribute and its children are
		// then read.
		Node root_node = doc.getFirstChild();
		NamedNodeMap map = root_node.getAttributes();
		Node node = map.getNamedItem("var");
		// When the attribute is absent, the variables stay as reset left them; this matches
		// makeXML, which omits an empty list.
		if(node!=null){
			variablePanel.setVars(node.getNodeValue());
		}

		flowchartPanel.appendParts(root_node);
		repaint();
		// The code is rebuilt from the loaded chart before refreshCode sends it.
		makeCode();
		refreshCode();

		// A freshly loaded chart counts as unchanged.
		makeClean();
		return true;
	}

	private Document makeXML(){
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);
		try { // 空の Document を準備
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.newDocument();
			doc.setXmlStandalone(true);

			// まずはルートタグとなるrootを作成
			Element root = doc.createElement("root");

			// 変数の設定
			String s = variablePanel.getVars();
			// An empty variable list writes no attribute, so a reload sees it as absent.
			if(!s.equals("")){
				root.setAttribute("var", s);
			}

			flowchartPanel.makeXML(doc, root);
			doc.appendChild(root);
			return doc;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		}
	}


	public void makeCode() {
		StringBuilder sb = new StringBuilder();
		String var = variablePanel.getVars();
		// For variables "a, b" the code starts with "var a, b;" on its own line; with no variables
		// there is no declaration.
		if(var.length()>0){
			sb.append("var " + var + ";\n");
		}
		flowchartPanel.appendTo(sb);
		code = sb.toString();
	}

	public void refreshCode() {
		penflowchart.refreshPen(code);
	}

	public void reset(){
		flowchartPanel.reset();
		variablePanel.reset();
		// The order matters here: the code is rebuilt from the emptied panels before refreshCode
		// sends it.
		makeCode();
		refreshCode();
		penflowchart.setTitle();
	}

	public void setTitle(){
		penflowchart.setTitle();
	}


	// 以下はFlowchartPanelのメソッドの仲介
	public String getEps(FileOutputStream s, VariablePanel variablePanel) {
		// Forwards to flowchartPanel, passing the variablePanel argument given here.
		return flowchartPanel.getEps(s, variablePanel);
	}

	public void savePng(String filename_e) {
		// Uses this panel's own variablePanel.
		flowchartPanel.savePng(filename_e, variablePanel);
	}
}
