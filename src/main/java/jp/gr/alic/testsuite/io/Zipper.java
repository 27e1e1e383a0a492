/*
 * Zips a directory tree into one archive. The static zip method roots a Zipper at the given
 * directory, gets from pathNames a flat list of every regular file below it, and adds each through
 * addTargetFile under a name relative to that directory. Errors are printed to standard error and
 * give a false result, in which case the partly written zip file is deleted. Directories get no
 * entries of their own, so empty ones are absent from the archive.
 */
package jp.gr.alic.testsuite.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

/**
 * Zipper.java
 * 
 * Compresses a directory into a zip file.
 * 
 */
public class Zipper {

	protected static final int EOF = -1;
	/**
	 * dir is the directory that pathNames lists; parentName is the string that child paths are
	 * built from, which for the root is the tempdir string itself.
	 */
	protected File dir;
	protected String parentName;
	
	public String outputdir;

	public Zipper(String parentName, File dir){
		this.parentName = parentName;
		this.dir = dir;
	}

	/**
	 * tempdir must be a prefix of every listed path, as it is when the root Zipper is built from
	 * it; the caller passes it with a trailing separator.
	 */
	public static boolean zip(String tempdir, String outputfilename){
		boolean b = false;
		File zipFile = new File(outputfilename);
		ZipOutputStream zos = null;
		
		try{
			File targetdir = new File(tempdir);
			
			zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
	
			// When tempdir is not a directory, b stays false and the finally block closes and
			// deletes the empty zip file.
			if (targetdir.isDirectory()) {
				Zipper origin = new Zipper(tempdir, targetdir);
				Vector vec = origin.pathNames();
				Enumeration enu = vec.elements();

				while(enu.hasMoreElements()){
					File f = new File((String) enu.nextElement());
					addTargetFile(zos, f, tempdir);
				}	
				zos.close();
				b = true;
			}else{
				System.err.println("targetdir is not directory!!");
			}
		}catch(FileNotFoundException ex){
			System.err.println("FileNotFoundException occured in Zipper");
		}catch(ZipException ex){
			System.err.println("ZipException occured in Zipper");
		}catch(IOException ex){	
			System.err.println("ZipException occured in Zipper");
		}catch(Exception ex){
			System.err.println("Exception occured in Zipper : " + ex.toString());
		}finally{
			//on failure, release the file and remove the partial zip
			if(!b && zos != null){
				try{
					zos.close();
				}catch(IOException ex){
				}
				zipFile.delete();
			}
		}
		return b;
	}
	
	/**
	 * Returns the paths of all files below dir, files of each directory before its subdirectories.
	 */
	protected Vector pathNames() throws IOException, FileNotFoundException{
		try{
			String[] list = dir.list();
			File[] files = new File[list.length];
			Vector vec = new Vector();
			
			//files in this directory
			for(int i=0; i<list.length; i++){
				// The File built here normalizes the separator doubled when parentName already
				// ends with one, so stored paths keep exactly the length of tempdir as their
				// prefix.
				String pathName = parentName + File.separator + list[i];
				files[i] = new File(pathName);
		
				if(files[i].isFile()){
					vec.addElement(files[i].getPath());
				}
			}
	
			//then the subdirectories, recursively
			for(int i=0; i<list.length; i++){
				// Each subdirectory gets its own Zipper whose parentName extends this one, and its
				// files are appended after all the files of this level.
				if(files[i].isDirectory()){
					String name = parentName + File.separator + list[i];
					Zipper sub = new Zipper(name, files[i]);
					Vector sv = sub.pathNames();
					Enumeration enu = sv.elements();
					
					while(enu.hasMoreElements()){
						vec.addElement(enu.nextElement());
					}
				}
			}
			return vec;
		}catch(FileNotFoundException ex){
			throw ex;
		}catch(IOException ex){
			throw ex;
		}
	}

	/**
	 * Adds file to the zip, named by its path relative to tempdir.
	 */
	public static void addTargetFile(ZipOutputStream zos, File file, String tempdir)throws IOException, ZipException, FileNotFoundException{
		BufferedInputStream bis = null;
		try{
			bis = new BufferedInputStream(new FileInputStream(file));
	
			//zip entry names use '/' whatever the platform's separator
			String outputpath = file.getPath().substring(tempdir.length()).replace(File.separatorChar, '/');
	
			// For tempdir "/tmp/w/" and file path "/tmp/w/res/a.html", the substring gives entry
			// name "res/a.html".
			ZipEntry target = new ZipEntry(outputpath);
	
			zos.putNextEntry(target);
	
			int c;
			// Copies one byte per call; the buffered input keeps this from reading the file a byte
			// at a time, and closeEntry must follow before the next putNextEntry.
			while((c = bis.read()) != EOF) {
				zos.write(c);
			}
			bis.close();
			zos.closeEntry();
		}catch(FileNotFoundException ex){
			throw ex;
		}catch(ZipException ex){
			throw ex;
		}catch(IOException ex){
			throw ex;
		}finally{
			if(bis != null)bis.close();
		}
	}
}
