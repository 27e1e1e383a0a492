/*
 * Checks every element below a validated node for multi-byte text or attribute values that the
 * definition does not allow, and reports each one as a ConvertInfo warning. The connote node list
 * is instance state that persists across validate calls. validate walks the cloned subtree in
 * document order, and connoteCheck records a manifest nested in a manifest, or a lom under
 * metadata, as each is met. Elements found later beneath a recorded node are skipped.
 */
package jp.gr.alic.testsuite.convert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

import jp.gr.alic.testsuite.util.MessageType;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML要素のテキストノードや属性に、定義されていないマルチバイト文字列が含まれていないかを検証するクラス。
 * コネチックオブジェクト（manifestノード・lomノード）配下の要素は検証対象から除外される。
 */
public class MultiByteValidator {

	/**
	 * コネチックオブジェクトとして検出されたノード（例：manifest、lomノード）
	 */
	private Collection connoteList = null;

	/**
	 * コンストラクタ
	 * 
	 */
	public MultiByteValidator() {
		super();
		// The list starts empty, and validate adds to it without clearing it between calls.
		connoteList = new ArrayList();
	}

	/**
	 * コネチックオブジェクトとして検出されたノードリスト（例：manifest、lomノード）を返す。
	 * 
	 * @return Collection（要素はNodeインターフェースを実装したオブジェクト）
	 */
	public Collection getConnoteList() {
		return connoteList;
	}

	/**
	 * コネチックオブジェクトとなるノード（例：manifest、lomノード）を追加する。
	 * 
	 * @param node
	 *            Nodeインターフェースを実装したオブジェクト
	 */
	public void addConnoteList(Node node) {
		// Null is ignored, so validate can cast every entry back to Node.
		if (node != null) {
			connoteList.add(node);
		}
	}

	/**
	 * 
	 * 指定されたノード配下のXML要素のテキストノードや属性にマルチバイト文字列が含まれる場合に、
	 * それらがマルチバイト定義で許可されたノードであることを検証する。
	 * 
	 * @param vNode
	 *            XMLノード
	 * @param def
	 *            マルチバイト定義
	 * @return boolean 許可されていないマルチバイト文字列が無い場合はtrue、それ以外はfalse
	 * @throws ConvertException
	 *             パラメータがnullの場合、またはXPath解析中にエラー発生時
	 */
	public boolean validate(ValidatedNode vNode, MultiByteDefinition def)
			throws ConvertException {
		boolean flg = true;

		if (vNode == null) {
			throw new ConvertException(MessageType.FAILED,
					"The parameter (context node) is null.");
		}
		if (def == null) {
			throw new ConvertException(MessageType.FAILED,
					"The parameter (multi-byte definition) is null.");
		}

		// Connote matching uses identity (==), so only nodes recorded from this same cloned tree
		// can cause skipping.
		Node contextNode = vNode.getClonedNode();

		NodeList nodeList = null;
		try {
			// The selection excludes the context node and runs in document order, so a connote
			// head is recorded by connoteCheck before its descendants come up.
			nodeList = XPathAPI.selectNodeList(contextNode,
					".//*");

		} catch (TransformerException ex) {
			throw new ConvertException(MessageType.FAILED,
					"The XPath analysis error occurred.");
		}

		for (int i = 0; i < nodeList.getLength(); i++) {

			boolean hasChildXml = false;
			Node node = nodeList.item(i);
			Node parentNode = node.getParentNode();
			// The walk starts at the parent and ends at the clone's root, which has no parent. A
			// recorded head is therefore still checked itself, and a recorded node that is the
			// context node does not count.
			while (!hasChildXml && parentNode != null) {
				Iterator it = connoteList.iterator();
				while (it.hasNext()) {
					Node xNode = (Node) it.next();
					if (parentNode == xNode) {
						if (parentNode != contextNode) {
							hasChildXml = true;
							break;
						}
					}
				}
				if (hasChildXml) {
					break;
				} else {
					parentNode = parentNode.getParentNode();
				}
			}

			if (hasChildXml) {
				// 上位にコネチックオブジェクトが存在するのでスキップ。
				continue;
			}

			// node がコネチックオブジェクトの頭であれば保持。
			connoteCheck(node);

			// Only the first child is read; when that child is an element its node value is null,
			// so the text check is skipped.
			if ((node.getFirstChild() != null)
					&& (node.getFirstChild().getNodeValue() != null)) {

				if (AsciiConverter
						.hasMultiByteString(node.getFirstChild().getNodeValue())) {

					if (!def.exists(node)) {

						log(
								node,
								vNode.getContextPath());
						// Failures do not stop the loop, so every disallowed value in the subtree
						// is logged before false is returned.
						flg = false;
					}
				}
			}
			if (node.hasAttributes()) {

				NamedNodeMap map = node.getAttributes();
				for (int at = 0; at < map.getLength(); at++) {

					if (AsciiConverter.hasMultiByteString(map.item(at)
							.getNodeValue())) {
						if (!def.exists(map.item(at))) {

							log(
									map.item(at),
									vNode.getContextPath(),
									node);
							flg = false;
						}

					}
				}
			}
		}
		return flg;
	}

	/**
	 * マルチバイト変換情報を出力する。
	 * 
	 * @param node
	 *            マルチバイトエンコード文字列を値に持つノード
	 * @param originalNodePath
	 *            元のXMLにおける文脈のXPath文字列
	 */
	private void log(Node node, String originalNodePath) {
		log(node, originalNodePath, null);
	}

	/**
	 * マルチバイト変換情報を出力する 。
	 * 
	 * @param node
	 *            マルチバイトエンコード文字列を値に持つノード
	 * @param originalNodePath
	 *            元のXMLにおける文脈のXPath文字列
	 * @param parentNode
	 *            属性の場合において、属性を持つノード
	 */
	private void log(Node node, String originalNodePath, Node parentNode) {

		StringBuffer buf = null;
		ConvertInfo convertInfo = ConvertInfo.getInstance();

		if (parentNode == null) {

			// テキストノード
			buf = new StringBuffer();
			buf.append(originalNodePath).append(
					ConvertUtilities.getAbsolutePathName(node));

			convertInfo
					.warning("Multi-byte string should not exist in element '"
							+ buf.toString()
							+ "'. (value:'"
							+ AsciiConverter.convert(node.getFirstChild()
									.getNodeValue()) + "') ");

		} else {

			// 属性ノード
			buf = new StringBuffer();
			buf.append(originalNodePath).append(
					ConvertUtilities.getAbsolutePathName(parentNode));
			// For an attribute, the value comes from its text child and the path names the owning
			// element.
			convertInfo
					.warning("Multi-byte string should not exist in attribute '"
							+ node.getNodeName()
							+ "' of element '"
							+ buf.toString()
							+ "'. (value:'"
							+ AsciiConverter.convert(node.getFirstChild()
									.getNodeValue()) + "') ");
		}
	}

	/**
	 * 指定されたノードがコネチックオブジェクト（例：manifest, lomノード）であった場合に、
	 * コネチックノードリストに追加する。
	 * 
	 * @param node
	 *            ノード
	 * @return boolean 指定したノードがコネチックノードの場合はtrue、それ以外はfalse
	 */
	private boolean connoteCheck(Node node) {

		boolean flg = false;

		// The outermost manifest is not recorded, only one whose parent is also a manifest; lom
		// counts only directly under metadata.
		if (node.getNodeName().equals("manifest")) {
			if ((node.getParentNode() != null)
					&& (node.getParentNode().getNodeName().equals("manifest"))) {
				this.addConnoteList(node);
				flg = true;
			}
		}
		if (node.getNodeName().equals("lom")) {
			if ((node.getParentNode() != null)
					&& (node.getParentNode().getNodeName().equals("metadata"))) {
				this.addConnoteList(node);
				flg = true;
			}
		}
		return flg;
	}
}
