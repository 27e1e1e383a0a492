/*
 * Declares callbacks for reporting messages by category: information, warning, passed, failed,
 * terminate, conformant and other, each taking the message text.
 */
package jp.gr.alic.testsuite.log;

public interface ErrorHandler{
    public abstract void information(String err);
    public abstract void warning(String err);
    public abstract void passed(String err);
    public abstract void failed(String err);
    public abstract void terminate(String err);
    public abstract void conformant(String err);
    
    public abstract void other(String err);
    
}
