package jp.gr.alic.testsuite.convert;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Collection;

import jp.gr.alic.testsuite.util.MessageType;

/**
 * This class converts all multi-byte characters in the XML file.
 */
public class MultiByteConverter {

    /**
     * The source XML file.
     */
    private File xmlFile = null;

    /**
     * The converted XML file.
     */
    private File convertedFile = null;

    /**
     * The XML data document.
     */
    private XMLDataDocument xdd = null;

    /**
     * The convert manager.
     */
    private ConvertManager manager = null;

    private MultiByteConverter(){
        super();
    }

    /**
     * Constructs the instance of this class with the path of XML file and converted file.
     * @param xmlFilePath XML file path
     * @param convertedFilePath converted file path
     * @throws ConvertException
     */
    public MultiByteConverter(String xmlFilePath, String convertedFilePath) throws ConvertException{
        this(new File(xmlFilePath), new File(convertedFilePath));
    }

    /**
     * Constructs the instance of this class with the XML file and converted file.
     * @param xmlFile XML file
     * @param convertedFile converted file
     * @throws ConvertException
     */
    public MultiByteConverter(File xmlFile, File convertedFile) throws ConvertException{
        super();
        try{
            // Each ConvertException is logged through ConvertInfo before being rethrown, so the
            // HTML log records it even when the caller only prints a stack trace.
            if(xmlFile == null){
                throw new ConvertException(MessageType.TERMINATE, "The parameter (XML file) is null.");
            }else if(convertedFile == null){
                throw new ConvertException(MessageType.TERMINATE, "The parameter (converted XML file) is null.");
            }
            this.xmlFile = xmlFile;
            this.convertedFile = convertedFile;

        }catch(ConvertException ex){
            ConvertInfo.getInstance().log(ex.getMessageType(), ex.getMessage());
            throw ex;
        }
    }

    /**
     * Executes a conversion of multi-byte characters in the XML data document.
     * @throws ConvertException
     */
    public void convert() throws ConvertException{

        ConvertInfo convertInfo = ConvertInfo.getInstance();
        convertInfo.information("Converting file : " + AsciiConverter.convert(xmlFile.getAbsolutePath()));

        try{
            if( xmlFile.exists() ) {

                // XMLファイルの読み込み処理
                xdd = new XMLDataDocument(xmlFile);

                manager = new ConvertManager(xdd);
                // A failed validation does not stop output; the converted file is still written.
                boolean validationSuccessfully = manager.convert();

                // 変換後のXMLファイルを出力
                xdd.serialize(convertedFile);

                if(validationSuccessfully){
                    convertInfo.passed("File has converted successfully. The converted file is '" + 
                                                                                    AsciiConverter.convert(convertedFile.getAbsolutePath()) + "'");
                    convertInfo.incrementSuccessCount();
                }else{
                    convertInfo.information("File has converted although validation fails. The converted file is '" + 
                            AsciiConverter.convert(convertedFile.getAbsolutePath()) + "'. Please refer to the log above.");
                    // validation is OK or NG, the count of success is counted.
                    convertInfo.incrementSuccessCount();
                }
            }else{
                // FAILED, so it is logged below and convert returns normally.
                throw new ConvertException(MessageType.FAILED, "XML file does not exist.");
            }
        }catch(ConvertException ex){
            convertInfo.log(ex.getMessageType(), ex.getMessage());
            // Only TERMINATE propagates to the caller; every other type is logged and swallowed.
            if(ex.getMessageType()==MessageType.TERMINATE){
                throw ex;
            }
        }finally{
            if( (convertInfo.getConvertValue()== 0) && (getReferenceFiles()!=null) ){
                // 最大値をセットする.
                convertInfo.setMaximumValue(getReferenceFiles().size()+1);
            }
            // Counted whether or not the conversion succeeded.
            convertInfo.incrementCount();
        }
    }

    public Collection getReferenceFiles(){
        // Null until convert has loaded a document, and stays null when the XML file is missing.
        if(xdd==null){
            return null;
        }
        return xdd.getReferenceFiles();
    }

    /**
     * Converts args[0] into args[1] and writes the log to args[2].
     * @param args
     */
    public static void main(String args[]){
        // Fewer than three arguments throws ArrayIndexOutOfBoundsException here, outside the try.
        File inputFile = new File(args[0]);

        File outputFile = new File(args[1]);
        File logFile = new File(args[2]);


        try{
            MultiByteConverter mbc = new MultiByteConverter(inputFile, outputFile);
            mbc.convert();

            // Reached only if convert did not throw, so a TERMINATE stop leaves no log file.
            BufferedWriter w = new BufferedWriter(new FileWriter(logFile));
            w.write(ConvertInfo.getInstance().getLogData());
            w.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
