package jp.gr.alic.testsuite.convert;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import jp.gr.alic.testsuite.util.MessageType;

import org.w3c.dom.Node;

/**
 * This class manages XML documents conversion via various types of classes.
 */
public class ConvertManager {

    private XMLDataDocument xdd = null;

    private LinkedList lRootNode = null;

    private ConvertManager(){
        super();
    }

    /**
     * Constructs the instance of this class with the XML data document.
     * @param xdd XML data document
     * @throws ConvertException
     */
    public ConvertManager(XMLDataDocument xdd)  throws ConvertException {
        super();
        if(xdd == null){
            throw new ConvertException(MessageType.FAILED, "The parameter (XML data document) is null.");
        }else{
            this.xdd = xdd;
            lRootNode = new LinkedList();
            // Seeds the work queue with the root element, past any comment or document type before
            // it; the document node's path is "" because "#document" ends the path.
            lRootNode.add(new ValidatedNode(this.xdd.getDocument().getDocumentElement(), ConvertUtilities.getAbsolutePathName(this.xdd.getDocument())));
        }
    }

    /**
     * Executes a conversion of multi-byte characters in the XML data document.
     * @return if true, the conversion succeeded
     * @throws ConvertException
     */
    public boolean convert() throws ConvertException{
//xmlファイル全ノードに対して外字関連のエラーチェック、変換処理を行う
        boolean validateSuccessfully = true;
        // Work queue: nodes the validator reports are appended and validated later with their
        // parent's context path.
        while(!lRootNode.isEmpty()){
            ValidatedNode vNode = (ValidatedNode)lRootNode.removeFirst();

            MultiByteValidator validator = new MultiByteValidator();
            Node node = vNode.getClonedNode();
            // A node with no children is skipped without validation.
            if(node.getFirstChild()==null){
                continue;
            }
            if(node.getNodeName().equals("manifest")){
                // The call is on the left of &&, so every node is still validated after an earlier
                // failure.
                validateSuccessfully = validator.validate(vNode, new MultiByteDefinition(new File(ConvertUtilities.MULTIBYTE_DEFFILE_MANIFEST), node)) && validateSuccessfully;
            }else if(node.getNodeName().equals("lom")){
                validateSuccessfully = validator.validate(vNode, new MultiByteDefinition(new File(ConvertUtilities.MULTIBYTE_DEFFILE_METADATA), node)) && validateSuccessfully;
            }else{
                // Any root other than manifest or lom aborts the whole run with FAILED.
                throw new ConvertException(MessageType.FAILED, "The node '" + (node.getNodeName()==null ? "" : node.getNodeName()) + "' is not a manifest or meta-data.");
            }
            Iterator it = validator.getConnoteList().iterator();
            while(it.hasNext()){
                Node n = (Node)it.next();
                boolean isAdded = lRootNode.add(new ValidatedNode(n, vNode.getContextPath()));
                if(!isAdded){
                    throw new ConvertException(MessageType.FAILED, "Enqueue failed.");
                }
            }
        }
        // Conversion runs once on the whole document after all validation, whatever its result.
        DOMConverter converter = new DOMConverter();
        converter.convert(xdd.getDocument());
        return validateSuccessfully;
    }
}
