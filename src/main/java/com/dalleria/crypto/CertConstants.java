/*
 * Holds the directory names and paths used to find certificate files in storage; CertUtils
 * implements this interface so it can use them without qualification.
 */
package com.dalleria.crypto;

import android.os.Environment;

public interface CertConstants {
	/**
	 * Evaluated once, when the interface is first initialized, so the path stays fixed for the
	 * life of the process.
	 */
	String SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath();

	//인증서가 위치한 디렉토리명
	String GPKI = "";
	String NPKI = "";
	String BPKI = "";
	String TRADESIGN = "TradeSign";
	String YESSIGN = "yessign";
	String SIGNKOREA = "SignKorea";
	String KICA = "KICA";
	String KISA = "KISA";
	String INITECH = "INIPASS";
	String CROSSCERT = "CrossCert";
	String GOVERNMANT_OF_KOREA = "Government of Korea";

	String NCASIGN = "";
	
	String USER = "USER";
	String CERTIFICATE = "Certificate";

	String CLASS2 = "class2";
	String CLASS1 = "class1";
	
	String CLASS2_DIR = "GPKI/Certificate/class2"; //class2
	String CLASS1_DIR = "GPKI/Certificate/class1"; //class1
}
