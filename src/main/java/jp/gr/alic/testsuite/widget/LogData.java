/*
 * Supplies the finished log text that is shown after conversion.
 */
package jp.gr.alic.testsuite.widget;

public interface LogData {
    public java.lang.String getLogData();
}
