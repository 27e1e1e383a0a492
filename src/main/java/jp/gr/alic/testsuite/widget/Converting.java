/*
 * Shows a progress window and, as a Runnable on its own thread, polls a ProgressValue every 100 ms
 * to update the bar. Once the reported value reaches the maximum, it hides itself, opens a centred
 * Complete window and hands it the text from LogData. The constructor makes the frame visible at
 * once. setProgressValue and setLogData must be called before the thread runs, because run reads
 * both fields without locking.
 */
package jp.gr.alic.testsuite.widget;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class Converting extends JFrame implements Runnable{
    private JPanel jPanel1 = new JPanel();
    private JProgressBar convertProgressBar = new JProgressBar();
    private JLabel jLabel1 = new JLabel();
    /**
     * Polled source of minimum, maximum and current progress, shared with the thread that does the
     * conversion.
     */
    private ProgressValue pv;
    /**
     * Source of the HTML log text passed to Complete once progress reaches the maximum.
     */
    private LogData ld;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public Converting() {
        try  {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception  {
        this.setSize(new Dimension(289, 187));
        this.setTitle("Converter");
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 18));
        jLabel1.setText("Converting ...");
        jPanel1.setLayout(gridBagLayout1);
        getContentPane().setLayout(null);
        jPanel1.setBounds(new Rectangle(-6, 0, 298, 190));
        this.setContentPane(jPanel1);
        // The user cannot close this window while a conversion is still running.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        jPanel1.add(convertProgressBar, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(7, 12, 58, 16), 105, 0));
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(57, 86, 0, 80), 0, 0));
        final boolean packFrame = false;
        if (packFrame) {
            this.pack();
        } else {
            this.validate();
        }
        // The frame size is clamped to the screen before centring; for a 1024x768 screen and a
        // 289x187 frame, the location is (367, 290).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        this.setVisible(true);

    }
    public void setProgressValue(ProgressValue pv) {
        this.pv = pv;
    }
    
    public void setLogData(LogData ld) {
        this.ld = ld;
    }    
    /**
     * Until pv is set, the outer loop checks it again straight away, with no pause.
     */
    public void run() {
        while(true) {
            if(pv != null) {
                do {
                    sleep(100);
                    convertProgressBar.setMaximum(pv.getMaximumValue());
                    convertProgressBar.setMinimum(pv.getMinimumValue());
                    convertProgressBar.setValue(pv.getConvertValue());
                    // Paints immediately through the frame's own Graphics, because this runs off
                    // the event dispatch thread.
                    update(getGraphics());
                } while(pv.getConvertValue() < pv.getMaximumValue() && pv.isLastProcessCompleted() == false);
                // A final pause gives the producer time to push the value to the maximum after it
                // sets the completed flag.
                sleep(100);
                // If processing finished below the maximum, the outer loop runs again and keeps
                // refreshing until the value catches up; no Complete window appears before then.
                if(pv.getConvertValue() >= pv.getMaximumValue()) {
                    this.hide();
                    final boolean packFrame = false;
                    Complete frameComp = new Complete();
                    frameComp.setTitle(getTitle());

                    if (packFrame) {
                        frameComp.pack();
                    } else {
                        frameComp.validate();
                    }
                    Dimension screenSizeLog = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension frameSizeLog = frameComp.getSize();
                    if (frameSizeLog.height > screenSizeLog.height) {
                        frameSizeLog.height = screenSizeLog.height;
                    }
                    if (frameSizeLog.width > screenSizeLog.width) {
                        frameSizeLog.width = screenSizeLog.width;
                    }
                    frameComp.setLocation((screenSizeLog.width - frameSizeLog.width) / 2, (screenSizeLog.height - frameSizeLog.height) / 2);
                    frameComp.setVisible(true);                    
                    // ld must be set by now; a null log leaves the Complete window without a temp
                    // file or browser launch.
                    if(ld.getLogData() != null) {
                        frameComp.setLog(ld.getLogData());
                    }
                    // Ends run, so the thread finishes after handing off to Complete.
                    break;
                }
            }
        }
    }

    /**
     * Waits on this object's monitor for up to msec milliseconds; an interrupt only cuts the wait
     * short and is otherwise ignored.
     */
    public synchronized void sleep(long msec) {
        try {
            wait(msec);
        } catch(InterruptedException e) {

        }
    }
}
