package com.quadania.mobileappsdk.utils;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExists(final String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /**
     * Makes sure filePath is an existing file, creating missing parent directories. False when
     * it is a directory or cannot be created.
     */
    public static boolean createOrExistsFile(final String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            // An existing directory at the path gives false. An existing file is reused as it is.
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            // False also when something else created the file between the exists check and here.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes the directory with everything in it. True when it is gone afterwards, including
     * when it did not exist; false when the path is a file or something could not be deleted.
     */
    public static boolean deleteDir(final String dirPath) {
        if (dirPath == null) {
            return false;
        }
        return deleteDir(new File(dirPath));
    }

    private static boolean deleteDir(final File dir) {
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        // listFiles is null when the directory cannot be read. The final delete then fails if it
        // still has entries.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Stops at the first failure. Entries already deleted stay deleted.
                    if (!deleteDir(file)) {
                        return false;
                    }
                } else if (!file.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
