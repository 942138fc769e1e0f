package com.melbetra.forest.register.utils;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Helpers of the driver registration.
 */
public class RegisterUtils {

    /** The file's bytes as Base64 text, or null when it cannot be read. */
    public static String imageToBase64(String path) {
        // Any read failure gives null, and so does a null path through its RuntimeException.
        // NO_WRAP keeps the text on one line.
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
