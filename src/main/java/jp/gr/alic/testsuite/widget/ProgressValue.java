package jp.gr.alic.testsuite.widget;

/**
 * Progress counters that Converting polls while a conversion runs.
 */
public interface ProgressValue {
    public int getConvertValue();
    public int getMaximumValue();
    public int getMinimumValue();
    public boolean isLastProcessCompleted();
}
