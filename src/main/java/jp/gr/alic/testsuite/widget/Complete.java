/*
 * Shows the window that follows a finished conversion and handles the log text it is given. setLog
 * stores the HTML log, writes it to a new folder under the system temp directory and asks the
 * Windows shell to open it. Save As writes the same text to a .html file the user picks, and Close
 * removes the temp folder and hides the window. SaveLogFile is the one writer for both paths and
 * always writes the current logString. setLog must run before Close so that tempdir names the
 * folder that was created; until then it is empty.
 */
package jp.gr.alic.testsuite.widget;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Complete extends JFrame {
    private JPanel contentPane;
    private JButton saveButton = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JButton closeButton = new JButton();
    private JFileChooser chooser;
    /**
     * Text that every save writes; it stays empty until setLog is called, so saving before then
     * produces an empty file.
     */
    private String logString = "";
    /**
     * Temp folder path ending in a separator, set by setLog and cleared from disk by Close.
     */
    private String tempdir="";
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public Complete() {
        try  {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception  {
        contentPane = (JPanel) this.getContentPane();
        this.setSize(new Dimension(372, 166));
        this.setTitle("Converter");
        saveButton.setMaximumSize(new Dimension(67, 27));
        saveButton.setMinimumSize(new Dimension(67, 27));
        saveButton.setPreferredSize(new Dimension(67, 27));
        saveButton.setText("Save As");
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveButton_actionPerformed(e);
            }
        });
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 18));
        jLabel1.setText("Complete");
        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButton_actionPerformed(e);
            }
        });
        contentPane.setLayout(gridBagLayout1);
        contentPane.add(saveButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(40, 76, 33, 0), 21, 3));
        contentPane.add(jLabel1, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(40, 144, 0, 151), 0, 0));
        contentPane.add(closeButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(42, 45, 33, 83), 21, 3));
    }

    /**
     * Passes the folder to FileUtil.deleteDir, then deletes the folder entry itself if it still
     * exists, before hiding the window.
     */
    void closeButton_actionPerformed(ActionEvent e) {
    	jp.gr.alic.testsuite.io.FileUtil.deleteDir(tempdir);
		File tempdirfile=new File(tempdir);
		if(tempdirfile.exists()){
			tempdirfile.delete();
		}
	    // Later closes through the title bar dispose the frame instead of only hiding it.
	    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        hide();
    }
    
    void setLog(String log) {
        logString = log;    	
		// A millisecond timestamp in the folder name gives each call its own folder,
		// "alichtmltemp_" plus yyyyMMdd_HHmmssSSS under java.io.tmpdir.
		java.util.Date today = new java.util.Date();
        java.text.DateFormat dateformat = new java.text.SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String systemtemp=System.getProperty("java.io.tmpdir");
        // The trailing separator lets "log.html" be appended by plain string concatenation.
        tempdir=new File(systemtemp,"alichtmltemp_"+dateformat.format(today)).getPath()+File.separator;
        File ftempdir=new File(tempdir);
        // mkdir creates only the last level; java.io.tmpdir is expected to exist already.
        ftempdir.mkdir();
        String templog=tempdir+"log.html";
        SaveLogFile(templog);
        try{
            // "start" hands the file to the Windows shell, which opens it with the program
            // associated with .html; the quoted "html" is the window title argument, and /B starts
            // it without a new console window.
            String[] com={"cmd","/c","start","\"html\"","/B","\"" + templog + "\""};                        
            Runtime.getRuntime().exec(com);	                    		        	
		}catch(IOException ex){
            System.err.println("Browser start error");
        }

    }

    void saveButton_actionPerformed(ActionEvent e) {
    	    	
        chooser = null;
        chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);

		java.util.Date today = new java.util.Date();
        java.text.DateFormat dateformat = new java.text.SimpleDateFormat("MM_dd_HHmm");
        // The suggested name has the form ConvertLog_MM_dd_HHmm.html, built from the current time.
        File savaFileName=new File("ConvertLog_"+dateformat.format(today)+".html");
        chooser.setSelectedFile(savaFileName);
        int result = chooser.showSaveDialog(this);
        // Cancel or closing the dialog writes nothing.
        if(result == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            String savePath = chooser.getSelectedFile().getPath();
            // append the extension only when it is missing
            if(!savePath.endsWith(".html")) {
                // endsWith is case-sensitive, so "log" becomes "log.html", while "log.HTML"
                // becomes "log.HTML.html".
                savePath = savePath + ".html";
            }
            SaveLogFile(savePath);
        }

    }

    /**
     * Overwrites any existing file; an IOException is only reported on stderr, so callers cannot
     * tell that saving failed.
     */
    private void SaveLogFile(String outputFileName) {
        try {
            FileOutputStream outFileStream = new FileOutputStream(outputFileName);
            // With no charset given, the text is encoded in the platform default charset.
            OutputStreamWriter outWriter = new OutputStreamWriter(outFileStream);
            BufferedWriter bufWriter = new BufferedWriter(outWriter);
            bufWriter.write(logString, 0, logString.length());
            bufWriter.close();
        } catch(IOException ex) {
            System.err.println("Log save error");
        }
    }
}
