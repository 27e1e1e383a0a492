/*
 * Converts a contents package, given either as a zipped PIF file or as a directory, by running
 * MultiByteConverter over its imsmanifest.xml and then over each file the manifest references.
 * Convert picks a working directory under the system temp directory, unzips or copies the package
 * there, calls converting, then rezips or copies the result into the output directory and removes
 * the working directory. Progress, failures and log text go through the shared ConvertInfo
 * singleton, whose counters also decide converting's result.
 */
package jp.gr.alic.testsuite.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import jp.gr.alic.testsuite.convert.ConvertException;
import jp.gr.alic.testsuite.convert.ConvertInfo;
import jp.gr.alic.testsuite.convert.MultiByteConverter;

/**
 * ContentsPackageMediator.java
 * 
 * Converts a contents package given as a PIF file or a directory.
 * 
 */
public class ContentsPackageMediator {

	public String inputpath;
	public String outputdirpath;
	
	/**
	 * True for a PIF (zip) file and false for a directory; main sets it from File.isFile on the
	 * input.
	 */
	public boolean isFile;
	
 	public ContentsPackageMediator(String inputpath, String outputdirpath, boolean isFile){
  		this.inputpath = inputpath;
  		this.outputdirpath = outputdirpath;
  		this.isFile = isFile;
	}
 	
 	public ContentsPackageMediator(File inputfile, File outputdir, boolean isFile){
  		this.inputpath = inputfile.getPath();
  		this.outputdirpath = outputdir.getPath();
  		this.isFile = isFile;
	}
 	
	public void Convert(){
		//timestamp for the temporary directory name
		Date today = new Date();
		// Gives names down to the millisecond, such as alictemp_yyyyMMdd_HHmmssSSS, so runs
		// started at different moments get different working directories.
		DateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
		
			//temporary working directory
			String systemtemp = System.getProperty("java.io.tmpdir");
			// The trailing separator is needed because converting appends "imsmanifest.xml" and
			// relative file names straight onto this string, and Zipper strips it as a prefix to
			// form entry names.
			String tempdir = new File(systemtemp, "alictemp_" + dateformat.format(today)).getPath() + File.separator;
			
			ConvertInfo.getInstance().information("Uses " + tempdir + " temporarily.");
	
		
		File contentspackage = new File(inputpath);
			
		if(isFile){
			//PIF file: unzip, convert in place, then zip again
			if(!Unzipper.unzip(inputpath, tempdir)){
				// Unzipper has already logged the reason; progress is forced to its maximum and
				// the working directory removed, so no output file is written.
				ConvertInfo.getInstance().setCounvertValue(ConvertInfo.getInstance().getMaximumValue());
				FileUtil.deleteDir(tempdir);
				new File(tempdir).delete();
				return;
			}
			
			String outputfilename = outputdirpath + File.separator + contentspackage.getName();
				
			// Input and output are the same directory here, so each unzipped file is overwritten
			// by its converted version before the whole tree is zipped to outputfilename.
			if(converting(tempdir, tempdir)){
				if(!Zipper.zip(tempdir, outputfilename)){
					ConvertInfo.getInstance().failed("Re-compression of PIF went wrong");
					
					ConvertInfo.getInstance().setCounvertValue(ConvertInfo.getInstance().getMaximumValue());
					
					FileUtil.deleteDir(tempdir);
					new File(tempdir).delete();
					return;
				}
				ConvertInfo.getInstance().information(tempdir + " copied to " + outputfilename + ".");
			}
			else{
				ConvertInfo.getInstance().failed("Some errors occurred while processing. Process failed.");
			}
		}else{
			//directory: copy to the temporary directory and convert there
			FileUtil.fileCopy(inputpath,tempdir);
			
			// Reads from the original directory and writes over the copy in tempdir, so files the
			// manifest does not reference still reach the output, unconverted.
			if(converting(inputpath+File.separator, tempdir)){
				//copy the result to the output directory
				FileUtil.fileCopy(tempdir,outputdirpath + File.separator + contentspackage.getName());
				ConvertInfo.getInstance().information(tempdir + " copied to " + outputdirpath + File.separator + contentspackage.getName() + ".");
			}
			else{
				ConvertInfo.getInstance().failed("Some errors occurred while processing. Process failed.");
			}
		}
		
		//delete the temporary directory
		FileUtil.deleteDir(tempdir);
		File tempdirfile = new File(tempdir);
		// Removes the directory itself if it still exists after FileUtil.deleteDir.
		if(tempdirfile.exists())tempdirfile.delete();
	}
	
	/**
	 * Returns false when a conversion throws, when the manifest yields no reference list, or when
	 * ConvertInfo's success value differs from its maximum; one failing file does not stop the
	 * loop.
	 */
	private boolean converting(String inputdir, String outputdir){
		boolean convFlg = true;
		
		String inputManifestfile = inputdir + "imsmanifest.xml";
		String outputManifestfile = outputdir + "imsmanifest.xml";
		
		MultiByteConverter conversionMani = null;
 		try {
 			conversionMani = new MultiByteConverter(inputManifestfile, outputManifestfile);
  			conversionMani.convert();
		} catch (ConvertException ex) {
			System.err.println("Manifestfile Convert Error!");
			convFlg = false;
		} 
 		
		//files referenced by the manifest
		Collection convertFiles = conversionMani.getReferenceFiles();
		
		if(convertFiles == null){
			ConvertInfo.getInstance().setCounvertValue(ConvertInfo.getInstance().getMaximumValue());
			convFlg = false;
			return convFlg;
		}
		
		Iterator convertIt = convertFiles.iterator();
		
		while(convertIt.hasNext()){
			String fileName = (String) convertIt.next();
			String inputConvFile = inputdir + fileName;
			String outputConvFile = outputdir + fileName;
			
			File outputFile = new File(outputConvFile);
			File outputDir = new File(outputFile.getParent());
			
			outputDir.mkdir();
			
			MultiByteConverter conversionFiles = null;
			try{
				conversionFiles = new MultiByteConverter(inputConvFile, outputConvFile);
				conversionFiles.convert();
			}catch (ConvertException ex) {
				System.err.println("Metafile Convert Error!");
	   			convFlg = false;
			}
		}
		
		// Checks the shared counters as well as the exceptions caught above, so a mismatch fails
		// the run even when every convert call returned normally.
		if(ConvertInfo.getInstance().getMaximumValue() != ConvertInfo.getInstance().getSuccessValue()){
			convFlg = false;
		}
		return convFlg;
	}

	/**
	 * Converts the package args[0] (a PIF file or a directory) into the directory args[1] and
	 * writes the log to args[2].
	 */
	public static void main(String args[]){
		File inputFile = new File(args[0]);
		File logFile = new File(args[2]);

		try{
			// The log is written only after Convert returns; any exception from Convert or the
			// write is printed, and the log file may then be missing.
			new ContentsPackageMediator(inputFile, new File(args[1]), inputFile.isFile()).Convert();

			BufferedWriter w = new BufferedWriter(new FileWriter(logFile));
			w.write(ConvertInfo.getInstance().getLogData());
			w.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
