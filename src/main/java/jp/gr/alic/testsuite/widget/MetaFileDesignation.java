/*
 * Main window of the metadata converter: the user picks an input file and an output folder, and OK
 * validates both and then runs MultiByteConverter. Before converting, OK resets the shared
 * ConvertInfo singleton and starts a Converting window on its own thread. That thread watches
 * ConvertInfo as both its ProgressValue and its LogData. Conversion runs inside OK's own handler,
 * and afterwards the handler forces the progress to its maximum so that the watcher hands off to
 * the Complete window. Closing the window or pressing Exit ends the JVM.
 */
package jp.gr.alic.testsuite.widget;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.gr.alic.testsuite.convert.ConvertException;
import jp.gr.alic.testsuite.convert.ConvertInfo;
import jp.gr.alic.testsuite.convert.MultiByteConverter;

public class MetaFileDesignation extends JFrame {
    private JPanel contentPane;
    private JButton okButton = new JButton();
    private JLabel jLabel2 = new JLabel();
    private JTextField filePathTextField = new JTextField();
    private JButton inputFileButton = new JButton();
    private JButton outputFolderButton = new JButton();
    private JTextField outputPathTextField = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private ButtonGroup buttonGroup_Input = new ButtonGroup();
    private JFileChooser chooser;
    private JButton exitButton = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Holds the last non-empty text from the input field; it is only read after validation
     * succeeds.
     */
    private java.lang.String inputFilePath;
    private java.lang.String outputFolderPath;

    public MetaFileDesignation() {
        // Window events must be enabled so that processWindowEvent below receives WINDOW_CLOSING
        // even though no listener is registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        contentPane = (JPanel) this.getContentPane();

        
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        contentPane.setLayout(gridBagLayout1);
        this.setSize(new Dimension(400, 250));
        this.setTitle("MetaData Converter");
        jLabel2.setText("Input File");
        inputFileButton.setText("...");
        inputFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                inputFileButton_actionPerformed(e);
            }
        });
        outputFolderButton.setText("...");
        outputFolderButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                outputFolderButton_actionPerformed(e);
            }
        });
        jLabel3.setText("Output Folder");
        contentPane.setMinimumSize(new Dimension(306, 328));
        contentPane.setPreferredSize(new Dimension(306, 328));
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                exitButton_actionPerformed(e);
            }
        });
        exitButton.setActionCommand("Exit");
        exitButton.setText("Exit");
        contentPane.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(31, 28, 0, 0), 0, 0));
        contentPane.add(filePathTextField, new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 202, -2));
        contentPane.add(inputFileButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 51), -2, -5));
        contentPane.add(outputPathTextField, new GridBagConstraints(2, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 202, -2));
        contentPane.add(outputFolderButton, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 0, 0, 51), -2, -5));
        contentPane.add(jLabel3, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(25, 28, 0, 0), 0, 0));
        contentPane.add(okButton, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(39, 0, 43, 0), 44, 2));
        contentPane.add(exitButton, new GridBagConstraints(3, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(39, 56, 43, 75), 42, 2));
    }
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // Closing the window exits the whole application, not just this frame.
            System.exit(0);
        }
    }

    void okButton_actionPerformed(ActionEvent e) {
        File inputFile = new File("");
        File outputFolder = new File("");
        File outputFile = new File("");
        boolean errFlag = false;
        // Slot 0 is the heading, and slots 1 and 2 are filled in order with the names of empty
        // fields. If only the output field is empty, slot 1 holds "[ OutputFolder ]" and slot 2
        // stays blank.
        Object[] msg = {"You should fill up the following items:", "", ""};
        int i = 1;

        if(filePathTextField.getText().equals("")) {
            msg[i] = "   [ InputFile ]";
            i++;
        } else {
            inputFilePath = filePathTextField.getText();
        }

        if(outputPathTextField.getText().equals("")) {
            msg[i] = "   [ OutputFolder ]";
            i++;
        } else {
            outputFolderPath = outputPathTextField.getText();
        }

        // Any non-blank slot means at least one field was left empty.
        for(i = 1; i <= 2; i++) {
            if(msg[i].equals("") == false) {
                errFlag = true;
            }
        }

        // File checks run only when both fields hold text; each later check also requires that no
        // earlier one failed, so only the first problem replaces the heading in slot 0.
        if(errFlag == false) {
            inputFile = new File(inputFilePath);
            outputFolder = new File(outputFolderPath);
            // File drops the trailing separator, so for the input "C:\data\a.xml" and the folder
            // "C:\data" this becomes "C:\data\a.xml", the same path as the input.
            outputFile = new File(outputFolderPath + File.separator + inputFile.getName() + File.separator);

            if(errFlag == false && inputFile.isFile() == false) {
                msg[0] = "[ InputFile ] does not exist or it is not a valid file.";
                errFlag = true;
            }
            if(errFlag == false && outputFolder.isDirectory() == false) {
                msg[0] = "[ OutputFolder ] does not exist or it is not a valid path.";
                errFlag = true;
            }
            // The comparison is on the literal path strings, so the same location written
            // differently is not detected.
            if(errFlag == false && inputFile.getPath().equals(outputFile.getPath())) {
                msg[0] = "[ InputFile ] filepath and [ OutputFile ] filepath should be changed.";
                errFlag = true;
            }
        }

        if(errFlag) {
            JOptionPane.showMessageDialog(contentPane, msg, "Error Massage", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The singleton is reset before the watcher starts, so values from a previous run cannot
        // make it finish at once.
        ConvertInfo.getInstance().clearProgressValue();
        ConvertInfo.getInstance().clearLogData();
        Converting frameConv = new Converting();
        frameConv.setTitle(getTitle());
        Thread th1 = new Thread(frameConv);
        th1.setName("Converting");
        // Both fields are set before start(), so the new thread sees them from its first check.
        frameConv.setProgressValue(ConvertInfo.getInstance());
        frameConv.setLogData(ConvertInfo.getInstance());
        th1.start();
        MultiByteConverter conversion = null;
        try{
            conversion = new MultiByteConverter(inputFile, outputFile);
            // This runs on the event dispatch thread, so this window does not respond until
            // convert returns; the Converting window repaints itself from its own thread.
            conversion.convert();
        } catch(ConvertException ex) {            
            System.err.println("Manifestfile Convert Error!");
            // On ConvertException, progress is still pushed to the maximum so that the watcher
            // thread ends and shows the Complete window.
            ConvertInfo.getInstance().setCounvertValue(ConvertInfo.getInstance().getMaximumValue());
            ConvertInfo.getInstance().setLastProcessCompleted(true);
        }
        // Setting the value to the maximum is what lets Converting.run leave its loop and open the
        // Complete window.
        ConvertInfo.getInstance().setCounvertValue(ConvertInfo.getInstance().getMaximumValue());
        ConvertInfo.getInstance().setLastProcessCompleted(true);
    }

    void inputFileButton_actionPerformed(ActionEvent e) {
        chooser = null;
        chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The field changes only when the user approves a selection; Cancel leaves it as it was.
        if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            filePathTextField.setText(chooser.getSelectedFile().getPath());
        }

    }
    void outputFolderButton_actionPerformed(ActionEvent e) {
        chooser = null;
        chooser = new JFileChooser();
        // Only folders can be picked here, but OK still checks the typed or chosen path with
        // isDirectory.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            outputPathTextField.setText(chooser.getSelectedFile().getPath());
        }
    }
    void exitButton_actionPerformed(ActionEvent e) {
        System.exit(0);
    }

    public static void main(String[] args) {
        MetaFileDesignation frame = new MetaFileDesignation();
        frame.validate();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        // Centres the 400x250 frame without clamping it to the screen size, unlike Converting.
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);
    }
}
