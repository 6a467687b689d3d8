/*
 * Computes SHA-1 digests. Input bytes are packed four at a time into big-endian words, and every
 * sixteen words form a block that processBlock folds into h0 to h4. finish pads the input and adds
 * the bit length, and finishDigest writes the 20-byte result and resets. Each call changes the
 * instance state, so one instance serves one digest at a time.
 */
package com.dalleria.mvaccine.crypto;

public final class Sha1Digest {

    /**
     * Total bytes fed since the last reset, turned into the bit length at finish.
     */
    private long byteCount;
    /**
     * Words filled in the current block, from 0 to 16.
     */
    private int wordCount;
    private int h4;
    private int h3;
    private int h2;
    private int h1;
    private int h0;
    /**
     * Message schedule of 80 words: the first 16 come from input and the rest are expanded in
     * processBlock.
     */
    private int[] words;
    /**
     * Holds up to three pending bytes of an incomplete word.
     */
    private byte[] xBuf;
    private int xBufOff;
    
    private int rotateLeft(int i, int j){
        // Called only with shifts of 1, 5 and 30.
        return i << j | i >>> 32 - j;
    }

    /**
     * Each bit is the majority of the three inputs; used in rounds 40 to 59.
     */
    private int majority(int i, int j, int k){
        return i & j | i & k | j & k;
    }

    private void writeInt(int i, byte abyte0[], int j){
        abyte0[j] = (byte)(i>>24);
        abyte0[j+1] = (byte)(i>>16);
        abyte0[j+2] = (byte)(i>>8);
        abyte0[j+3] = (byte)i;
    }
    
    /**
     * Used in rounds 20 to 39 and 60 to 79.
     */
    private int parity(int i, int j, int k){
        return i ^ j ^ k;
    }

    /**
     * Bits of i pick j where set and k where clear; used in rounds 0 to 19.
     */
    private int choose(int i, int j, int k){
        return i & j | ~i & k;
    }
    
    public Sha1Digest(){
        words = new int[80];
        xBuf = new byte[4];
        xBufOff = 0;
        reset();
    }


    /**
     * Writes h0 to h4 big-endian at offset i, so the array needs i + 20 bytes. It always returns
     * 20 and resets for reuse.
     */
    public int finishDigest(byte[] abyte0, int i){
        finish();
        writeInt(h0, abyte0, i);
        writeInt(h1, abyte0, i + 4);
        writeInt(h2, abyte0, i + 8);
        writeInt(h3, abyte0, i + 12);
        writeInt(h4, abyte0, i + 16);
        reset();
        return 20;
    }
    public void reset()
    {
        byteCount = 0L;
        xBufOff = 0;
        for(int i = 0; i < xBuf.length; i++)
            xBuf[i] = 0;

        h0 = 0x67452301;
        h1 = 0xefcdab89;
        h2 = 0x98badcfe;
        h3 = 0x10325476;
        h4 = 0xc3d2e1f0;
        wordCount = 0;
        for(int j = 0; j != words.length; j++)
            words[j] = 0;

    }
    protected void processBlock(){
        // Expands the schedule as W[i] = rotl1(W[i-3] ^ W[i-8] ^ W[i-14] ^ W[i-16]).
        for(int i = 16; i <= 79; i++)
        {
            int j = (words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16]);
           
            words[i] = rotateLeft(j, 1);
        }
        // Each round shifts the five working values down one place, with the new value entering at
        // k.
        int k = h0;
        int l = h1;
        int i1 = h2;
        int j1 = h3;
        int k1 = h4;
        for(int l1 = 0; l1 <= 19; l1++)
        {
            int i2 = rotateLeft(k, 5) + choose(l, i1, j1) + k1 + words[l1] + 0x5a827999;
            k1 = j1;
            j1 = i1;
            i1 = rotateLeft(l, 30);
            l = k;
            k = i2;
        }

        for(int j2 = 20; j2 <= 39; j2++)
        {
            int k2 = rotateLeft(k, 5) + parity(l, i1, j1) + k1 + words[j2] + 0x6ed9eba1;
            k1 = j1;
            j1 = i1;
            i1 = rotateLeft(l, 30);
            l = k;
            k = k2;
        }

        for(int l2 = 40; l2 <= 59; l2++)
        {
            int i3 = rotateLeft(k, 5) + majority(l, i1, j1) + k1 + words[l2] + 0x8f1bbcdc;
            k1 = j1;
            j1 = i1;
            i1 = rotateLeft(l, 30);
            l = k;
            k = i3;
        }

        for(int j3 = 60; j3 <= 79; j3++)
        {
            int k3 = rotateLeft(k, 5) + parity(l, i1, j1) + k1 + words[j3] + 0xca62c1d6;
            k1 = j1;
            j1 = i1;
            i1 = rotateLeft(l, 30);
            l = k;
            k = k3;
        }

        h0 += k;
        h1 += l;
        h2 += i1;
        h3 += j1;
        h4 += k1;
        // Words are zeroed after each block, which is what lets finish pad only to a word
        // boundary.
        wordCount = 0;
        for(int k4 = 0; k4 != words.length; k4++)
            words[k4] = 0;

    }

    protected void addBitLength(long l){
        // With more than 14 words filled there is no room for the 64-bit length in words 14 and
        // 15. For a 56-byte message the padding fills word 15, so that block is flushed and the
        // length goes into a fresh zeroed block.
        if(wordCount > 14)
            processBlock();
        words[14] = (int)(l >>> 32);
        words[15] = (int)(l & 0xffffffffffffffffL);
    }

    protected void processWord(byte abyte0[], int i){
        // The first byte needs no mask, because the 24-bit shift drops its sign-extended bits.
        words[wordCount++] = abyte0[i] << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
        if(wordCount == 16)
            processBlock();
    }

    public void finish(){
        // The length is taken before the padding bytes raise byteCount.
        long l = byteCount << 3;
        byte byte0 = -128;
        do
        {
            update(byte0);
            if(xBufOff == 0)
                break;
            byte0 = 0;
        } while(true);
        addBitLength(l);
        processBlock();
    }

    public void update(byte byte0){
        xBuf[xBufOff++] = byte0;
        if(xBufOff == xBuf.length){
            processWord(xBuf, 0);
            xBufOff = 0;
        }
        byteCount++;
    }

    /**
     * Completes any pending word byte by byte, then takes whole words straight from the array,
     * adding to byteCount itself because processWord bypasses update(byte). The remaining one to
     * four bytes go through the byte path.
     */
    public void update(byte abyte0[], int i, int j){
        while(xBufOff != 0 && j > 0) 
        {
            update(abyte0[i]);
            i++;
            j--;
        }
        for(; j > xBuf.length; j -= xBuf.length)
        {
            processWord(abyte0, i);
            i += xBuf.length;
            byteCount += xBuf.length;
        }

        while(j > 0) 
        {
            update(abyte0[i]);
            i++;
            j--;
        }
    }

    /**
     * abyte0 receives the 20-byte digest of all of abyte1.
     */
    public void digestInto(byte abyte0[], byte abyte1[])
    {
        update(abyte1, 0, abyte1.length);
        finishDigest(abyte0, 0);
    }

    public byte[] digest(byte[] source)
    {
        byte[] result = new byte[20];
        update(source, 0, source.length);
        finishDigest(result, 0);
        return result;
    }

    

	
}
