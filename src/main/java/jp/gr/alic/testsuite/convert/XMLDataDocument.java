/*
 * Parses one XML file into a DOM Document at construction, then offers XPath lookups and value
 * updates on it. It writes the document back out with a configurable encoding and indent. The
 * constructor checks the file, sets UTF-8 and indent 4, and derives the manifest flag from the
 * file name before parse runs, because parse reads that flag. For a manifest, parse then collects
 * the distinct values selected by the metadata location XPath into referenceFiles. serialize turns
 * off escaping for every element's text and for attribute values.
 */
package jp.gr.alic.testsuite.convert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UTFDataFormatException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import jp.gr.alic.testsuite.util.MessageType;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XMLファイルを解析してDocumentとして保持し、シリアライズするクラス。
 * マニフェストの場合は参照ファイルを収集する。
 */
public class XMLDataDocument {

	/**
	 * w3cのDocumentオブジェ
	 */
	private Document document = null;

	/**
	 * シリアライズ時の文字コード
	 */
	private String serializingEncoding = null;

	/**
	 * インデント
	 */
	private int serializingIndent = 0;

	/**
	 * マニフェストの参照ファイル記憶コレクション。
	 * Collectionの要素は、「metadata/location要素の値」。
	 */
	private Collection referenceFiles = null;

	/**
	 * XMLがマニフェストかどうかを判定するフラグ。
	 * ファイル名でそれが判定できる。
	 */
	private boolean isManifest = false;

	/**
	 * コンストラクタ。
	 * このコンストラクタは使用できない。
	 */
	private XMLDataDocument() {
		super();

	}

	/**
	 * コンストラクタ。
	 * XMLコンテンツファイルを元にXMLインフォメーション・オブジェクトを生成する。
	 * 
	 * @param xmlFile
	 *            XMLコンテンツファイル
	 * @throws ConvertException
	 *             引数のファイルが存在しない場合。
	 */
	public XMLDataDocument(File xmlFile) throws ConvertException {
		super();
		// A missing file is rejected before any parsing, and the path in the message goes through
		// AsciiConverter.convert.
		if ((xmlFile == null) || (!xmlFile.exists())) {
			throw new ConvertException(
					MessageType.FAILED,
					"The XML file '"
							+ (xmlFile == null ? "null" : AsciiConverter
									.convert(xmlFile.getAbsolutePath()))
							+ "' does not exist.");
		}
		// referenceFiles and isManifest must be set before parse, because parse calls
		// findReferenceFiles to fill the collection when the flag is true. Moving them below the
		// call would leave the collection null or the flag false.
		referenceFiles = new ArrayList();
		// The name must equal FILE_NAME_MANIFEST exactly, including case; getName returns only the
		// last path element, so directories do not matter.
		isManifest = xmlFile.getName().equals(ConvertUtilities.FILE_NAME_MANIFEST);
		serializingEncoding = "UTF-8";
		serializingIndent = 4;

		parse(xmlFile);
	}

	/**
	 * Documentを返す。
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * Manifestの参照ファイル・コレクションを返す。
	 * 
	 * @return Collection Manifestの参照ファイル・コレクション
	 */
	public Collection getReferenceFiles() {
		return referenceFiles;
	}

	/**
	 * 指定したXPathに合致するNodeを返す。
	 * 
	 * @param xPathStr
	 *            ノード位置を指定するXPath文字列
	 * @return NodeList ノードリスト
	 * @throws ConvertException
	 *             内部的なXPath評価でエラーが発生した場合
	 */
	public NodeList getNodeList(String xPathStr) throws ConvertException {

		// Both checks throw instead of returning null, so getNode and setNodeValue also throw on a
		// null document or an empty XPath. A query with no match yields a NodeList of length zero.
		if (document == null) {
			throw new ConvertException(MessageType.FAILED,
					"The document is null.");
		}
		if ((xPathStr == null) || (xPathStr.equals(""))) {
			throw new ConvertException(MessageType.FAILED,
					"The parameter (XPath string) is null.");
		}
		NodeList nodeList = null;
		try {
			// The XPath is evaluated from the document node, so relative paths resolve against the
			// document rather than the root element.
			nodeList = XPathAPI.selectNodeList(document,
					xPathStr);

		} catch (TransformerException ex) {
			throw new ConvertException(MessageType.FAILED,
					"The XPath analysis error occurred.");
		}
		return nodeList;
	}

	/**
	 * 指定されたXMLコンテンツがマニフェストかどうかを判定する。
	 * 
	 * @return boolean マニフェストの場合はtrue、それ以外はfalse
	 */
	public boolean isManifest() {
		return isManifest;
	}

	/**
	 * 指定したXPathに合致する最初のNodeを返す。
	 * 
	 * @param xPathStr
	 *            ノード位置を指定するXPath文字列
	 * @return Node ノード ない場合は、null
	 * @throws ConvertException
	 *             内部的なXPath評価でエラーが発生した場合
	 */
	public Node getNode(String xPathStr) throws ConvertException {
		NodeList nodeList = getNodeList(xPathStr);

		if (nodeList.getLength() == 0) {
			return null;
		} else {
			return nodeList.item(0);
		}
	}

	/**
	 * 指定したXPathに合致する最初のノードの値を設定する。
	 * 
	 * @param xPathStr
	 *            ノードのXPath文字列
	 * @param nodeValue
	 *            設定ノード値
	 * @return boolean 設定の成否
	 * @throws ConvertException
	 *             内部的なXPath評価でエラーが発生した場合
	 */
	public boolean setNodeValue(String xPathStr, String nodeValue)
			throws ConvertException {
		// No match returns false and leaves the document unchanged.
		Node n = getNode(xPathStr);
		if (n == null) {
			return false;
		}
		// An empty node gets a text node first; only the first child's value is replaced, and null
		// is written as an empty string.
		if (n.getFirstChild() == null) {
			n.appendChild(document.createTextNode(""));
		}
		n.getFirstChild().setNodeValue(nodeValue == null ? "" : nodeValue);
		return true;
	}

	/**
	 * 本インフォメーションオブジェクトが持つXMLコンテンツを、
	 * 変換済み定義文字列にてシリアライズ時の文字コード（既定はUTF-8）でシリアライズする。
	 * 
	 * @param xmlFile
	 *            変換済みXMLファイル
	 * @throws ConvertException
	 *             入出力で例外が発生した場合
	 */
	public void serialize(File xmlFile) throws ConvertException {

		if (xmlFile == null) {
			throw new ConvertException(MessageType.FAILED,
					"The parameter (converted XML File) is null.");
		}
		if (document == null) {
			throw new ConvertException(MessageType.FAILED,
					"The document is null.");
		}

		FileOutputStream out = null;
		Writer writer = null;
		XMLSerializer serializer = null;
		OutputFormat formatter = new OutputFormat();
		// A fresh OutputFormat is built on each call, so changes made through the encoding and
		// indent setters apply to the next serialize.
		formatter.setIndent(serializingIndent);

		formatter.setEncoding(serializingEncoding);
		formatter.setPreserveSpace(false);
		// There is one entry per element rather than per distinct name: three item elements give
		// three item entries. No element's text is escaped by the serializer.
		formatter.setNonEscapingElements(getConvertedNodeList());

		try {

			// The stream encodes in serializingEncoding, the encoding the formatter declares.
			out = new FileOutputStream(xmlFile);
			// An encoding name the platform does not support makes this constructor throw
			// UnsupportedEncodingException, an IOException, which is reported as the I/O error
			// below.
			writer = new OutputStreamWriter(out, serializingEncoding);

			serializer = new XMLSerializer(writer,
					formatter) {
				// Attribute values were converted into character references already, as element
				// text was; escaping them again would write "&amp;#...;".
				protected void printEscaped(String source) throws IOException {
					_printer.printText(source);
				}
			};
			serializer.serialize(document);
			// Closing the writer flushes its buffered characters to the file; without it the
			// output could be incomplete.
			writer.close();

		} catch (IOException ex) {
			throw new ConvertException(MessageType.FAILED,
					"An I/O error occurred. Failed to create converted XML File.");
		} finally {
			// Releases the file also when writing failed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * シリアライズ時のエンコードを返す。
	 * 
	 * @return String シリアライズ時のエンコード
	 */
	public String getSerializingEncoding() {
		return serializingEncoding;
	}

	/**
	 * シリアライズ時のインデントを返す。
	 * 
	 * @return int シリアライズ時のインデント
	 */
	public int getSerializingIndent() {
		return serializingIndent;
	}

	/**
	 * シリアライズ時のエンコードを変更する。
	 * 
	 * @param serializingEncoding
	 *            シリアライズ時のエンコード。
	 */
	public void setSerializingEncoding(String serializingEncoding) {

		// Null or empty keeps the previous encoding, which is UTF-8 unless changed.
		if ((serializingEncoding == null) || (serializingEncoding.equals(""))) {
			return;
		}
		this.serializingEncoding = serializingEncoding;
	}

	/**
	 * シリアライズ時のインデントを変更する。
	 * 
	 * @param serializingIndent
	 *            シリアライズ時のインデント
	 */
	public void setSerializingIndent(int serializingIndent) {

		// Negative values are ignored; zero is accepted.
		if (serializingIndent < 0) {
			return;
		}
		this.serializingIndent = serializingIndent;
	}

	/**
	 * 指定されたファイルをパースしてDocumentオブジェクトを取得し、保持する。
	 * マニフェストの場合は参照ファイルを収集する。
	 * 
	 * @param xmlFile
	 *            XMLファイル
	 * @throws ConvertException
	 *             パースに失敗した場合。
	 */
	private void parse(File xmlFile) throws ConvertException {

		DocumentBuilderFactory dbf = null;
		DocumentBuilder parser = null;

		dbf = DocumentBuilderFactory.newInstance();
		dbf.setIgnoringElementContentWhitespace(true);
		dbf.setNamespaceAware(false);
		dbf.setAttribute(ConvertUtilities.SCHEMA_LANGUAGE,
						ConvertUtilities.XML_SCHEMA);

		// If the parser does not support one of these features, it throws
		// ParserConfigurationException, and construction fails as a ConvertException.
		try {
			// 外部エンティティ・外部DTDを読み込まない
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser = dbf.newDocumentBuilder();

		} catch (ParserConfigurationException ex) {
			throw new ConvertException(ex);
		}
		try {
			// UTFDataFormatException extends IOException, so its catch has to stay ahead of the
			// IOException one to keep its separate message.
			document = parser.parse(xmlFile);

		} catch (UTFDataFormatException ex) {
			throw new ConvertException(MessageType.FAILED,
					"Invalid data format.");

		} catch (IOException ex) {
			throw new ConvertException(ex);

		} catch (SAXException ex) {
			throw new ConvertException(MessageType.FAILED,
					"Syntax error in XML file.");
		}

		// Reference files are gathered only after the document is set, since findReferenceFiles
		// queries it through getNodeList.
		if (isManifest) {
			findReferenceFiles();
		}
	}

	/**
	 * シリアライズ時にエスケープしない要素名のリスト（ドキュメント中の全要素名）を返す。
	 * 
	 * @return String[] エスケープしない要素名文字列の配列。
	 * @throws ConvertException
	 *             内部的なXPath評価でエラーが発生した場合
	 */
	private String[] getConvertedNodeList() throws ConvertException {

		NodeList nodeList = null;

		try {
			// Selects every element in document order, the root element included.
			nodeList = XPathAPI.selectNodeList(document,
					"//*");

		} catch (TransformerException ex) {
			throw new ConvertException(MessageType.FAILED,
					"The XPath analysis error occurred.");
		}

		String[] nonEscapeElements = new String[nodeList.getLength()];
		for (int i = 0; i < nodeList.getLength(); i++) {
			nonEscapeElements[i] = nodeList.item(i).getNodeName();
		}

		return nonEscapeElements;
	}

	/**
	 * Manifestの参照ファイルを確定し、コレクション"referenceFiles"に格納する。
	 * 参照ファイルは、metadata/location要素の値（重複は除く）。
	 * 
	 * @throws ConvertException
	 *             内部的なXPath評価でエラーが発生した場合
	 */
	private void findReferenceFiles() throws ConvertException {

		if (!(isManifest)) {
			// manifestでないインスタンスの場合はnon-op.
			return;
		}

		boolean flg;
		NodeList nList = getNodeList(ConvertUtilities.XPATH_METADATA_LOCATION);

		for (int i = 0; i < nList.getLength(); i++) {
			Node n = nList.item(i);

			// Elements with no child are skipped; the first child's value is what is compared and
			// stored.
			if (n.getFirstChild() == null) {
				continue;
			}

			flg = true;

			// Duplicates are removed by a linear scan that keeps first-occurrence order: values
			// a.xml, b.xml, a.xml give a.xml, b.xml.
			Iterator it = referenceFiles.iterator();
			while (it.hasNext()) {
				String ref = (String) it.next();
				if (ref.equals(n.getFirstChild().getNodeValue())) {
					flg = false;
					break;
				}
			}
			if (flg) {
				referenceFiles.add(n.getFirstChild().getNodeValue());
			}
		}
	}
}
