/*
 * Holds an XOR unmasking routine and a splitter that matches its delimiter literally.
 */
package com.dalleria.crypto;

public final class StringUtil {
    public static String unmask(String maskStr) {

        int len = maskStr.length();
        char[] dest = new char[len];
        len--;
        do {
            if (len < 0)
                break;
            // Walks backwards from the last character, XORing with 0x5b and 'k' in turn.
            int pos = (maskStr.charAt(len)) ^ (0x5b);
            dest[len] = (char) pos;
            len--;
            if (len < 0)
                break;

            pos = (maskStr.charAt(len)) ^ 'k';
            dest[len] = (char) pos;
            len--;
        } while (true);

        String result = new String(dest);
        return result;
    }

	/**
	 * Counts the delimiters first, then fills count+1 slots and keeps empty pieces. For example,
	 * "a,,b" with "," gives ["a","","b"] and "a," gives ["a",""]. A null or empty source or
	 * delimiter returns null.
	 */
	public static String[] split(String source, String delim)
	{
		if(source == null || source.length() == 0
			|| delim == null || delim.length() == 0)
		{
			return null;
		}
			
		String tmp = source;
		int count = 0;
		while(true)
		{
			int pos = tmp.indexOf(delim);
			if( pos == -1)
			{
				break;
			}
			
			tmp = tmp.substring(pos + delim.length(), tmp.length());
			++count;
		}
		
		String[] ret = new String[count + 1];
		tmp = source;
		count = ret.length;
		
		while(count > 0)
		{
			int pos = tmp.indexOf(delim);
			if( pos == -1 )
			{
				ret[ret.length - count] = tmp;
				break;
			}
			
			ret[ret.length - count] = tmp.substring(0, pos);
			
			tmp = tmp.substring(pos + delim.length(), tmp.length());
			--count;
		}
		
		return ret;
	}
}
