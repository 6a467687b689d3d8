package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileArchiverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aFolderWithASubfolderComesBackFromItsZipInAFreshFolder() throws Exception {
        File src = new File(tmp.newFolder("src"), "data");
        write(new File(src, "a.txt"), "top");
        write(new File(src, "sub/b.txt"), "inner");

        File fresh = tmp.newFolder("fresh");
        File zip = new File(fresh, "update.zip");
        FileArchiver archiver = new FileArchiver();
        archiver.zip(src, new FileOutputStream(zip));
        // as Updater extracts a download: into the archive's own folder
        archiver.unzip(zip);

        assertEquals("top", read(new File(fresh, "data/a.txt")));
        assertEquals("inner", read(new File(fresh, "data/sub/b.txt")));
    }

    @Test
    public void anArchiveThatIsNotThereIsReportedToTheCaller() throws Exception {
        File missing = new File(tmp.newFolder("downloads"), "update.zip");

        assertThrows(FileNotFoundException.class, () -> new FileArchiver().unzip(missing));
    }

    @Test
    public void anEntryThatCannotBeWrittenIsReportedToTheCaller() throws Exception {
        File src = new File(tmp.newFolder("src"), "data");
        write(new File(src, "a.txt"), "top");
        File zip = new File(tmp.newFolder("downloads"), "update.zip");
        new FileArchiver().zip(src, new FileOutputStream(zip));
        // a file already stands where the entry's folder goes
        write(new File(zip.getParentFile(), "data"), "old");

        assertThrows(IOException.class, () -> new FileArchiver().unzip(zip));
    }

    @Test
    public void aFileThatCannotBeReadWhileZippingIsReportedToTheCaller() throws Exception {
        File src = new File(tmp.newFolder("src"), "data");
        write(new File(src, "a.txt"), "top");
        // a link whose file was removed
        Files.createSymbolicLink(new File(src, "b.txt").toPath(), new File(src, "gone.txt").toPath());
        File zip = new File(tmp.newFolder("fresh"), "data.zip");

        assertThrows(IOException.class, () -> new FileArchiver().zip(src, new FileOutputStream(zip)));
    }
}
