package jp.gr.alic.testsuite.convert;

import javax.xml.transform.TransformerException;

import jp.gr.alic.testsuite.util.MessageType;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class converts all multi-byte characters in the DOM.
 */
public class DOMConverter {

    /**
     * Executes a conversion.
     * @param node search node
     * @throws ConvertException
     */
    public void convert(Node node) throws ConvertException {
        if(node == null){
            throw new ConvertException(MessageType.FAILED, "The parameter (specified node) is null.");
        }

        NodeList nodeList = null;

        try{
            nodeList = XPathAPI.selectNodeList(node, ".//*");
        }catch(TransformerException ex){
            throw new ConvertException(MessageType.FAILED, "The XPath analysis error occurred.");
        }

        // Extract element
        for (int i=0; i<nodeList.getLength(); i++) {
            Node n = nodeList.item(i);
            // Every child with a value is converted, so text after a child element or comment is
            // converted too; child elements have no value and are converted in their own turn.
            for(Node c = n.getFirstChild(); c != null; c = c.getNextSibling()){
                String s = c.getNodeValue();
                if(s != null){
                    String convertedString = asciiConvert(n, s);
                    c.setNodeValue(convertedString);
                }
            }

            // Extract attribute
            if(n.hasAttributes()){
                NamedNodeMap map = n.getAttributes();
                // Attribute values are rewritten in place on the same element.
                for(int x=0; x<map.getLength() ;x++){
                    String s = map.item(x).getNodeValue();
                    if(s != null){
                        String convertedString = asciiConvert(map.item(x), s, n);
                        map.item(x).setNodeValue(convertedString);
                    }
                }
            }
        }
    }

    /**
     * Adds log data for conversion.
     * @param n converted node
     * @param s elements version in String data
     */
    private String asciiConvert(Node n, String s){
        return asciiConvert(n, s, null);
    }

    /**
     * Adds log data for conversion.
     * @param n converted node
     * @param s elements version in String data
     * @param parentNode parant node
     */
    private String asciiConvert(Node n, String s, Node parentNode){
        // The converted value is always written back; only values that held multi-byte characters
        // are logged.
        String convertedString = AsciiConverter.convert(s);
        if( AsciiConverter.hasMultiByteString(s) ){

            // parentに値が何かはいっていれば、この関数はattribute変換のために呼び出されたのだ。
            if(parentNode==null){
                ConvertInfo.getInstance().information("Element '" + ConvertUtilities.getAbsolutePathName(n) + 
                                                         "' is converted from '" + convertedString + 
                                                         "' into '" + AsciiConverter.convert(convertedString)+"'");
            }else{
                // attribute 変換
                ConvertInfo.getInstance().information("Atrribute '" + n.getNodeName() + 
                                                         "' of Element '" + ConvertUtilities.getAbsolutePathName(parentNode) + 
                                                         "' is converted from '" + convertedString + 
                                                         "' into '" + AsciiConverter.convert(convertedString)+"'");
            }
        }
        return convertedString;
    }
}
