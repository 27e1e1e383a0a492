package jp.gr.alic.testsuite.convert;

import jp.gr.alic.testsuite.log.ErrorHandler;
import jp.gr.alic.testsuite.util.MessageType;
import jp.gr.alic.testsuite.widget.LogData;
import jp.gr.alic.testsuite.widget.ProgressValue;

/**
 * One shared object holding the HTML log body and the progress counters for every file converted
 * in this JVM.
 */
public class ConvertInfo implements LogData, ProgressValue, ErrorHandler, MessageType {

    private static ConvertInfo convertInfo = null;

    private StringBuffer logBuf = null;

    private int convertedCount = 0;

    private int succeededCount = 0;

    /**
     * Placeholder maximum; clearProgressValue restores the same value, and MultiByteConverter
     * replaces it once the reference count is known.
     */
    private int maxCount = 99999999;

    private boolean lastProcessCompleted = false;

    private ConvertInfo() {
        clearLogData();
        clearProgressValue();
    }

    /**
     * Returns the singleton of ConvertInfo class.
     */
    public static ConvertInfo getInstance() {
        // Created on the first call; later calls return the same instance, so log and counters
        // accumulate until cleared.
        if (convertInfo == null) {
            convertInfo = new ConvertInfo();
        }
        return convertInfo;
    }

    /**
     * Returns the converted log data.
     * @return converted log data
     */
    public synchronized String getLogData() {
        // Header and footer are rebuilt on every call, so logBuf holds only body fragments and
        // each result is a complete HTML page.
        return writeLogTop() + logBuf.toString() + writeLogBottom();
    }

    /**
     * Returns the number of converted.
     * @return converted count
     */
    public synchronized int getConvertValue() {
        return convertedCount;
    }

    /**
     * Returns the maximum count of converting.
     * @return maximum count
     */
    public synchronized int getMaximumValue() {
        return maxCount;
    }

    /**
     * Returns the minimum count. This method returns zero always.
     */
    public synchronized int getMinimumValue() {
        return 0;
    }

    /**
     * Counted separately from convertedCount; MultiByteConverter increments both for a file that
     * converts.
     */
    public synchronized int getSuccessValue() {
        return succeededCount;
    }

    /**
     * Returns whether the last process is completed.
     * @return if true, a pre-process is completed successfully.
     */
    public synchronized boolean isLastProcessCompleted() {
        return lastProcessCompleted;
    }

    /**
     * Sets the counted number of converted.
     * @param value the number of converted
     */
    public synchronized void setCounvertValue(int value) {
        convertedCount = value;
    }

    /**
     * Sets the max count.
     * @param value max count
     */
    public synchronized void setMaximumValue(int value) {
        maxCount = value;
    }

    public synchronized void setSuccessValue(int value) {
        succeededCount = value;
    }

    /**
     * Sets whether the last process is completed.
     * @param b if true, the last process is completed successfully
     */
    public synchronized void setLastProcessCompleted(boolean b) {
        lastProcessCompleted = b;
    }

    /**
     * It adds information of conversion.
     * @param log adding information
     */
    public synchronized void addLogData(String log) {
        // The level methods already end with a newline, so each entry ends with two.
        logBuf.append(log + "\n");
    }

    /**
     * Increments the converting count.
     */
    public synchronized void incrementCount() {
        convertedCount++;
    }

    /**
     * Increments the success conversion count.
     */
    public synchronized void incrementSuccessCount() {
        succeededCount++;
    }

    /**
     * Resets the log data.
     */
    public synchronized void clearLogData() {
        logBuf = new StringBuffer("");
    }

    /**
     * Resets the progress value.
     */
    public synchronized void clearProgressValue() {
        // These setters synchronize on this object too, which the caller already holds, so the
        // reset happens as one step.
        setCounvertValue(0);
        setSuccessValue(0);
        setMaximumValue(99999999);
    }

    /**
     * Adds log data in the information level.
     * @param message adding log data
     */
    public void information(String message){
        addLogData("      <font style=\"font-size:15px;\" color=\"blue\"> <b>INFO:</b>&nbsp;&nbsp;&nbsp;" + message + "</font><br>\n");
    }

    /**
     * Adds log data in the warning level.
     * @param message adding log data
     */
    public void warning(String message){
        addLogData("      <font style=\"font-size:15px;\" color=\"#FF8C00\"> <b>WARNING:</b>&nbsp;&nbsp;&nbsp;" + message + "</font><br>\n");
    }

    /**
     * Adds log data in the pass level.
     * This level is used when a process is success.
     * @param message adding log data
     */
    public void passed(String message){
        addLogData("      <font style=\"font-size:15px;\" color=\"green\"> <b>PASSED:</b>&nbsp;&nbsp;&nbsp;" + message + "</font><br>\n");
    }

    /**
     * Adds log data in the fail level.
     * It is usually used when a process is fail.
     * But , the processes is continued when this fail level message called.
     * @param message adding log data
     */
    public void failed(String message){
        addLogData("      <font style=\"font-size:15px;\" color=\"red\"> <b>ERROR:</b>&nbsp;&nbsp;&nbsp;" + message + "</font><br>\n");
    }

    /**
     * Adds log data in the terminate level.
     * In this level, whole processes is terminated.
     * @param message adding log data
     */
    public void terminate(String message){
        // Output is identical to failed; only the type code passed to log tells the two apart.
        addLogData("      <font style=\"font-size:15px;\" color=\"red\"> <b>ERROR:</b>&nbsp;&nbsp;&nbsp;" + message + "</font><br>\n");
    }

    /**
     * Adds log data in the conformant level.
     * @param message adding log data
     */
    public void conformant(String message){
        // No level label is written, only the colored message.
        addLogData("      <font style=\"font-size:15px;\" color=\"purple\">&nbsp;&nbsp;&nbsp;" + message + "</font><br>\n");
    }

    /**
     * Adds log data in the other level.
     * @param message adding log data
     */
    public void other(String message){
        addLogData("     <font style=\"font-size:15px;\" color=\"black\">&nbsp;&nbsp;&nbsp;" + message + "</font><br>\n");
    }

    /**
     * Adds log data by using the argument value of messageType.
     * @param messageType message type of log data
     * @param message adding log data
     */
    public void log(int messageType, String message){
        // INFO to CONFORMANT pick a level; any other value, including the ConvertException default
        // OTHER, is written as "other".
        switch(messageType){
            case INFO :
                information(message);
                break;
            case WARNING :
                warning(message);
                break;
            case PASSED :
                passed(message);
                break;
            case FAILED :
                failed(message);
                break;
            case TERMINATE :
                terminate(message);
                break;
            case CONFORMANT :
                conformant(message);
                break;
            default :
                other(message);
        }
    }

    /**
     * Returns the top part of log data for display.
     * @return top part of log data
     */
    private String writeLogTop(){
        StringBuffer buf = new StringBuffer("");
        buf.append("<html>\n");
        buf.append("   <head>\n");
        buf.append("       <meta http-equiv=\"expires\" content=\"Tue, 20 Aug 1999 01:00:00 GMT\">\n");
        buf.append("       <meta http-equiv=\"Pragma\" content=\"no-cache\">\n");
        buf.append("       <title>Multi-byte Test Log</title>\n");
        buf.append("       <style>\n");
        buf.append("         table.logTitle\n");
        buf.append("         {\n");
        buf.append("            font-size: 12px;\n");
        buf.append("            font-family :  Arial, Helvetica, sans-serif;\n");
        buf.append("            color: Purple;\n");
        buf.append("            text-align: center;\n");
        buf.append("         }\n");
        buf.append("       </style>\n");
        buf.append("   </head>\n");
        buf.append("   <body>\n");
        buf.append("      <table class=\"logTitle\">\n");
        buf.append("         <tr>\n");
        buf.append("            <td>\n");
        buf.append("               <strong>\n                 "); 
        buf.append("Sharable Content Object Reference Model (SCORM) Version 1.2");
        buf.append("\n             </strong>\n");
        buf.append("            </td>\n");
        buf.append("         </tr>\n");
        buf.append("         <tr>\n");
        buf.append("            <td>\n");
        buf.append("               <strong>\n              ");
        buf.append("Multi-byte Conformance Test Log");
        buf.append("\n               </strong>\n");
        buf.append("            </td>\n");
        buf.append("         </tr>\n");
        buf.append("      </table>\n");
        return buf.toString();
    }

    /**
     * Returns the bottom part of log data for display.
     * @return bottom part of log data
     */
    private String writeLogBottom(){
        return "   </body>\n</html>\n";
    }

}
