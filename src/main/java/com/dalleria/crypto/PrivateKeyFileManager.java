/*
 * Manages password-protected private key bytes. It reads a key file, checks or changes its
 * password, extracts the decrypted key and its random value, and checks a certificate's identity
 * value against that random. Decryption goes through dEncryptedPrivateKeyInfo inherited from
 * PbeParameters. A successful getDecryptedPrivateKey stores the parsed result in xcPrivateKeyInfo,
 * which getPrivateKeyInfo and selfVerify read afterward. changePwd and selfVerify report failure
 * as negative integer codes, turning any CertException into its errorCode, while the other methods
 * throw.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.DebugLog;
import app.cert.FileUtil;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public final class PrivateKeyFileManager extends PbeParameters {
	/**
	 * Resolved once, when the class loads, from a system property whose key comes from
	 * TextCodec.decodeText.
	 */
	public static final String SEP = System.getProperty(TextCodec.decodeText(""));
    /**
     * Set only by a successful getDecryptedPrivateKey and stays null until then, so
     * getPrivateKeyInfo throws before that call.
     */
    public PrivateKeyInfo xcPrivateKeyInfo;

    //정상:0, 개인키 위치 찾지 못할 때: -8009, 비번변경 실패: -8501, 기타: 지정된 CertException값 
    public int changePwd(String strkeyPath, byte[] keyPwd, byte[] changePwd){
    	// Reads the key file, re-encrypts it under the new password, writes the result to path +
    	// ".new", deletes the original and renames the new file over it. A null read, an
    	// IOException or a failed save or rename gives -8009. A wrong old password gives -8501,
    	// because makeChangedBytePwdPrivateKey returns null for it.
    	byte[] changedPrivateKey = null;
    	byte[] privateKey = null;
        try {
        	privateKey = FileUtil.readFile(strkeyPath);
        	if(privateKey == null) {
        		return -8009; //개인키 위치 찾지 못할 때
        	}
            changedPrivateKey = makeChangedBytePwdPrivateKey(privateKey,keyPwd, changePwd);
        } catch (CertException ce) {
			return ce.errorCode;
        } catch (IOException e) {
            return -8009; //개인키 위치 찾지 못할 때
        }
        if(changedPrivateKey == null) {
        	return -8501; //비번 변경 실패
        }
        try {
            File f = new File(strkeyPath);
            File saved = new File(strkeyPath + ".new");
        	// The new bytes are written beside the original first, so the old file is deleted only
        	// once the new one has been saved; if the rename then fails, the re-encrypted key
        	// remains under the .new name.
        	FileUtil.saveFile(saved.getPath(), changedPrivateKey);
        	f.delete();
        	if (!saved.renameTo(f)) return -8009;
        	return 0;
        } catch (Exception e) {
            return -8009;
        }
    }
    
    /**
     * Input that is null or lacks an ASN.1 prefix is rejected with -8042 before any decryption;
     * otherwise it returns whether the password produced a PrivateKeyInfo, and decryption
     * exceptions propagate.
     */
    public boolean checkPwd(byte[] privateKey, byte[] password) throws CertException{
    	if(privateKey == null || !FileUtil.isAsnPrefix(privateKey)){
    		throw new CertException(-8042);
    	}
    	PrivateKeyInfo privateKeyInfo = dEncryptedPrivateKeyInfo(privateKey, password);
		if(privateKeyInfo == null) return false;
    	return true;
    }

    /**
     * 비밀번호를 이용해서 DER KEy를 복호화 합니다.
     * @param privateKey
     * @param password
     * @return byte[] 
     * */
    public byte[] getDecryptedPrivateKey(byte[] privateKey, byte[] password) throws CertException{
    	PrivateKeyInfo pkInfo = null;
    	try {
    		pkInfo = dEncryptedPrivateKeyInfo(privateKey, password);
		} catch (CertException e) {
			DebugLog.printStackTrace(e);
			// Any decryption error is logged and replaced by -8501, so the caller loses the
			// original code; a null result maps to the same code.
			throw new CertException(-8501);//비번 변경 실패
		}
    	if(pkInfo == null) throw new CertException(-8501);//비번 변경 실패
    	// Cached so that getPrivateKeyInfo and selfVerify can reach the random value of the key
    	// decrypted last.
    	this.xcPrivateKeyInfo = pkInfo;
    	return pkInfo.getDerPrivateKey();
    }

    public PrivateKeyInfo getPrivateKeyInfo() throws CertException{
    	if(this.xcPrivateKeyInfo == null) throw new CertException(Sha1Digest.unscramble(""));
    	return this.xcPrivateKeyInfo;
    }

    /**
     * Every exception is swallowed, so null means either a wrong password or unreadable input,
     * without telling which.
     */
    public byte[] getRandom(byte[] privateKey, byte[] password){
    	PrivateKeyInfo privateKeyInfo;
    	try {
			privateKeyInfo = dEncryptedPrivateKeyInfo(privateKey,password);
			if(privateKeyInfo == null) return null;
		} catch (Exception e) {
			return null;
		}
    	return privateKeyInfo.getRandom();
    }

    /**
     * The old password is checked by decrypting first, and a mismatch returns null. The native
     * call then writes the re-encrypted key into the 4096-byte buffer and returns its length or a
     * negative code, which becomes the CertException code. A return of 1234 yields a 1234-byte
     * array.
     */
    public byte[] makeChangedBytePwdPrivateKey(byte[] privateKey, byte[] oldPassword, byte[] newPassword) throws CertException{
    	byte[] result = null;
    	byte[] buffer = new byte[4096];
    	/*변경 전 비밀번호 확인하여 비밀번호가 일치하지 않으면 null return.*/
    	PrivateKeyInfo pkInfo = dEncryptedPrivateKeyInfo(privateKey, oldPassword);
    	if(pkInfo == null) return null;
    	int ret = KSNative.getInstance().pkcs8UtilChangePassword(buffer, privateKey, privateKey.length, oldPassword, oldPassword.length, newPassword, newPassword.length);
    	if(ret<0) throw new CertException(ret);
    	result = new byte[ret];
    	System.arraycopy(buffer, 0, result, 0, ret);
    	return result;
    }

    /**
     * Re-encrypts in Java rather than natively, passing the key's existing random on so that
     * selfVerify later hashes the same value; passwords are turned into bytes with the platform
     * default charset.
     */
    public byte[] makeChangedPwdPrivateKey(byte[] keyStored, String password, String changePassword) throws CertException{
    	PrivateKeyInfo privateKeyInfo;
    	privateKeyInfo = dEncryptedPrivateKeyInfo(keyStored, password.getBytes());
    	if(privateKeyInfo == null) return null;
    	byte[] derPrivateKey = privateKeyInfo.getDerPrivateKey();
    	return EncryptedPrivateKeyInfo(derPrivateKey, changePassword.getBytes(), privateKeyInfo.getRandom());
	}

    /**
     * Builds a DER SEQUENCE from a PrintableString (tag 19) holding data and a BIT STRING (tag 3)
     * holding the key's random. It hashes that twice and compares the first hashSize bytes with
     * the certificate's vid. It returns 0 on a match, -8504 on a mismatch, -8000 for other
     * signature algorithms, -8009 on a read failure, or a CertException code.
     */
    public int selfVerify(String certPath, String privateKeyPath, byte[] password, byte[] data){
    	Certificate x509cert;
    	int sdkResult = 0;
    	byte[] derCert, derKey;
    	Sha256Digest sha256 = null;
    	Sha1Digest sha1 = null;
    	int hashSize = 0;
        try {
        	derCert = FileUtil.readFile(certPath);
        	x509cert = new Certificate(derCert);
        	byte[] vid = x509cert.getVidMsg();
        	String algorithm = x509cert.getSignatureAlgorithm();
        	if( algorithm == ""){
        		hashSize = 32;
        	}else if(algorithm == ""){
        		hashSize = 20;
        	}else{
        		return -8000;//알고리즘OID 체크 확인해야함
        	}
            derKey = FileUtil.readFile(privateKeyPath);
            byte[] plainPrivateKey = getDecryptedPrivateKey(derKey,password);
            if(plainPrivateKey == null) return -8501;//비번변경실패
            byte[] random = xcPrivateKeyInfo.getRandom();
            // Total size is 2 sequence header bytes, 2 string header bytes, the data, 3 bit string
            // header bytes and the random. With 10 data bytes and a 20-byte random that is 37, and
            // the sequence length byte is 35. Each length is one byte, which is DER short form
            // only while under 128.
            byte[] concatData = new byte[2+1+1+data.length+1+1+1+random.length];
            concatData[0]=(byte)0x30;
            concatData[1]=(byte)((byte)(data.length+1+1+random.length+1+1+1)&0xFF);//시퀀스길이
            concatData[2]=(byte)19;//타입
            concatData[3]=(byte)((byte)data.length&0xFF);//길이
            System.arraycopy(data, 0, concatData, 4, data.length);
            int pos = 4+data.length;
            concatData[pos++]=(byte)3;//타입
            concatData[pos++]=(byte)((byte)(random.length+1)&0xFF);//길이
            // The leading BIT STRING content byte gives the count of unused bits, zero here.
            concatData[pos++]=(byte)0x00;
            System.arraycopy(random, 0, concatData, pos, random.length);
            // The caller's data array is zeroed here, so its contents are gone after a call that
            // reaches this point.
            Arrays.fill(data, (byte)0x00);
            byte[] hashedData = new byte[32];
            if(algorithm == ""){
            	sha256 = new Sha256Digest();
            	// The hash is applied twice, to the digest of the encoded sequence, for both
            	// algorithms.
            	hashedData = sha256.digest(sha256.digest(concatData));
            }else if(algorithm == ""){
            	sha1 = new Sha1Digest();
            	hashedData = sha1.digest(sha1.digest(concatData));
            }
            Arrays.fill(concatData, (byte)0x00);
            // Only the first hashSize bytes of vid take part, so vid must be at least that long.
            for(int i=0; i<hashSize; i++){
            	if(vid[i] != hashedData[i]){
            		return  -8504;
            	}
            };
        } catch (CertException ce) {
			sdkResult = ce.errorCode;
        } catch (IOException e) {
            return  -8009;//파일 읽기
        }
		return sdkResult;
    }
    
}
