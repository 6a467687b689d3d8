/*
 * Wraps a parsed X.509 certificate and turns the decoded fields it inherits from X509Certificate
 * into strings and byte arrays for callers. The byte-array constructor hands the DER to the
 * superclass for parsing and keeps its own copy, which getCert and getPEMCert return.
 * Distinguished names come from DistinguishedNameParser objects (issuerName and subject), whose
 * cn, ou, o and country fields are joined three ways: as default-charset text, as prefixed bytes,
 * and as UTF-8 text. In every form the OU values are walked from the last index down to zero.
 * Validity dates and policy OIDs are reformatted through getInnerDate, getNotAfter and getOID, and
 * the translator from CertUtil renders dates and policies for display.
 */
package com.dalleria.crypto;

import app.cert.CertException;
import app.cert.core.CertUtil;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public final class Certificate extends X509Certificate 
{
    /**
     * Placed after the CN, after each OU and after O by getDn, getDnByteArray and getDnUtf8. It
     * also goes before L and ST in getDn.
     */
    private String separator = "";
    
    /**
     * Written before the CN bytes, and only in getDnByteArray.
     */
    private String cnPrefix = "";
    
    /**
     * Written before each OU value in getDnByteArray.
     */
    private String ouPrefix = "";
    
    /**
     * Written before the O bytes in getDnByteArray.
     */
    private String orgPrefix = "";

    /**
     * Written directly before the country bytes in getDnByteArray, which is the last component
     * there.
     */
    private String dnSuffix = "";

    /**
     * Stays null when the no-argument constructor is used, so getCert then returns null and
     * getPEMCert passes null on to PemCodec.
     */
    private byte certDer[] = null;
    
    public Certificate() {
    	
    }
    /**
     * The superclass parses the bytes first and may throw CertException. Only after that is the
     * array copied, so later writes to the caller's array do not change what getCert and
     * getPEMCert return.
     */
    public Certificate(byte certDer[]) throws CertException {
    	super(certDer);
    	this.certDer = new byte[certDer.length];
    	 System.arraycopy(certDer, 0, this.certDer, 0, certDer.length);
    }
    
    /**
	 * 인증서 Der 파일정보 리턴
	 */
	public byte[] getCert() {
		// Returns the stored array itself, so a caller that writes into it changes this object's
		// DER as well.
		return this.certDer;
	}
	
    public byte[] getCn(DistinguishedNameParser dnparser)
    {
    	return dnparser.cn;
    }
    
    /**
     * A null CN becomes an empty string. Otherwise the bytes are decoded with the platform default
     * charset, unlike getDnUtf8, which uses UTF-8.
     */
    public String getCname(DistinguishedNameParser dnparser)
    {
    	byte res[] = getCn(dnparser);
    	return res == null ? "" : new String(res);
    }
    
    /**
     * With kind 0 this returns the raw notAfter characters unchanged. Kinds 1 to 3 pass them
     * through getInnerDate, which keeps only the year, month and day. Any other kind returns an
     * empty string.
     */
    public String getDateAfter(int kind)
    {
    	String sSrcImsiDate = "";    	
    	
		if(kind == 0)
		{
			sSrcImsiDate = new String(notAfter);
		}
		else if(kind == 1)
		{
			sSrcImsiDate = new String(notAfter);
			sSrcImsiDate = getInnerDate(sSrcImsiDate, Sha1Digest.unscramble(""));
		}
		else if(kind == 2)
		{
			sSrcImsiDate = new String(notAfter);
			sSrcImsiDate = getInnerDate(sSrcImsiDate, StringUtil.unmask(""));
		}
		else if(kind == 3)
		{
			sSrcImsiDate = new String(notAfter);
			sSrcImsiDate = getInnerDate(sSrcImsiDate, Sha1Digest.unscramble(""));
		}
		return sSrcImsiDate;
    	
    }
    
    /**
     * Handles kind exactly as getDateAfter does, but on notBefore.
     */
    public String getDateBefore(int kind)
    {
    	String sSrcImsiDate = "";
		if(kind == 0)
		{
			sSrcImsiDate = new String(notBefore);
		}
		else if(kind == 1)
		{
			sSrcImsiDate = new String(notBefore);
			sSrcImsiDate = getInnerDate(sSrcImsiDate, Sha1Digest.unscramble(""));
		}
		else if(kind == 2)
		{
			sSrcImsiDate = new String(notBefore);
			sSrcImsiDate = getInnerDate(sSrcImsiDate, StringUtil.unmask(""));
		}
		else if(kind == 3)
		{
			sSrcImsiDate = new String(notBefore);
			sSrcImsiDate = getInnerDate(sSrcImsiDate, Sha1Digest.unscramble(""));
		}
		return sSrcImsiDate;
    }
    
    /**
     * Builds the text DN in the order CN, OUs, O, country, then L and ST, using the default
     * charset. CN, L and ST are skipped when null. A null o or country throws NullPointerException
     * from new String, as does a null ou entry below ouCount.
     */
    public String getDn(DistinguishedNameParser dnParser)
    {
    	StringBuffer dnBuf = new StringBuffer();

        if (dnParser.cn != null)
        {
            dnBuf.append("" + new String(dnParser.cn) + separator );
        }

        // Walking down from ouCount-1 reverses the stored order: with ou = [A, B] and ouCount 2,
        // the text reads B, then A.
        for (int i = dnParser.ouCount - 1; i >= 0; i--)
        {
            dnBuf.append("" + new String(dnParser.ou[i]) + separator);
        }

        dnBuf.append("" + new String(dnParser.o) + separator);

        dnBuf.append("" + new String(dnParser.country));

        if (dnParser.l != null)
        {
            dnBuf.append("" + separator + Sha1Digest.unscramble("") + new String(dnParser.l));
        }

        if(dnParser.st != null)
        {
        	dnBuf.append(separator + StringUtil.unmask("") + new String(dnParser.st));
        }
        
        return(dnBuf.toString());
    }
    
    /**
     * In the byte form, each component is preceded by its prefix field and followed by separator.
     * The country is the exception: it is preceded by dnSuffix and has no separator after it. L
     * and ST are not included, and the strings are encoded with the platform default charset.
     */
    public byte[] getDnByteArray(DistinguishedNameParser dnParser)
    {
    	int offset=0;
    	
    	// The base size counts cnPrefix and two separators even when cn is null, so it can be
    	// larger than what is actually written.
    	int size = cnPrefix.getBytes().length + (dnParser.cn == null ? 0 : dnParser.cn.length) + orgPrefix.getBytes().length + dnParser.o.length
    			+ 2 * separator.getBytes().length + dnSuffix.getBytes().length + dnParser.country.length;
    	// Each OU adds its prefix, its value and one separator.
    	for (int i = dnParser.ouCount - 1; i >= 0; i--)
    		size += ouPrefix.getBytes().length + dnParser.ou[i].length + separator.getBytes().length;
    	byte[] bRetVal = new byte[size];
    	
    	if (dnParser.cn != null) {
    		System.arraycopy(cnPrefix.getBytes(),0, bRetVal, offset, cnPrefix.getBytes().length); offset+=cnPrefix.getBytes().length;     					
    		System.arraycopy(dnParser.cn,0, bRetVal, offset, dnParser.cn.length); offset+=dnParser.cn.length;							
    		System.arraycopy(separator.getBytes(),0, bRetVal, offset, separator.getBytes().length); offset+=separator.getBytes().length;
    	}
    	for (int i = dnParser.ouCount - 1; i >= 0; i--) {
    		System.arraycopy(ouPrefix.getBytes(),0, bRetVal, offset, ouPrefix.getBytes().length); offset+=ouPrefix.getBytes().length;							
    		System.arraycopy(dnParser.ou[i],0, bRetVal, offset, dnParser.ou[i].length); offset+=dnParser.ou[i].length;	
    		System.arraycopy(separator.getBytes(),0, bRetVal, offset, separator.getBytes().length); offset+=separator.getBytes().length;
        }
    	System.arraycopy(orgPrefix.getBytes(),0, bRetVal, offset, orgPrefix.getBytes().length); offset+=orgPrefix.getBytes().length;						
    	System.arraycopy(dnParser.o,0, bRetVal, offset, dnParser.o.length); offset+=dnParser.o.length;	
    	System.arraycopy(separator.getBytes(),0, bRetVal, offset, separator.getBytes().length); offset+=separator.getBytes().length;
        
        System.arraycopy(dnSuffix.getBytes(),0, bRetVal, offset, dnSuffix.getBytes().length); offset+=dnSuffix.length();
        System.arraycopy(dnParser.country,0, bRetVal, offset, dnParser.country.length); offset+=dnParser.country.length;
        
        // Because offset counts the bytes actually written, copying only that many drops the
        // reserved but unwritten tail. For example, with a null CN this removes the cnPrefix and
        // separator space counted above.
        byte[] res = new byte[offset];
        System.arraycopy(bRetVal,0,res,0,offset);
    	
    	return res;
    }
    
    /**
     * UTF-8 variant of getDn, limited to CN, OUs, O and country. A null CN is not skipped here but
     * is written as utf8String's placeholder text, and L and ST are left out.
     */
    public String getDnUtf8(DistinguishedNameParser dnParser)
    {
    	StringBuffer dnBuf = new StringBuffer();

        dnBuf.append("" + utf8String(dnParser.cn) + separator );

        for (int i = dnParser.ouCount - 1; i >= 0; i--)
        {
            dnBuf.append("" + utf8String(dnParser.ou[i]) + separator);
        }

        dnBuf.append("" + utf8String(dnParser.o) + separator);

        dnBuf.append("" + utf8String(dnParser.country));

        return(dnBuf.toString());
    }
    
    // Decodes a DN component as UTF-8; a missing component is written as "null"
    private static String utf8String(byte[] value)
    {
    	return value == null ? "null" : new String(value, StandardCharsets.UTF_8);
    }
    
    /**
     * A 15-character input is read as a four-digit year in characters 0 to 3, then month in 4 to 5
     * and day in 6 to 7. Any other length is read as a two-digit year with a string from
     * Sha1Digest.unscramble prepended, then month and day. An input shorter than 6 characters
     * throws StringIndexOutOfBoundsException.
     */
    public String getInnerDate(String SrcDate, String Remake)
    {
    	String year="";
    	String month="";
    	String day="";

    	if(SrcDate.length() == 15)
    	{
    		year = SrcDate.substring(0,4);
    		month = SrcDate.substring(4,6);
    		day = SrcDate.substring(6,8);
    	}
    	else
    	{
    		year = Sha1Digest.unscramble("") + SrcDate.substring(0,2);
    		month = SrcDate.substring(2,4);
    		day = SrcDate.substring(4,6);
    	}
    	String sResult = year + StringUtil.unmask("") + month + Sha1Digest.unscramble("") + day;
    	return sResult;
    }
    
    public byte[] getIssuerDer()
    {
    	return issuer;
    }
    
    public String getIssuerDn() 
    {
    	return getDn(this.issuerName);
    }
    
    public byte[] getIssuerDnByteArray()
    {
    	return getDnByteArray(this.issuerName);
    }
    
    public String getIssuerDnUtf8()
    {
    	return getDnUtf8(this.issuerName);
    }

    /**
     * Returns an empty string when the issuer has no CN, and otherwise decodes the CN with the
     * platform default charset.
     */
    public String getIssuerNameOnly() 
    {
        if (this.issuerName.cn == null) {
            return "";
        }
        return new String(this.issuerName.cn);
    }
    
    public String getIssuerOrg()
    {
    	return getOrg(issuerName);
    }
    
    /**
     * Splits the raw notAfter text into six integers by position and hands them to the CertUtil
     * translator. With 15 characters the year takes four digits, followed by two digits each for
     * month, day, hour, minute and second. With other lengths a string from StringUtil.unmask is
     * put in front of the two-digit year before parsing. Non-digit characters make
     * Integer.parseInt throw NumberFormatException.
     */
    public String getNotAfter()
    {
    	
    	String sImsiNotAfter = getDateAfter(0);
    	
    	// 날자 변환
		int Year = 0;
		int month = 0;
		int day = 0;
		int Hour = 0;
		int Minute = 0;
		int Second = 0;
		if(sImsiNotAfter.length() == 15)
		{
			Year = Integer.parseInt(sImsiNotAfter.substring(0,4));
			month = Integer.parseInt(sImsiNotAfter.substring(4,6));
			day = Integer.parseInt(sImsiNotAfter.substring(6,8));
			Hour = Integer.parseInt(sImsiNotAfter.substring(8,10));
			Minute = Integer.parseInt(sImsiNotAfter.substring(10,12));
			Second = Integer.parseInt(sImsiNotAfter.substring(12,14));
		}
		else
		{
			Year = Integer.parseInt(StringUtil.unmask("") + sImsiNotAfter.substring(0,2));
			month = Integer.parseInt(sImsiNotAfter.substring(2,4));
			day = Integer.parseInt(sImsiNotAfter.substring(4,6));
			Hour = Integer.parseInt(sImsiNotAfter.substring(6,8));
			Minute = Integer.parseInt(sImsiNotAfter.substring(8,10));
			Second = Integer.parseInt(sImsiNotAfter.substring(10,12));
		}
		
		return CertUtil.getTranslator().TranslateDate(Year, month, day, Hour, Minute, Second);
    }
    
    /**
     * Decodes BER object identifier content bytes into dotted text. Each subidentifier is
     * base-128, and bit 7 is set on every byte except its last. The first value is split into two
     * arcs: below 40 gives 0.x, below 80 gives 1.(x-40), anything else 2.(x-80). For example,
     * bytes 2A 86 48 give 42, which becomes "1.2", then 6*128+72 = 840, which gives "1.2.840".
     */
    public String getOID(byte[] encodedOid)
    {
    	boolean     isFirstObject = true;
        int         oidComponent;
        StringBuffer    objId = new StringBuffer();
        BigInteger      bigOid = null;
        long            oid = 0L;
        for (oidComponent = 0; oidComponent != encodedOid.length; oidComponent++)
        {
            int b = encodedOid[oidComponent] & 0xff;

            // While oid is below 2^55, oid*128+127 stays below 2^63, so the long cannot overflow.
            // Larger values move to BigInteger instead.
            if (oid < (1L << 55))
            {
                oid = oid * (1L << 7) + (b & 127);
                if ((b & (1<<7)) != 0)
                {
                    continue;
                }
            }
            else
            {
                if (bigOid == null)
                {
                    // Starting from the long's current value carries the high bits already
                    // gathered into the BigInteger.
                    bigOid = BigInteger.valueOf(oid);
                }

                bigOid = bigOid.shiftLeft(7).or(BigInteger.valueOf(b & 127));
                if ((b & (1<<7)) != 0)
                {
                    continue;
                }
                else
                {
                    // Subidentifiers that grew into a BigInteger are appended straight away and
                    // never reach the first-arc split below.
                    objId.append('.');
                    objId.append(bigOid);
                      oid = 0;
                    bigOid = null;
                    continue;
                }
            }

            if (isFirstObject == true)
            {
                if (((int) oid / 40) == 0)
                {
                    objId.append('0');
                }
                else if (((int) oid / 40) == 1)
                {
                    objId.append('1');
                    oid -= 40;
                }
                else
                {
                    objId.append('2');
                    oid -= 80;
                }
                isFirstObject = false;
            }

            objId.append('.');
            objId.append(oid);
            oid = 0;
        }

        return objId.toString();
    }
    
    public byte[] getOIDBytes()
    {
    	// Returns null when extensions has no certificatePolicies parser; otherwise returns that
    	// parser's raw policyId bytes.
    	CertPolicyParser cp = extensions.certificatePolicies;
    	if(cp == null)
    	{
    		return null;
    	}
    	return cp.policyId;
    }
    
    public String getOrg(DistinguishedNameParser dnParser)
    {
    	return new String(dnParser.o);
    }
    
    public String getOu(DistinguishedNameParser dnParser, String separator)
    {
    	StringBuffer dnBuf = new StringBuffer();

        for (int i = dnParser.ouCount - 1; i >= 0; i--)
        {
            dnBuf.append("" + new String(dnParser.ou[i]) + separator);
        }

        return(dnBuf.toString());
    }
    
    public String getOu(DistinguishedNameParser dnParser, String head, String separator)
    {
    	StringBuffer dnBuf = new StringBuffer();

        for (int i = dnParser.ouCount - 1; i >= 0; i--)
        {
            dnBuf.append("" + new String(dnParser.ou[i]) + separator);
        }

        return(dnBuf.toString());
    }
    
    public String getPEMCert() throws CertException
    {	
		// Encodes the stored DER copy, so it depends on the byte-array constructor having been
		// used.
		return PemCodec.encode("",certDer);
    }
    
    /**
     * Builds a new RsaPublicKey from the raw subjectPublicKey bytes on each call. The declared
     * CertException can only come from that constructor.
     */
    public RsaPublicKey getPkcs1PublicKey() throws CertException
    {
    	RsaPublicKey key = new RsaPublicKey(subjectPublicKey);
    	return key;
    }

    public String getPolicy()
    {
    	byte[] oID = null;
    	
    	CertPolicyParser parser;
    	// When there is no certificatePolicies parser, oID stays null and null is what the
    	// translator receives.
    	parser = extensions.certificatePolicies;
    	if(parser != null)
    	{
    		oID = parser.policyId;
    	}
        
        return CertUtil.getTranslator().TranslatePolicy(oID);
    }
    
    public String getPolicyCode()
    {
    	// Gives the policy OID bytes as lowercase hex, or an empty string when there is no
    	// certificatePolicies parser.
    	CertPolicyParser cp = extensions.certificatePolicies;
    	if(cp == null)
    	{
    		return "";
    	}
    	return Hex.encodeLower(cp.policyId);
    }
    
    public String getPolicyOID()
    {
    	byte[] oid = null;
    	// Gives the dotted text from getOID, or an empty string when there is no
    	// certificatePolicies parser.
    	CertPolicyParser cp = extensions.certificatePolicies;
    	if(cp == null)
    	{
    		return "";
    	}
    	else
    	{
    		oid = cp.policyId;
    	}
    	return(getOID(oid));
    }
    
    public byte[] getPublickeyDer()
    {
    	return subjectPublicKey;
    }
    
    public int getRemain(String kTime)
    {
    	// Passes kTime as default-charset bytes first and the raw notAfter second to
    	// CertUtil.diffTime.
    	return(CertUtil.diffTime(kTime.getBytes(), notAfter));
    }
    
    public byte[] getSerialNumberDer()
    {
    	return serialNumberEncoded;
    }
    
    public String getSerialNumberHex()
    {
    	// Lowercase hex of the serialNumber bytes; getSerialNumberInt instead formats
    	// serialNumberValue.
    	return Hex.encodeLower(serialNumber);
    }
    
    public String getSerialNumberInt()
    {
    	return new String("" + serialNumberValue);
    }
    
    public String getSignatureAlgorithm()
    {
    	return signatureAlgorithm;
    }
    
    public byte[] getSubjectAltName()
    {
    	return extensions.subjectAltName;
    }

    public byte[] getSubjectDer()
    {
    	return subjectEncoded;
    }
    
    public String getSubjectDn()
    {
    	return getDn(this.subject);
    }
    
    public byte[] getSubjectDnByteArray()
    {
    	return getDnByteArray(this.subject);
    }
    
    public String getSubjectDnUtf8()
    {
    	return getDnUtf8(this.subject);
    }

    public String getSubjectNameOnly()
    {
    	if (this.subject.cn == null) {
            return "";
        }
        return new String(this.subject.cn);
    }
    
    public String getSubjectOrg()
    {
    	return getOrg(subject);
    }
    
    /**
     * getOu ends every OU with ouSeparator, so cutting ouSeparator.length() characters removes
     * only the last one.
     */
    public String getSubjectOu() 
    {
        String ouSeparator = "";
        String str = getOu(subject, ouSeparator);
        return str.substring(0, str.length() - ouSeparator.length());
    }
    
    public String getSubjectOu(String separator)
    {
    	return getOu(subject, "", separator);
    }
    
    public String getSubjectOu(String first, String second)
    {
    	return getOu(subject, second);
    }
    
    public String getSubjectPublicKey() 
    {
        return Hex.encodeLower(subjectPublicKey);
    }

    public byte[] getSubjectPublicKeyDer()
    {
    	return subjectPublicKey;
    }
    
    public byte[] getSubjectPublicKey_ByteArray()
    {
    	return subjectPublicKey;
    }
    
    public String getVersion()
    {
    	return new String(StringUtil.unmask("") +version);	
    }
    
    /**
     * Returns an empty array when there is no subjectAltName. Otherwise it returns a fresh copy of
     * its last size bytes.
     */
    public byte[] getVidMsg()
    {
        byte[] subjectAltName = getSubjectAltName();        
        if (subjectAltName == null) {
            return "".getBytes();
        }
        int size = 0;
        if (getSignatureAlgorithm() == "") {
            size = 20;
        }
        else if (getSignatureAlgorithm() == "") {
            size = 32;
        }
        byte[] result = new byte[size];
        // Copies from the end of subjectAltName; arraycopy throws IndexOutOfBoundsException when
        // size exceeds its length.
        System.arraycopy(subjectAltName, subjectAltName.length - size, result, 0, size);
        return result;
    }
    
    /**
     * Returns true when the issuer O text equals any of four candidate strings. Because
     * getIssuerOrg calls new String on the O bytes, a null issuer O throws before any comparison
     * is made.
     */
    public boolean isGPKI()
    {
    	String sOrg = getIssuerOrg();
    	if(StringUtil.unmask("").equals(sOrg) || 
    			   ("").equals(sOrg) || 
    			Sha1Digest.unscramble("").equals(sOrg) ||
    			StringUtil.unmask("").equals(sOrg))
    	{
    		return true;
    	}
    	return false;
    }
}
