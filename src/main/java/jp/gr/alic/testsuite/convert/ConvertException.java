package jp.gr.alic.testsuite.convert;

import jp.gr.alic.testsuite.util.MessageType;

/**
 * This class is a exception class of pre-processing.
 * A class which throws this exception must throw ConvertException via
 * log method in ConvertInfo class. (I.e. c.f. MultiByteConverter class)
 * In this exception, a message type is used as follows:
 * - messageType == 4: Stop process.
 * - other: Continue process.
 */
public class ConvertException extends Exception implements MessageType {

    /**
     * The default OTHER is not a listed level, so ConvertInfo.log records it as "other" and processing
     * continues.
     */
    private int messageType = OTHER;

    public ConvertException(){
        super();
    }

    public ConvertException(String message){
        super(message);
    }

    /**
     * Wrapping a cause always sets type 4, which stops the whole process; the message starts with
     * a line break.
     */
    public ConvertException(Throwable causedby){
        super("\r\n" + causedby.toString());
        messageType = TERMINATE;
    }

    public ConvertException(int messageType, String message){
        super(message);
        this.messageType = messageType;
    }

    public int getMessageType(){
        return messageType;
    }
}
