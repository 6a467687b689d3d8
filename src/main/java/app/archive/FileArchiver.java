/*
 * Builds and extracts zip archives with Apache Commons Compress. Every zip overload ends in
 * zip(File, OutputStream, String, boolean), and every unzip overload ends in unzip(InputStream,
 * File, String). When no entry-name encoding is given, the platform default charset is used.
 * Archiving walks the source tree with an explicit stack and writes only regular files. Extraction
 * skips any entry that would land outside the destination directory.
 */
package app.archive;

import com.dalleria.mvaccine.crypto.j;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Stack;

public final class FileArchiver {

	/**
	 * Turns f's absolute path into a path relative to basePath, with platform separators changed
	 * to '/'. This only holds when f lies under basePath.
	 */
	private String path(File basePath, File f) {
		String path = f.getAbsolutePath().substring(basePath.getAbsolutePath().length());
		path = path.replace(File.separatorChar, '/');
		path = path.startsWith("") ? path.substring(1) : path;
		if (f.isDirectory() && !path.endsWith("")) {
			path += "";
		}
		return path;
	}

	/**
	 * Progress messages from v are printed to standard output only when this flag is set.
	 */
	private static boolean verbose = false;
	private static void v(String msg){
		if(verbose) System.out.println(msg);
	}
	
	/**
	 * zip
	 */
	public void zip(File srcPath) throws IOException {
		zip( srcPath, Charset.defaultCharset().name(), true);
	}
	public void zip( File srcPath, boolean includeRoot) throws IOException {
		zip( srcPath, Charset.defaultCharset().name(), includeRoot);
	}
	public void zip( File srcPath, String innerEncoding, boolean includeRoot) throws IOException {
		File parentPath = srcPath.getParentFile();
		zip( srcPath,  parentPath, innerEncoding,  includeRoot) ;
	}
	/**
	 * Names the archive after the source. For a plain file, the name is cut at the last occurrence
	 * of a marker string when that occurs after the first character, and a suffix is then
	 * appended.
	 */
	public void zip( File srcPath,  File destDir, String innerEncoding, boolean includeRoot) throws IOException {
		String zipName = srcPath.getName();
		if(!srcPath.isDirectory()){
			int itd = zipName.lastIndexOf(j.anyValidIdentifierName(""));
			if(itd> 0) zipName = zipName.substring(0,itd);
		}
		zipName = zipName + j.anyValidIdentifierName("");
		
		File zipFile = new File(destDir, zipName);
		
		// If the archive file already exists, nothing is written and no error is raised.
		if (!zipFile.exists()) {
			FileOutputStream fos = null;
			try {
				zipFile.createNewFile();				
				fos = new FileOutputStream(zipFile);
				
				zip( srcPath, fos, innerEncoding,  includeRoot) ;
			} catch (IOException e) {
				e.printStackTrace();
				// A partly written archive is deleted before the exception is rethrown.
				zipFile.delete();
				throw e;
			} finally {
				closeQuietly(fos);
			}
		}
	}

	public void zip(File f, OutputStream os) throws IOException {
		zip( f,  os, Charset.defaultCharset().name(), true);
	}
	/**
	 * Directories are walked with a stack instead of recursion. If f is a directory and
	 * includeRoot is false, its children start the walk and entry names are relative to f.
	 * Otherwise f itself starts the walk and names are relative to its parent, so they include f's
	 * own name.
	 */
	public void zip(File f, OutputStream os, String innerEncoding, boolean includeRoot) throws IOException {
		File basePath = f;
		Stack<File> stack = new Stack<File>();
		ZipArchiveOutputStream zos = new ZipArchiveOutputStream(os);
		zos.setEncoding(innerEncoding);
		// One 8192-byte buffer is reused for every file copied.
		byte[] buf = new byte[8192];
		if( f.isDirectory() && !includeRoot){
			File[] childrenList = f.listFiles();
			for(int ii =0; ii< childrenList.length; ii++) 
				stack.push(childrenList[ii]);
		} else {
			stack.push(f);
			basePath = f.getParentFile();
		}		
		while (!stack.isEmpty()) {
			File pop = stack.pop();
			String entryPath = path(basePath, pop);
			// A directory gets no entry of its own, only its children do, so an empty directory is
			// not stored.
			if (pop.isDirectory()) {
				v(j.anyValidIdentifierName("")+entryPath);
				File[] childrenList = pop.listFiles();				
				// Subdirectories go on top of the stack and files go to the bottom. So every
				// directory is walked before any file is written, and files come off in the order
				// they were found.
				for(int ii =0; ii< childrenList.length; ii++) {
					if( childrenList[ii].isDirectory()) stack.push(childrenList[ii]);
					else stack.add(0,childrenList[ii]);
				}
			} else {
				v(j.anyValidIdentifierName("")+entryPath);
				ZipArchiveEntry zae = new ZipArchiveEntry(entryPath);
				FileInputStream is = null;				
				try {
					zos.putArchiveEntry(zae);
					is = new FileInputStream(pop);
					
					int len = 0;
					// read returns -1 at end of file. Each chunk is copied into the current entry.
					while ((len = is.read(buf, 0, buf.length)) >= 0) {
						zos.write(buf, 0, len);
					}
					
					is.close();					
					zos.closeArchiveEntry();
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				} finally {
					closeQuietly(is);
				}
			}
		}
		try {
			// Closing finishes the archive. A failure here is printed but not rethrown.
			zos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	public void unzip( File fileZipped) throws IOException {
		unzip( fileZipped, Charset.defaultCharset().name());
	}

	public void unzip( File fileZipped, File destDir) throws IOException {
		unzip( fileZipped, destDir, Charset.defaultCharset().name());
	}
	public void unzip( File fileZipped, String innerEncoding) throws IOException {
		// The default destination is the directory that holds the zip file.
		unzip(fileZipped, fileZipped.getParentFile(), innerEncoding);
	}
	
	public void unzip(File fileZipped, File destDir, String innerEncoding) throws IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileZipped);
			unzip( fis, destDir, innerEncoding);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} finally {
			closeQuietly(fis);
		}
	}

	public void unzip( InputStream is, File destDir) throws IOException {
		unzip( is, destDir, Charset.defaultCharset().name());
	}
	public void unzip( InputStream is, File destDir, String innerEncoding) throws IOException {
		byte[] buf = new byte[8192];
		// The false argument tells the stream not to use Unicode extra fields for names, so
		// innerEncoding alone decodes them.
		ZipArchiveInputStream zis = new ZipArchiveInputStream(is, innerEncoding,false);
		OutputStream os = null;
		ZipArchiveEntry ze;
		try {
			while ((ze = zis.getNextZipEntry()) != null) {
				String entryPath = ze.getName();
				File entryFile = new File(destDir, entryPath);
				// An entry whose canonical location is outside destDir, such as one named ../x, is
				// skipped without error.
				if (!isInside(destDir, entryFile)) {
					continue;
				}
				if (ze.isDirectory()) {
					entryFile.mkdirs();
					
					v(j.anyValidIdentifierName("")+entryPath);
				} else {
					try {
						// Parent directories are created here, since an entry can come without a
						// directory entry before it. zip() never writes directory entries.
						entryFile.getParentFile().mkdirs();
						entryFile.createNewFile();
						os = new BufferedOutputStream(new FileOutputStream(entryFile));
						int len = 0;
						
						// read returns -1 at the end of the current entry, not at the end of the
						// whole stream.
						while ((len = zis.read(buf)) >= 0) {						
							os.write(buf, 0, len);
						}
						
						os.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						throw e;
					} catch (IOException e) {
						e.printStackTrace();
						// A partly written file is removed on I/O failure. A FileNotFoundException
						// leaves nothing to remove.
						entryFile.delete();
						throw e;
					} finally {
						if (os != null)
							os.close();
					}
					v(j.anyValidIdentifierName("")+entryPath);
				}				
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				zis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares canonical paths. The separator added to the prefix stops a sibling from matching:
	 * with base /tmp/out, /tmp/out/a is inside but /tmp/outer/x is not.
	 */
	private static boolean isInside(File baseDir, File f) throws IOException {
		String base = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
		String target = f.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * A null stream is ignored, and close errors are printed, not thrown, so cleanup in finally
	 * never hides the first exception.
	 */
	public static void closeQuietly(FileInputStream fis) {
		if (fis != null)
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * The same rule for output streams: null is ignored and close errors are only printed.
	 */
	public static void closeQuietly(FileOutputStream fos) {
		if (fos != null)
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	
	
}
