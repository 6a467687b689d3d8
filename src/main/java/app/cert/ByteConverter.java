package app.cert;

public final class ByteConverter {
    // Big-endian four bytes of num.
    public static byte[] intToByte(int num) {
        return new byte[] {(byte) (num >>> 24), (byte) (num >>> 16), (byte) (num >>> 8), (byte) num};
    }
}
