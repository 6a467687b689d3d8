/*
 * Finds certificate files in storage, parses them into CertificateParser objects and narrows the
 * resulting lists. The path helpers build a root from external storage or from the app's data
 * directory. initDir and initDefaultDirs create the expected directory tree before anything is
 * loaded, and the loaders walk the issuer-named folders from getCertDirNames. The static filters
 * then match by bio flag, expiry, issuer CN, issuer DN or policy OID. The CN, DN and OID filters
 * add a certificate once for each matching list entry. Paths are put together from the strings
 * returned by StringUtil.unmask and Sha1Digest.unscramble.
 */
package com.dalleria.crypto;

import android.content.Context;
import android.os.Environment;

import app.cert.CertException;
import app.cert.CertificateParser;
import app.cert.DebugLog;
import app.cert.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class CertUtils implements CertConstants
{


	// 인증서를 선별하는데 쓰인다.
	// takepin = true인 경우 isLocalBio()가 참인 인증서를 찾는다.
	// takepin = false인 경우 isLocalBio()가 거짓인 인증서를 찾는다.
	public static ArrayList FilterByBioPin(Iterable originals, boolean takepin)
	{
		ArrayList desired = new ArrayList();
		for(Iterator it = originals.iterator(); it.hasNext();)
		{
			// The cast assumes every element is a CertificateParser; any other element type makes
			// the loop throw ClassCastException.
			CertificateParser cert = (CertificateParser)it.next();
			// 인자인 takepin에 해당하는 조건을 만족하면 결과 리스트에 추가
			if( takepin && cert.isLocalBio() || !takepin && !cert.isLocalBio() )
				desired.add( cert );
		}
		
		return desired;
	}

	// 인증서를 선별하는데 쓰인다.
	// 만료된 인증서들을 걸러낸다.
	public static ArrayList FilterByExpiredTime(Iterable originals)
	{
		ArrayList desired = new ArrayList();
		for(Iterator it = originals.iterator(); it.hasNext();)
		{
			// isExpired() 값이 -1보다 큰 것만 넣는다.
			CertificateParser cert = (CertificateParser)it.next();
			if( cert.isExpired() > -1 )
				desired.add( cert );
		} 
		
		return desired;
	}
	
	// Iterable 형태를  ArrayList로 변환한다.
	public static ArrayList IterableToList(Iterable source)
	{
		ArrayList ret = new ArrayList();
		// A null source gives an empty list instead of an exception.
		if( source == null )
			return ret;
		
		for(Iterator it = source.iterator(); it.hasNext(); )
			ret.add( (CertificateParser)it.next() );

		return ret;
	}
	
	// 발급자 CN이 cns에 있는 값 중 하나와 같은 인증서만 골라낸다.
	public static Iterable cnCertFilter(Iterable originals, String cns)
	{
		ArrayList desired = new ArrayList();
		// The literal is the receiver, so a null cns does not throw here and is handled by the
		// next check.
		if( ("").equals(cns) )
			return desired;
		
		if( cns == null )
			return desired;
		
		// String.split treats the delimiter as a regular expression, whereas StringUtil.split
		// matches it literally.
		String[] cnarr = cns.split(StringUtil.unmask(""));
		
		if( cnarr == null || cnarr.length == 0 )
			return desired;
		
		for(Iterator it = originals.iterator(); it.hasNext();)
		{
			CertificateParser cert = (CertificateParser)it.next();
			// Matching ignores case because both sides are lowercased. Each matching entry adds
			// the certificate again, so a CN listed twice in cns puts the same certificate in the
			// result twice.
			for(int i = 0; i < cnarr.length; ++i)
			{
				if( cert.getIssuerCn().toLowerCase().equals( cnarr[ i ].toLowerCase() ) )
					desired.add( cert );
			}
		}
		
		return desired;
	}
	
	/**
	 * Unlike the Iterable overload, a null or empty cnlist returns the same originals list
	 * unfiltered instead of an empty list.
	 */
	public static ArrayList cnCertFilter(ArrayList originals, String[] cnlist)
	{
		if(cnlist == null || cnlist.length == 0)
		{
			return originals;
		}

		ArrayList desired = new ArrayList();

		for (int i = 0; i < originals.size(); ++i)
		{
			CertificateParser cert = (CertificateParser) originals.get(i);

			for (int j = 0; j < cnlist.length; ++j)
			{
				if (cert.getIssuerCn().toLowerCase().equals(cnlist[j].toLowerCase()))
				{
					desired.add(cert);
				}
			}
		}

		return desired;
	}
	
	// 경로 변환 함수
	public static String getAbsolutePath(String dir, Context context) {
		// Passes a fixed filename, and that filename decides which storage root the three-argument
		// form picks.
		return getAbsolutePath(dir, StringUtil.unmask(""), context);
	}

	// 저장 위치와 디렉토리로 절대 경로를 만들어 리턴
	public static String getAbsolutePath(String filename, String dir, Context context)
	{
		// Makes dir end and begin with the Sha1Digest.unscramble string, adding the
		// StringUtil.unmask string where it is missing.
		if (!dir.endsWith(Sha1Digest.unscramble("")))
			dir += StringUtil.unmask("");
		
		if( ! dir.startsWith(Sha1Digest.unscramble("")))
			dir = StringUtil.unmask("") + dir;

		// Every filename except the one equal to the unscramble string gets the app's private data
		// directory; that one gets the external storage root.
		String secureDir = (!Sha1Digest.unscramble("").equals(filename)) ? context.getApplicationInfo().dataDir
				: Environment.getExternalStorageDirectory().getPath();
		return secureDir + dir;
	}
	
	public static ArrayList getCACertificateList(Context context)
	{
		ArrayList certlist = new ArrayList();
		String root = joinPath(getDefaultStorageRoot(context), "");

		// Creating the directories first means the loop reads a tree that exists even on a first
		// run; a missing file just gives null and is skipped.
		CertUtils.initDefaultDirs(context);

		// 인증서 디렉토리중 가능한 인증서 디렉토리를 얻는다.
		String[] certdir = CertUtils.getCertDirNames();

		// Results follow the order of getCertDirNames, with at most one certificate per issuer
		// folder.
		for (String cert_dir : certdir)
		{
			CertificateParser loadCert = loadCertFromPath(root + cert_dir);
			if( loadCert != null)
				certlist.add(loadCert);
		}
		return certlist;
	}

	public static ArrayList getRootCertificateList(Context context)
	{
		ArrayList certlist = new ArrayList();
		String root = joinPath(getDefaultStorageRoot(context), "");

		CertUtils.initDefaultDirs(context);

		// Same walk as getCACertificateList: at most one certificate per issuer folder under the
		// default root.
		for (String cert_dir : CertUtils.getCertDirNames())
		{
			CertificateParser loadCert = loadCertFromPath(root + cert_dir);
			if( loadCert != null)
				certlist.add(loadCert);
		}
		return certlist;
	}

	private static String joinPath(String ... entity) {

		String path = "";

		for (String str : entity) {

			// The unmask string is added before a part only when the text so far does not already
			// end with the unscramble string, so a part is never preceded by two copies of it.
			if (!path.endsWith(Sha1Digest.unscramble("")))
				path += StringUtil.unmask("");

			path += str;
		}

		return path;

	}

	public static Iterable getCertificateList(
		Context context,ArrayList paths, String extra)throws IOException
	{
		List newlist = new ArrayList();

		if (extra.equals(""))
		{
			// For each path the directory tree is created first. Then each issuer folder's user
			// subfolder is resolved by getUserPathFromOrgPath and scanned by loadCertsFromDir, and
			// a null from an empty or unreadable folder is skipped.
			for (String path : (ArrayList<String>) paths) {
				CertUtils.initDir(path, context);
				for (String certdir : CertUtils.getCertDirNames())
				{
					List cert = loadCertsFromDir(getUserPathFromOrgPath(path + extra + Sha1Digest.unscramble("") + certdir));
					if (cert != null) {
						for (CertificateParser value : (List<CertificateParser>) cert)
							newlist.add(value);
					}
				}
			}
		}
		else if( extra.equals(""))
		{
			// Reads the class2 folder and then the class1 folder, keeping only certificates whose
			// format is valid. An exception drops the rest of that path, including class1 if
			// class2 failed, and the loop moves on to the next path.
			for (String path : (ArrayList<String>) paths) {

				CertUtils.initDir(path, context);
				try {
					List cert = loadCertVector(path + StringUtil.unmask("") + extra + Sha1Digest.unscramble("")
							+ CertConstants.CERTIFICATE + StringUtil.unmask("") + CertConstants.CLASS2);
					if (cert != null) {
						for (CertificateParser c : (List<CertificateParser>) cert) {
							if (c.isValidFormat())
								newlist.add(c);
						}
					}

					List c1 = loadCertVector(path + Sha1Digest.unscramble("") + extra + StringUtil.unmask("")
							+ CertConstants.CERTIFICATE + Sha1Digest.unscramble("") + CertConstants.CLASS1);
					if (c1 != null) {
						for (CertificateParser c : (List<CertificateParser>) c1) {
							if (c.isValidFormat())
								newlist.add(c);
						}
					}
				} catch (Exception e) {
					new ArrayList();
				}
			}
		}
		// newlist is always an ArrayList, which the casts in getGPKICerts and getNPKICerts rely
		// on.
		return newlist;
	}

	public static Iterable getCertificateListfromAppWithGpki(Context context, String loginCert) throws IOException {
		ArrayList paths = new ArrayList();

		// Builds one search path from the app-side absolute path plus the loginCert name.
		paths.add(getAbsolutePath(StringUtil.unmask(""), context) + loginCert);

		return getGPKICerts(context, paths);
	}

	public static String getDefaultStorageRoot(Context context) {
		// External storage is used when it is mounted; otherwise certificates are kept under the
		// app's private data directory.
		if (isStorageMounted())
			return joinPath(CertConstants.SDCARD_ROOT);
		else
			return context.getApplicationInfo().dataDir;
	}


	public static Iterable getGPKICerts(Context context, ArrayList paths) throws IOException {
		ArrayList newlist;
		newlist = (ArrayList) getCertificateList(context, paths, "");

		return newlist;
	}

	public static Iterable getNPKICerts(Context context, ArrayList paths) throws IOException {
		ArrayList newlist;
		newlist = (ArrayList) getCertificateList(context, paths, "");

		return newlist;
	}

	public static Iterable getPrivateCerts(ArrayList paths) throws IOException {
		List newlist = new ArrayList();

		for (String path : (List<String>) paths)
		{
			String[] files = new File(path).list();
			// A path that is missing, not a directory or unreadable gives null from list() and is
			// skipped.
			if( files == null || files.length == 0)
				continue;
			
			for (String f : files)
			{
				// Only subdirectories are looked at, and inside each one a file with a fixed name
				// is read as the certificate.
				if (!(new File(path + Sha1Digest.unscramble("") + f).isDirectory()))
					continue;

				String absolutePath = path + StringUtil.unmask("") + f + Sha1Digest.unscramble("");

				File cert_ref = new File(absolutePath);

				if (cert_ref.exists()) {
					try {
						byte[] certByte = FileUtil.readFile(absolutePath);
						if( certByte == null || certByte.length == 0)
							continue;
							
						newlist.add(new CertificateParser(certByte, path + StringUtil.unmask("")
								+ f + Sha1Digest.unscramble("")));
					} catch (CertException e) {
						DebugLog.printStackTrace(e);
					}

				}
			}
		}

		return newlist;
	}

	// 상위 디렉토리에 있는 인증서를 불러들인다.
	private static CertificateParser loadCertFromPath(String path) {

		// Returns null when the file is missing or parsing throws CertException, so callers must
		// check for null.
		String absolutePath = path + Sha1Digest.unscramble("");

		File cert_ref = new File(absolutePath);

		if (cert_ref.exists()) {

			byte[] certByte = null;
			try {
				certByte = FileUtil.readFile(absolutePath);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
			try {
				return new CertificateParser(certByte, path, absolutePath, "null");
			} catch (CertException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static List loadCertsFromDir(String dir) throws IOException
	{
		String[] names = new File(dir).list();
		
		// Returns null, not an empty list, for a missing, empty or unreadable directory;
		// getCertificateList checks for this.
		if( names == null || names.length == 0)
			return null;

		List list = new ArrayList();
		body : for(String certdir : names)
		{
			if( ! (new File(dir + Sha1Digest.unscramble("") + certdir)).isDirectory() )
				continue body;
			
			String path = dir + StringUtil.unmask("") + certdir + Sha1Digest.unscramble("");
			File cert = new File(path);
			if( cert.exists() )
			{
				try
				{
					byte[] certByte = FileUtil.readFile(path);
					if( certByte == null || certByte.length == 0 )
						continue body;
					
					CertificateParser c = new CertificateParser(certByte, dir + StringUtil.unmask("") + certdir + Sha1Digest.unscramble(""));
					// Certificates that parse but fail isValidFormat or isInIssuerPath are dropped
					// without notice.
					if( c.isValidFormat() && c.isInIssuerPath() )
						list.add( c );
				}
				catch(CertException ex)
				{
					DebugLog.printStackTrace(ex);
				}
			}
		}
		
		return list;
	}

	// 상위 디렉토리 생성
	private static void initDefaultDirs(Context context)
	{
		CertUtils.initDir(CertUtils.getDefaultStorageRoot(context), context);
	}
	
	public static void initDir(String path, Context context)
	{
        // The results of mkdirs are ignored, so a failed creation only shows up later when nothing
        // is found.
        File file = new File(path + StringUtil.unmask("") + "");
        if (!file.exists())
            file.mkdirs();
		
		String[] certdir = CertUtils.getCertDirNames();
		// Creates one folder per issuer name, then the Certificate, class1 and class2 folders.
		for(String dir:certdir)
		{
	        file = new File(path + Sha1Digest.unscramble("") + "" 
					+ StringUtil.unmask("") + dir);
	        if (!file.exists())
	            file.mkdirs();
		}

		file = new File(path + Sha1Digest.unscramble("") + "");
		if (!file.exists())
			file.mkdirs();
		
		file = new File(path + StringUtil.unmask("") + "" 
				+ Sha1Digest.unscramble("") + CertConstants.CERTIFICATE);
		if (!file.exists())
			file.mkdirs();
		
		file = new File(path + StringUtil.unmask("") + "" 
				+ Sha1Digest.unscramble("") + CertConstants.CERTIFICATE + StringUtil.unmask("") + CertConstants.CLASS1);
		if (!file.exists())
			file.mkdirs();
		
		file = new File(path + Sha1Digest.unscramble("") + "" 
				+ StringUtil.unmask("") + CertConstants.CERTIFICATE + Sha1Digest.unscramble("") + CertConstants.CLASS2);
		if (!file.exists())
			file.mkdirs();
	}

	// 폴더명 생성
	private static String[] getCertDirNames()
	{
		String tradesign = TRADESIGN, 
			   yessign = YESSIGN,
			   signkorea = SIGNKOREA, 
			   kica = KICA, 
			   crosscert = CROSSCERT, 
				kisa = KISA, 
				bpki = BPKI,
			   inipass = INITECH;
					
		// Returns eight names in this fixed order, which sets the order in which the loaders visit
		// issuer folders; GPKI, NPKI, NCASIGN and GOVERNMANT_OF_KOREA are not among them.
		return new String[] { kisa, yessign, signkorea, kica, crosscert, tradesign, bpki, inipass };
	}

	// 디렉토리에 있는 인증서를 불러들인다.
	private static Vector loadCertVector(String path) throws Exception
	{
		File certdir = new File(path);
		Vector list = new Vector();
		
		// A missing directory gives an empty Vector. A directory that exists but cannot be listed
		// throws, and getCertificateList catches that for each path.
		if( certdir.exists() )
		{
			String[] filelist = certdir.list();
			if( filelist == null )
				throw new Exception();
			
			for(int i = 0, len = filelist.length; i < len; ++i)
			{
				// Only names containing the unmask string are loaded. The key path is the file
				// path with that string replaced by the unscramble string.
				if( filelist[ i ].indexOf(StringUtil.unmask("")) != -1 )
				{
					String absolutePath = path + Sha1Digest.unscramble("") + filelist[ i ];

					String keyPath = absolutePath.replace(StringUtil.unmask(""), 
						Sha1Digest.unscramble(""));

					try
					{
						byte[] certByte = FileUtil.readFile(absolutePath);
						CertificateParser cert = new CertificateParser(certByte, path, absolutePath, keyPath);
						list.addElement(cert);
					}
					catch(Exception err)
					{
						// A read or parse failure drops only this file.
						continue;
					}
				}
			}
		}
		
		return list;
	}

	private static boolean isStorageMounted() {
		String storageState = Environment.getExternalStorageState();
		// Decides whether storage is mounted by comparing the storage state with a fixed string.
		return storageState.equals(StringUtil.unmask(""));
	}

	public static String getUserPathFromOrgPath(String orgPath) {
		File pathFile = new File(orgPath);
		
		String[] directory = pathFile.list();
		String path = null;
		// 목록을 읽을 수 없는 디렉토리는 빈 디렉토리처럼 처리한다.
		if (directory != null && directory.length > 0) {
			for (String name : directory) {
				// If several entries match ignoring case, the last one listed wins; if none match,
				// the USER folder name is appended instead.
				if (name.equalsIgnoreCase(StringUtil.unmask("")))
					path = pathFile + Sha1Digest.unscramble("") + name;
			}
		}

		return (path != null) ? path : pathFile + StringUtil.unmask("") + CertConstants.USER;
	}
	
	
	/* issuerlist에 있는 발급자 DN을 가진 인증서만 리턴
	 * 입력 인자 : 인증서 목록, 발급자 DN 목록
	 */
	public static ArrayList issuerCertFilter(ArrayList originals,String []issuerlist){
		// A null or empty issuerlist returns originals itself, unfiltered. Otherwise case is
		// ignored, and a DN listed twice adds the certificate twice.
		if(issuerlist == null || issuerlist.length == 0) return originals;
		
		ArrayList desired = new ArrayList();
		for(Iterator it = originals.iterator(); it.hasNext();){
			CertificateParser cert = (CertificateParser)it.next();
			
			for(int i=0;i<issuerlist.length;i++){
				if (cert.getIssuerDn().toLowerCase().equals( issuerlist[ i ].toLowerCase() ))
					desired.add( cert );
			}
		}
		return desired;
	}
	
	/* policyOidlist에 있는 policyOid를 가진 인증서만 리턴
	 * 입력 인자 : 인증서 목록, policyOid 목록
	 */
	public static ArrayList policyOidCertFilter(ArrayList originals,String []policyOidlist)
	{
		// Same rules as issuerCertFilter, but compared against getPolicyOid.
		if(policyOidlist == null || policyOidlist.length == 0) return originals;
		ArrayList desired = new ArrayList();
		
		for(Iterator it = originals.iterator(); it.hasNext(); ) {
			CertificateParser cert = (CertificateParser)it.next();
			
			for(int i=0;i<policyOidlist.length;i++) {
				if (cert.getPolicyOid().toLowerCase().equals( policyOidlist[ i ].toLowerCase() ))
					desired.add( cert );
			}
		}
		return desired;
	}
}
