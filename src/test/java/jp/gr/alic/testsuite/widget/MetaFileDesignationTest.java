/*
 * Fills the text fields of a MetaFileDesignation frame with an input manifest and an output
 * folder, presses OK on the event thread, and expects the converted file and then a visible
 * Complete frame once the thread named Converting ends.
 */
package jp.gr.alic.testsuite.widget;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MetaFileDesignationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void okConvertsTheFileAndConvertingHandsOverToComplete() throws Exception {
        File in = tmp.newFile("imsmanifest.xml");
        Files.writeString(in.toPath(), "<manifest>\n  <organizations><organization><title>題</title></organization></organizations>\n</manifest>\n");
        File outDir = tmp.newFolder("out");
        final MetaFileDesignation frame = new MetaFileDesignation();
        Component[] c = frame.getContentPane().getComponents();
        // The first text field found gets the input path and any later one the output folder, so
        // this depends on the order of the content pane's components.
        int fields = 0;
        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof JTextField) {
                ((JTextField) c[i]).setText(fields++ == 0 ? in.getPath() : outDir.getPath());
            }
        }
        // invokeAndWait returns only after the click handler has run on the event thread, and the
        // file assertion right after relies on the conversion having finished inside it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(frame, "OK").doClick();
            }
        });

        assertTrue(Files.readString(new File(outDir, "imsmanifest.xml").toPath()).contains("&#38988;"));
        // The extra slots cover threads started between activeCount and enumerate; each Converting
        // thread is joined for up to ten seconds before looking for the Complete frame.
        Thread[] threads = new Thread[Thread.activeCount() + 5];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i].getName().equals("Converting")) {
                threads[i].join(10000);
            }
        }
        // The last visible Complete frame found is used; closing it and disposing the designation
        // frame shut the windows this test opened.
        Complete complete = null;
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof Complete && frames[i].isVisible()) {
                complete = (Complete) frames[i];
            }
        }
        assertTrue(complete != null);
        button(complete, "Close").doClick();
        frame.dispose();
    }

    /**
     * Returns the first button in the frame's content pane whose label equals text exactly, or
     * null; the frame must be a JFrame for the cast to hold.
     */
    private static JButton button(Frame frame, String text) {
        Component[] c = ((javax.swing.JFrame) frame).getContentPane().getComponents();
        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof JButton && ((JButton) c[i]).getText().equals(text)) {
                return (JButton) c[i];
            }
        }
        return null;
    }
}
