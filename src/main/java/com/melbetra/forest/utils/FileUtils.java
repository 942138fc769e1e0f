/*
 * Creates and deletes directory trees and copies a folder tree out of the app's assets. Deletion
 * recurses through deleteFile and deleteFileFiles in turn, emptying a directory before removing
 * it. Copying walks the asset listing: names containing a dot are streamed out as files, and other
 * names are created as directories and descended into. I/O failures are logged and not rethrown.
 */
package com.melbetra.forest.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 创建文件
     * @param path   文件路径
     */
    public static void createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        // mkdirs makes a directory at path, along with any missing parents, rather than an empty
        // regular file.
        boolean isCreated = file.mkdirs();
        LogManager.d(TAG, "isCreated is " + isCreated);
    }

    /**
     * 删除文件
     * @param path   文件路径
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        // A directory is emptied first because File.delete removes only empty directories; a
        // regular file is already removed here, so the delete below then reports false.
        deleteFileFiles(file);
        boolean isDelete = file.delete();
        LogManager.d(TAG, "isDelete is " + isDelete);
    }

    /**
     * Deletes what a directory holds, each subdirectory with all it holds, or deletes a regular
     * file.
     */
    private static void deleteFileFiles(File file) {
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i].getPath());
            }
        } else {
            boolean isDelete = file.delete();
            LogManager.d(TAG, "deleteFileFiles isDelete is " + isDelete);
        }
    }

    public static void copyFolderFromAssets(Context context, String rootDirFullPath, String targetDirFullPath) {
        Log.d(TAG, "copyFolderFromAssets rootDirFullPath-" + rootDirFullPath + " targetDirFullPath-" + targetDirFullPath);
        try {
            // The target root must already exist, since only subdirectories below it are created;
            // an IOException stops the copy at the current level.
            String[] assetName = context.getAssets().list(rootDirFullPath);
            for (String name : assetName) {
                Log.d(TAG, "name-" + rootDirFullPath + "/" + name);
                if (isFileByName(name)) {
                    copyFileFromAssets(context, String.format("%s/%s", rootDirFullPath, name), String.format("%s/%s",
                            targetDirFullPath, name));
                } else {
                    String rootDirFullPathCopy = rootDirFullPath + "/" + name;
                    String targetDirFullPathCopy = targetDirFullPath + "/" + name;
                    File file = new File(targetDirFullPathCopy);
                    boolean isCreated = file.mkdirs();
                    LogManager.d(TAG, "file isCreated is " + isCreated);
                    copyFolderFromAssets(context, rootDirFullPathCopy, targetDirFullPathCopy);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "copyFolderFromAssets IOException-" + e.getMessage());
        }
    }

    private static boolean isFileByName(String name) {
        // A dot anywhere in the name marks a file, so a directory named v1.2 would be copied as a
        // file and an extensionless file treated as a directory.
        if (name.contains(".")) {
            return true;
        } else {
            return false;
        }
    }

    private static void copyFileFromAssets(Context context, String fileFullPath, String targetFullPath) {
        Log.d(TAG, "copyFileFromAssets ");
        try {
            InputStream inputStream = context.getAssets().open(fileFullPath);
            copyFile(inputStream, targetFullPath);
        } catch (IOException e) {
            Log.d(TAG, "copyFileFromAssets IOException-" + e.getMessage());
        }
    }

    private static void copyFile(InputStream inputStream, String targetFullPath) {
        try {
            int len = -1;
            //创建文件
            File file = new File(targetFullPath);
            // Creates the target or truncates an existing one, so existing content is overwritten.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            while ((len = inputStream.read(buf)) != -1) {
                // Only len bytes are written, since the last read usually fills just part of the
                // 1024-byte buffer.
                fileOutputStream.write(buf, 0, len);
            }
            fileOutputStream.flush();

            inputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
