/*
 * Compresses a single file into a sibling zip whose one entry carries the file's name. It returns
 * the zip on success. On failure it logs, closes what it opened, deletes the partial zip and
 * returns null. The source file is left in place on both paths.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs one spool file into "<name>.zip" beside it, as its single entry.
 */
public final class GADCZip {

    private GADCZip() {
    }

    /**
     * @return the zip, or null when the file could not be packed (a partial zip is removed)
     */
    public static File zip(File file) {
        // FileOutputStream replaces any existing file of that name.
        File zip = new File(file.getParentFile(), file.getName() + ".zip");
        ZipOutputStream out = null;
        InputStream in = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zip));
            out.putNextEntry(new ZipEntry(file.getName()));
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The zip is complete only once close writes the central directory, so it must close
            // before returning. The input stream is closed in finally on both paths.
            out.closeEntry();
            out.close();
            out = null;
            return zip;
        } catch (Exception e) {
            GADCLog.e(e, "zip【" + file.getAbsolutePath() + "】error");
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            // Removes whatever partial archive was written, so a non-null return always means a
            // finished zip.
            zip.delete();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
