package jp.gr.alic.testsuite.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * FileUtil.java
 * 
 * Copies and deletes directory trees.
 * 
 */
public class FileUtil {

	/**
	 * Copies everything under fromDir into toDir, creating toDir and its sub-folders and
	 * overwriting files.
	 */
	public static void fileCopy(String fromDir, String toDir){
		File[] files = new File(fromDir).listFiles();
		new File(toDir).mkdirs();
		if(files == null)return;
		for(int i=0; i<files.length; i++){
			File to = new File(toDir, files[i].getName());
			if(files[i].isDirectory()){
				fileCopy(files[i].getPath(), to.getPath());
				continue;
			}
			try{
				Files.copy(files[i].toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}catch(IOException ex){
				System.err.println("IOException occured in FileUtil : " + ex.toString());
			}
		}
	}

	/**
	 * Deletes everything under dir; dir itself stays.
	 */
	public static void deleteDir(String dir){
		File[] files = new File(dir).listFiles();
		if(files == null)return;
		for(int i=0; i<files.length; i++){
			if(files[i].isDirectory()){
				deleteDir(files[i].getPath());
			}
			files[i].delete();
		}
	}
}
