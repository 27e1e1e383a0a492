package jp.gr.alic.testsuite.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import jp.gr.alic.testsuite.convert.ConvertInfo;

/**
 * Unzipper.java
 * 
 * Extracts PIF(Packaged Interchange Files).
 *
 */
public class Unzipper{

	public static final int EOF = -1;
	
	/**
	 * Unzip Contents Package.
	 * 
	 * @param PIFpath path of Contents Package
	 * @param tempdir temp of dir
	 * 
	 * @return true if operate successfully.
	 */
	public static boolean unzip(String PIFpath, String tempdir) {
		boolean b = false;
		ZipFile zip = null;
		
		try{
			zip = new ZipFile(PIFpath);

			for (Enumeration enumeration = zip.entries(); enumeration.hasMoreElements();) {
				ZipEntry zipEntry = (ZipEntry)enumeration.nextElement();
					recoverEntry(zip, zipEntry,tempdir);
			}
			
			b = true;
		}catch(ZipException ex){
			System.err.println("ZipException occures in Unzipper");
			ConvertInfo.getInstance().failed("Input file is not a valid zip format." );
		}catch(Exception ex){
			System.err.println("Exception occures in Unzipper : " + ex.toString());
			ConvertInfo.getInstance().failed("An I/O error occurred. Failed to Unzip PIF file." );
		}finally{
			//release the archive whether or not the extraction worked
			if(zip != null){
				try{
					zip.close();
				}catch(IOException ex){
				}
			}
		}
		return b;
	}

	/**
	 * Extracts one entry into tempdir.
	 * 
	 * @param zip
	 * @param zipEntry
	 * @param tempdir
	 */
	private static void recoverEntry(ZipFile zip, ZipEntry zipEntry, String tempdir)throws IOException, ZipException{
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try{
			File file = new File(tempdir + File.separator + zipEntry.getName());
			if(!isInsideDir(file, tempdir)){
				throw new IOException("Zip entry lies outside the target directory: " + zipEntry.getName());
			}
			//directory entries are only created
			if(zipEntry.isDirectory()){
				file.mkdirs();
				return;
			}
			bis = new BufferedInputStream(zip.getInputStream(zipEntry));
			String parentName;
			//create the parent directories if needed
			if((parentName = file.getParent()) != null){
				File dir = new File(parentName);
				dir.mkdirs();
			}
			bos = new BufferedOutputStream(new FileOutputStream(file));
			int c;
			while((c = bis.read()) != EOF){
				bos.write(c);
			}
			bis.close();
			bos.close();
		}catch(ZipException ex){
			throw ex;
		}catch(IOException ex){
			throw ex;
		}finally{
			if(bis != null)bis.close();
			if(bos != null)bos.close();
		}
	}

	/**
	 * Tells whether file lies within dir.
	 */
	private static boolean isInsideDir(File file, String dir) throws IOException{
		String base = new File(dir).getCanonicalPath();
		String path = file.getCanonicalPath();
		if(path.equals(base))return true;
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}
}
