package jp.gr.alic.testsuite.convert;

import org.w3c.dom.Node;

/**
 * 検証対象のNode。
 * インスタンス生成時に、与えられたNodeのクローンを作成し、当該オブジェクトが保持する。
 * contextPathに元のXMLで親ノードを取得するためのXPath文字列を持つ。
 */
public class ValidatedNode {

    /**
     * 文脈。元のXMLに取得するためのXPathの文字列を持つ。
     */
    private String contextPath = null;

    /**
     * 検証対象ノード。
     */
    private Node clonedNode = null;

    /**
     * <code>ValidatedNode</code> のインスタンスを生成します。<br>
     * このコンストラクタは使用できません。
     */
    private ValidatedNode() {
    }

    /**
     * <code>ValidatedNode</code> のインスタンス生成します。
     * 文脈は「空文字」が設定されます。
     *
     * @param node 検証対象ノード
     */
    public ValidatedNode(Node node) {
        // An empty prefix is used, so the context path is just the absolute path of the node's
        // parent.
        this(node, "");
    }

    /**
     * <code>ValidatedNode</code> のインスタンス生成します。
     *
     * @param node 検証対象ノード
     * @param contextPath 親ノードのXPathを持つ文字列
     */
    public ValidatedNode(Node node, String contextPath) {
        super();

        // A null node is rejected before cloning.
        if (node == null) {
            throw new NullPointerException("The node is null.");
        }
        // Deep copy, so later changes to the original are not seen. A DOM clone has no parent, so
        // the validator's ancestor walk stops at the copy.
        this.clonedNode = node.cloneNode(true);
        // The parent path is taken from the original here because the clone cannot give it; a null
        // contextPath is treated as an empty prefix.
        this.contextPath =
            (contextPath != null ? contextPath : "")
                + ConvertUtilities.getAbsolutePathName(node.getParentNode());
    }

    /**
     * 検証対象ノードを返却します。
     *
     * @return 検証対象ノード
     */
    public Node getClonedNode() {
        return clonedNode;
    }

    /**
     * 親ノードのXPathが取得できる文字列を返却します。
     *
     * @return 親ノードのXPathが取得できる文字列
     */
    public String getContextPath() {
        return contextPath;
    }
}
