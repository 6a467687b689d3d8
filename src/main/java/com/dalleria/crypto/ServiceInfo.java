/*
 * Mutable holder of service parameters, with one getter and setter pair per field and no
 * validation. Accessor names differ from field names: getServiceCode returns cerType, getType
 * returns seedKeyID, and getUrl returns serviceID. Byte arrays are stored and returned as the same
 * references, not copies.
 */
package com.dalleria.crypto;

public final class ServiceInfo 
{
	private byte[] authNumber;
	
	private byte cerType;
	
	private byte[] key;
	
	private byte seedKeyID;
	
	private byte[] serviceID;

	private byte version;

	public byte[] getAuthNumber()
	{
		return this.authNumber;
	}

	public byte[] getKey()
	{
		return this.key;
	}

	public byte getServiceCode()
	{
		return this.cerType;
	}

	public byte getType()
	{
		return this.seedKeyID;
	}

	public byte[] getUrl()
	{
		return serviceID;
	}
	
	public byte getVersion()
	{
		return this.version;
	}

	public void setAuthNumber(byte[] authNumber)
	{
		this.authNumber = authNumber;
	}

	public void setKey(byte[] key)
	{
		this.key = key;
	}

	public void setServiceCode(byte cerType)
	{
		this.cerType = cerType;
	}

	public void setType(byte seedKeyID)
	{
		this.seedKeyID = seedKeyID;
	}

	public void setUrl(byte[] serviceID)
	{
		this.serviceID = serviceID;
	}

	public void setVersion(byte version)
	{
		this.version = version;
	}
}
