/*
 * Checks that FileUtils.deleteFile removes a whole temporary directory tree, with files at two
 * depths, under the Robolectric runner.
 */
package com.melbetra.forest.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Test
    public void deleteFileRemovesAFolderWithNestedFolders() throws Exception {
        File root = Files.createTempDirectory("register").toFile();
        File nested = new File(root, "old/older");
        assertTrue(nested.mkdirs());
        Files.writeString(new File(nested, "1.jpg").toPath(), "jpeg");
        Files.writeString(new File(root, "2.jpg").toPath(), "jpeg");

        // The path is passed with a trailing slash. Afterwards the directory itself must be gone,
        // not only its contents.
        FileUtils.deleteFile(root.getPath() + "/");

        assertFalse(root.exists());
    }
}
