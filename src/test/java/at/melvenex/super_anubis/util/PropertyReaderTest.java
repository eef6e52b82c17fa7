/*
 * Checks that PropertyReader writes default settings when its file is missing, reads a changed
 * logPath back, and creates that folder.
 */
package at.melvenex.super_anubis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertyReaderTest
{
    /**
     * Relative, so it lies in the working directory; the test deletes it at the start and again at
     * the end.
     */
    private static final File SETTINGS = new File("ngse.properties");

    /** Drops the singleton, so the next getInstance reads the settings file again. */
    private static void forgetInstance() throws Exception
    {
        // Reaches the private static field by name, so renaming that field breaks this test.
        Field instance = PropertyReader.class.getDeclaredField("propertyReader");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    void writesDefaultsAndMakesTheLogFolder(@TempDir Path dir) throws Exception
    {
        Properties written = new Properties();
        try
        {
            SETTINGS.delete();
            // Without dropping the cached instance, getInstance would return the one an earlier
            // test made and never look at the file.
            forgetInstance();
            assertEquals(4096, PropertyReader.getInstance().getMaxLineLength());
            try (FileInputStream in = new FileInputStream(SETTINGS))
            {
                written.load(in);
            }
            // Exactly these three keys are written; any new default changes this map.
            assertEquals(Map.of("maxLineLength", "4096", "maxReadLength", "1024", "logPath", "./log"), written);

            File logPath = dir.resolve("results").toFile();
            written.setProperty("logPath", logPath.getPath());
            try (FileOutputStream out = new FileOutputStream(SETTINGS))
            {
                written.store(out, null);
            }
            // Reset again so the edited file is read, not the defaults held from the first call.
            forgetInstance();
            assertEquals(logPath, PropertyReader.getInstance().getLogPath());
            // getInstance made the folder, which did not exist under the temporary directory.
            assertTrue(logPath.isDirectory());
        } finally
        {
            SETTINGS.delete();
            forgetInstance();
        }
    }
}
