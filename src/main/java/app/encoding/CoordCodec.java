package app.encoding;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for encoding and digesting {@link Coord} coordinate lists.
 * <p>Each coordinate is serialised as a single byte using the formula
 * {@code x * coordMapping + y}.</p>
 */
public class CoordCodec {

    /**
     * Encode the given list of coordinates into a Base64 string.
     * <p>Each coordinate is stored as a single byte using the default multiplier of 3.</p>
     */
    public static String encodeCoords(List<Coord> coords) {
        return encodeCoords(coords, 3);
    }

    /**
     * Encode the given list of coordinates into a Base64 string.
     * <p>Each coordinate is stored as a single byte: {@code x * coordMapping + y}.</p>
     */
    public static String encodeCoords(List<Coord> arr, int coordMapping) {
        return toBase64(toWeightedBytes(arr, coordMapping));
    }

    /**
     * Encode and digest a list of coordinates using the default coordinate mapping.
     */
    public static byte[] digestCoords(List<Coord> coords) {
        return digestCoords(coords, 3);
    }

    /**
     * Encode each coordinate as a single byte: {@code x * coordMapping + y}.
     */
    public static byte[] toWeightedBytes(List<Coord> coords, int coordMapping) {
        byte[] bytes = new byte[coords.size()];
        for (int i = 0; i < bytes.length; i++) {
            Coord coord = coords.get(i);
            bytes[i] = (byte) (coord.getFirst() * coordMapping + coord.getSecond());
        }
        return bytes;
    }

    /** Reverses the alternating XOR applied to this class's string literals. */
    public static String decode(String s) {
        int length = s.length();
        char[] cs = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            cs[i] = (char) (s.charAt(i) ^ 0x14);
            if (--i < 0) break;
            cs[i] = (char) (s.charAt(i) ^ 0xd);
        }
        return new String(cs);
    }

    /** Hidden-string helper: returns its argument unchanged. */
    public static String decodeLiteral(String s) {
        return s;
    }

    /**
     * Digest a list of coordinates and Base64-encode the digest.
     */
    public static String encodeCoordsBase64(List<Coord> coords) {
        return encodeCoordsBase64(coords, 3);
    }

    /**
     * Digest a list of coordinates and Base64-encode the digest.
     */
    public static String encodeCoordsBase64(List<Coord> coords, int coordMapping) {
        return toBase64(digestCoords(coords, coordMapping));
    }

    private static String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Parse the given Base64-encoded coordinate string into a list of {@link Coord}.
     */
    public static List<Coord> parseCoords(String base64) {
        return parseCoords(base64, 3);
    }

    /**
     * Parse the given Base64-encoded coordinate string into a list of {@link Coord}.
     */
    public static List<Coord> parseCoords(String base64, int coordMapping) {
        byte[] bytes = fromBase64(base64);
        return fromBytes(bytes, coordMapping);
    }

    /**
     * Parse the given bytes into a list of {@link Coord} — reverse of {@link #toBytes(List)}.
     */
    public static List<Coord> fromBytes(byte[] bytes) {
        return fromBytes(bytes, 3);
    }

    /**
     * Parse the given bytes into a list of {@link Coord} — reverse of {@link #toWeightedBytes(List, int)}.
     */
    public static List<Coord> fromBytes(byte[] bytes, int coordMapping) {
        List<Coord> coords = new ArrayList<>();
        for (byte aByte : bytes) {
            coords.add(Coord.of(aByte / coordMapping, aByte % coordMapping));
        }
        return coords;
    }

    private static byte[] fromBase64(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * Inverse of {@link #fromBytes(byte[])}: encode the list into raw bytes.
     */
    public static byte[] toBytes(List<Coord> arr) {
        return toWeightedBytes(arr, 3);
    }

    /**
     * Digest a list of coordinates via the message digest of {@link #toWeightedBytes(List, int)}.
     */
    public static byte[] digestCoords(List<Coord> arr, int coordMapping) {
        return digest(toWeightedBytes(arr, coordMapping));
    }

    private static byte[] digest(byte[] arr) {
        try {
            return MessageDigest.getInstance(Coord.decode("")).digest(arr);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

}
