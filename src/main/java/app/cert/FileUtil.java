package app.cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helper of the certificate library: whole-file read and write, and the DER check.
 */
public final class FileUtil {

    // Reads the whole file. A missing file is an IOException.
    public static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    throw new IOException("short read: " + path);
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    // Writes data as the whole file, creating its folder when missing.
    public static void saveFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    // True when the bytes start as a DER SEQUENCE.
    public static boolean isAsnPrefix(byte[] data) {
        return data != null && data.length > 1 && data[0] == 0x30;
    }
}
