package jp.gr.alic.testsuite.convert;

import java.util.Iterator;
import java.util.LinkedList;

import org.w3c.dom.Node;

/**
 *  Constants
 */
final class ConvertUtilities {

    /**
     * The file name of manifest.
     */
    public static final String FILE_NAME_MANIFEST = "imsmanifest.xml";

    /**
     * The path of meta-data.
     */
    public static final String XPATH_METADATA_LOCATION = "//metadata/location";

    /**
     * JAXP property name and value used to select W3C XML Schema validation.
     */
    public static final String SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    public static final String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    /**
     * The name of multi-byte definition file for manifest.
     */
    public static final String MULTIBYTE_DEFFILE_MANIFEST = "def_manifest.properties";

    /**
     * The name of multi-byte definition file for meta-data.
     */
    public static final String MULTIBYTE_DEFFILE_METADATA = "def_metadata.properties";

    private ConvertUtilities(){
        super();
    }

    /**
     * Returns the absolute path based of the specified node.
     * @param node specified node
     * @return the absolute path of the specified node
     */
    public static String getAbsolutePathName(Node node){
        // Names are collected upward and prepended, e.g. item under organization under manifest
        // gives "/manifest/organization/item".
        LinkedList list = new LinkedList();
        Node n = node;
        while(n != null){
            // Stops at names such as "#document" or "#text", so those never appear in the path.
            if( n.getNodeName().substring(0, 1).equals("#") ){
                // a node name starting with "#" ends the path.
                break;
            }
            list.addFirst(n.getNodeName());
            n = n.getParentNode();
        }

        Iterator it = list.iterator();
        StringBuffer buf = new StringBuffer("");
        while(it.hasNext()){
            buf.append("/" + it.next());
        }
        return buf.toString();
    }

}
