package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HashUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5OfTextAndFiles() throws Exception {
        assertEquals("5d41402abc4b2a76b9719d911017c592", HashUtils.md5("hello"));
        File file = tmp.newFile("photo.jpg");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        assertEquals("5d41402abc4b2a76b9719d911017c592", HashUtils.md5(file));
        assertNull(HashUtils.md5(new File(tmp.getRoot(), "none.jpg")));
    }
}
