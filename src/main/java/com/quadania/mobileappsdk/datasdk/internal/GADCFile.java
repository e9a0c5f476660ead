/*
 * Buffers data records on disk under files/gadc-data and hands them off in compressed batches.
 * write encrypts and URL-encodes each record into one line and appends it to the current batch
 * file, whose name is kept in GADCPreferences. Once that file reaches 1 MiB it is zipped, deleted
 * and the zip uploaded, and only the ten newest zips are kept. traverseToZipAndUpload runs on a
 * new background thread, zips every leftover unzipped batch file and uploads one zip. Every method
 * is static synchronized on the class, so writes, reads, counts and the background traversal never
 * run at the same time.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GADCFile implements GADCNoProguard{

    /**
     * Raw batch files and the zips picked for upload are both matched by this prefix; only the
     * .zip suffix tells them apart.
     */
    public static final String FILE_PREFIX = "file_forbackground_";

    /**
     * 1024 * 1024 = 1,048,576 bytes; the check runs after each append, so a file can end slightly
     * above it.
     */
    public static final int MAX_PER_FILE_SIZE = 1024 * 1024;

    /**
     * Creates the directory on first use; every file name in this class is resolved inside it.
     */
    private synchronized static File baseFile(Context context) {
        File baseFile = new File(context.getFilesDir(), "gadc-data");
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }
        return baseFile;
    }

    /**
     * Names the next batch file with the prefix followed by the current millisecond clock value.
     */
    private synchronized static void writingFileName(Context context) {
        GADCPreferences.saveCurWriteName(context, FILE_PREFIX + System.currentTimeMillis());
    }

    /**
     * After each successful readLine, getLineNumber equals the lines read so far, so a three-line
     * file returns 3; a missing file returns 0, and a read error returns the count reached before
     * it.
     */
    public synchronized static int countLines(Context context, String fileName) {
        int count = 0;
        LineNumberReader lnr = null;
        try {
            File file = new File(baseFile(context), fileName);
            lnr = new LineNumberReader(new FileReader(file));

            while ((lnr.readLine()) != null) {
                count = lnr.getLineNumber();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    public synchronized static void delete(File file) {
        file.delete();
    }

    public synchronized static boolean isExist(Context context, String fileName) {
        return new File(baseFile(context), fileName).exists();
    }
    /**
     * must in non-ui thread
     */
    public synchronized static String read(Context context, String fileName) throws IOException {
        // A missing file yields an empty string rather than an exception; the bytes are decoded
        // with the platform default charset.
        File f = new File(baseFile(context), fileName);
        if (!f.exists()) {
            return "";
        }
        FileInputStream fis = new FileInputStream(f);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int offset;
        while((offset = fis.read(buffer)) != -1) {
            bos.write(buffer, 0, offset);
        }
        bos.close();
        fis.close();
        return bos.toString();
    }
    /**
     * Zips every unzipped batch file and deletes each one that compressed, then uploads only the
     * first zip in the listing; File.listFiles gives no ordering, so which zip goes first is not
     * fixed.
     */
    private synchronized static void doTraverseToZipAndUpload(final Context context) {
        File baseFile = baseFile(context);
        File[] files = baseFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().startsWith(FILE_PREFIX) && !file.getName().endsWith(".zip");
            }
        });

        for (File file : files) {
            File zip = GADCZip.zip(file);
            if (zip != null) {
                // Clearing the current name makes the next write start a new batch file instead of
                // recreating the one just zipped.
                GADCPreferences.removeCurWriteName(context);
                file.delete();
                GADCLog.i("【" + file.getAbsolutePath() + "】compressed success");
            }
        }

        // zip file upload
        File[] zipFiles = baseFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().startsWith(FILE_PREFIX) && file.getName().endsWith(".zip");
            }
        });
        if (zipFiles.length > 0) {
            GADCUploader.uploadFile(context, zipFiles[0]);
        }
    }

    public synchronized static void traverseToZipAndUpload(final Context context) {
        // Each call starts its own single-thread executor, and any error in the traversal is
        // swallowed so nothing reaches the caller.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doTraverseToZipAndUpload(context);
                } catch (Throwable e) { }
            }
        });
    }

    /**
     * 先加密，用URLEncoder转下码，然后加上直接加上参数数起始位 .  data=............" >
     * @throws IOException
     */
    public synchronized static void write(Context context, String data) throws IOException {

        // Starts a new batch file when no current name is stored, as on first run or after a zip.
        if (TextUtils.isEmpty(GADCPreferences.getCurWriteName(context))) {
            writingFileName(context);
        }

        File file = new File(baseFile(context), GADCPreferences.getCurWriteName(context));

        if (!file.exists()) {
            file.createNewFile();
        }

        FileWriter fw = new FileWriter(file, true);//append
        // Each record becomes one line, data= followed by the URL-encoded GADCAESUtils output,
        // then &ver=31 and a newline, so countLines counts records.
        String allContent = "data=" + URLEncoder.encode(GADCAESUtils.encrypt(data), "UTF-8")+ "&ver=31";
        try {
            fw.write(allContent + "\n");
            fw.close();
            GADCLog.i("success write content into file");
        } catch (Exception e) {
            GADCLog.e(e, "write into file error【" + file.getAbsolutePath() + "】");
        }finally {
            try {
                fw.close();
            } catch (Exception e) {
            }
        }

        try {
             File[] zipFiles = baseFile(context).listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().startsWith(FILE_PREFIX) && file.getName().endsWith(".zip");
                }
            });
             // Zips are sorted newest first by modification time and those at index 10 or beyond
             // are deleted, so 12 zips lose the two oldest and at most ten remain.
             if(zipFiles.length>10){
                 Arrays.sort(zipFiles, new Comparator<File>(){
                     public int compare(File f1, File f2)
                     {
                         // A positive diff means f1 is newer, and f1 then sorts before f2.
                         long diff = f1.lastModified() - f2.lastModified();
                         if (diff > 0)
                             return -1;
                         else if (diff == 0)
                             return 0;
                         else
                             return 1;
                     }
                     public boolean equals(Object obj)
                     {
                         return true;
                     }
                 });

                 for(int i=0;i<zipFiles.length;i++){
                     GADCLog.d("【files>10】files【" + zipFiles[i].getAbsolutePath() + "】");
                     if(i>(10-1)){
                         GADCLog.d("【files>10】delete【" + zipFiles[i].getAbsolutePath() + "】");
                         zipFiles[i].delete();
                     }
                 }
             }
        } catch (Throwable ignore) { }

        // The size check runs after the append, so the record that crosses the limit stays in this
        // file.
        long length = file.length();
        if (length >= MAX_PER_FILE_SIZE) {
            //before compress  remove current lost name
            GADCPreferences.removeCurWriteName(context);
            GADCLog.i("【" + file.getAbsolutePath() + "】size is " + length  + "， going to compress into zip...");
            // big enough
            File zip = GADCZip.zip(file);
            if (zip != null) {
                GADCLog.i("【" + file.getAbsolutePath() + "】compressed success");
                file.delete();
                GADCUploader.uploadFile(context, zip);
            } else {
                GADCLog.i("【" + file.getAbsolutePath() + "】compressed fail");
            }
        }
    }
}
