package com.quarira.transkey;

/**
 * 키패드 암호문(getCipherData 의 hex 문자열)을 입력한 글자로 되돌린다.
 * 스크래핑과 서버 쪽이 같은 보안키(setSecureKey)로 비밀번호를 읽을 때 쓴다.
 */
public class CipherDataDecryptor extends CryptoHelper
{
    public CipherDataDecryptor(String algorithm)
    {
        super(algorithm);
    }

    /**
     * 16바이트 블록마다 복호화해 [키패드 종류 + 1, 키 번호 + 1] 로 KeyTable 의 글자를 찾는다.
     * 종류가 0 인 블록(길이를 채운 빈 블록)은 건너뛴다.
     */
    public String getDecryptCipherDataOld(String cipherData)
    {
        if (cipherData == null)
        {
            return null;
        }
        byte[] data = KeypadUtil.hexToByteArray(cipherData);
        byte[] plain = decryptData(data, data.length);
        StringBuilder text = new StringBuilder();
        for (int off = 0; off + 16 <= plain.length; off += 16)
        {
            int role = plain[off] - 1;
            int index = plain[off + 1] - 1;
            if (role < 0)
            {
                continue;
            }
            int[] codes = KeyTable.codesOf(role);
            if (codes == null || index < 0 || index >= codes.length)
            {
                return null;
            }
            text.append((char) DEC_WORD(codes[index]));
        }
        return text.toString();
    }
}
