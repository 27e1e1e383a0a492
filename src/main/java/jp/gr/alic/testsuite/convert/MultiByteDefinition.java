package jp.gr.alic.testsuite.convert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

import jp.gr.alic.testsuite.util.MessageType;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Nodes selected by the XPath lines of a definition file, evaluated against one context node.
 */
public class MultiByteDefinition {

    private Collection definitionNodeList = null;

    private MultiByteDefinition(){
        super();
    }

    /**
     * Creates the instance of this class by using the definition file and concatenated node by XPath.
     * @param definitionFile definition file of multi-byte
     * @param contextNode node for concatenating XPATH
     * @throws ConvertException
     */
    public MultiByteDefinition(File definitionFile, Node contextNode) throws ConvertException{
        super();
        // A missing definition file is TERMINATE and stops the whole process; a null context node is
        // only FAILED.
        if( !definitionFile.exists() ){
            throw new ConvertException(MessageType.TERMINATE, "The definition file '" + definitionFile.getAbsolutePath() + "' does not exist.");
        }
        if(contextNode==null){
            throw new ConvertException(MessageType.FAILED, "The parameter (context node) is null.");
        }
        definitionNodeList = new ArrayList();
        readDefinitionFile(definitionFile, contextNode);
    }

    /**
     * Returns the collection of nodes defined in the definition file.
     * @return the collection of nodes defined in the definition file
     */
    public Collection getDefinitionNodeList(){
        return definitionNodeList;
    }

    /**
     * Returns the existence of node in the definition file.
     * @param node search node
     * @return if true, this node exists in the definition file
     */
    public boolean exists(Node node){
        if(node==null){
            return false;
        }
        boolean flg = false;

        Iterator it = definitionNodeList.iterator();
        while(it.hasNext()&&!flg){
            Node n  = (Node)it.next();
            // Identity comparison, so only node instances selected from this context node match;
            // an equal node from another tree or clone does not.
            if(n==node){
                flg=true;
            }
        }
        return flg;
    }

    /**
     * Read the definition file for multi-byte.
     */
    private void readDefinitionFile(File definitionFile, Node contextNode) throws ConvertException{
        // 定義ファイルを読み込む
        BufferedReader reader = null;
        String buf = null;
        try {
            // FileReader decodes with the platform default charset.
            reader = new BufferedReader(new FileReader(definitionFile));
            while((buf = reader.readLine())!=null){
                // Blank lines and lines starting with "#" are skipped; every other line is one
                // XPath expression relative to the context node.
                if( !(buf.equals("") || buf.substring(0,1).equals("#")) ){
                    try {
                        // A line that fails as XPath is ignored, so a typo drops its nodes without
                        // any log entry.
                        NodeList nlist = XPathAPI.selectNodeList(contextNode, buf);
                        for(int i=0; i<nlist.getLength(); i++){
                            // A node selected by several lines is added several times; exists
                            // still returns true for it.
                            definitionNodeList.add(nlist.item(i));
                        }
                    }catch (TransformerException ex ){
                        // 無視
                    }
                }
            }
            reader.close();

        }catch(FileNotFoundException ex) {
            // Reported with the same TERMINATE message as the existence check in the constructor.
            throw new ConvertException(MessageType.TERMINATE, "The definition file '" + definitionFile.getAbsolutePath() + "' does not exist.");

        }catch (IOException ex) {
            throw new ConvertException(MessageType.TERMINATE, "An I/O error occurred. Failed to read the multi-byte definition file.");
        }
    }

}
