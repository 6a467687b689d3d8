/*
 * Holds two grid coordinates and a derived number fixed at x * 3 + y when the object is built, the
 * same multiplier CoordCodec uses by default to pack a coordinate into one byte; it is created
 * only through the static factory.
 */
package app.encoding;

/**
 * A pair of grid coordinates together with the precomputed value
 * {@code x * 3 + y}.
 */
public class Coord {

    public final int capacity = 10;

    final int x;
    final int y;
    public final int combined;

    private Coord(int x, int y) {
        this.x = x;
        this.y = y;
        // For x = 2, y = 1 this is 7; distinct pairs give distinct values only while y stays in
        // 0..2.
        this.combined = x * 3 + y;
    }

    public static Coord of(int x, int y) {
        return new Coord(x, y);
    }

    /** Reverses the alternating XOR applied to this class's string literals. */
    public static String decode(String s) {
        int length = s.length();
        char[] cs = new char[length];
        // Runs from the last index backward, alternating 0x56 and 0x20, so for length 3 indexes 2
        // and 0 use 0x56 and index 1 uses 0x20.
        for (int i = length - 1; i >= 0; i--) {
            cs[i] = (char) (s.charAt(i) ^ 0x56);
            if (--i < 0) break;
            cs[i] = (char) (s.charAt(i) ^ 0x20);
        }
        return new String(cs);
    }

    public int getFirst() {
        return x;
    }

    public int getSecond() {
        return y;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .insert(0, com.quarira.transkey.v.a_2.i(""))
                .append(x)
                .append(com.quarira.transkey.t.a_2.i(""))
                .append(y)
                .append(com.quarira.transkey.v.a_2.i(""))
                .append(combined)
                .append(com.quarira.transkey.t.a_2.i(""))
                .toString();
    }

}
