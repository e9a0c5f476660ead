package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Reads the ad id that channel packing writes into an APK, as text of the form "giantadid__<id>":
 * either as a value of the APK Signing Block or anywhere in the file.
 */
public final class GADCMCPTool {
    private static final String MARK = "giantadid";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int EOCD_SIG = 0x06054b50;
    /**
     * 22 bytes is the size of the end-of-central-directory record with an empty comment.
     */
    private static final int EOCD_MIN = 22;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";
    private static final int MAX_RUN = 256;

    private GADCMCPTool() {
    }

    public static String getPackageCodePath(Context context) {
        return context.getPackageCodePath();
    }

    /**
     * The first id-value pair of the APK Signing Block whose value, as UTF-8, holds "giantadid";
     * "" when the file has no such block or pair.
     */
    public static String getApkSigningBlock(File apk) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apk, "r");
            long length = raf.length();
            if (length < EOCD_MIN) return "";
            // End of central directory: searched backwards over the longest possible comment
            int tailLen = (int) Math.min(length, EOCD_MIN + 0xffff);
            byte[] tail = new byte[tailLen];
            raf.seek(length - tailLen);
            raf.readFully(tail);
            ByteBuffer tb = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            // The search starts 22 bytes before the end so a whole record fits, and runs backwards
            // so the record nearest the end is found first.
            for (int i = tailLen - EOCD_MIN; i >= 0; i--) {
                if (tb.getInt(i) == EOCD_SIG) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) return "";
            // Offset 16 of the record holds the central directory offset as an unsigned 32-bit
            // value.
            long cdOffset = tb.getInt(eocd + 16) & 0xffffffffL;
            // At least 32 bytes must lie before the central directory: the 24-byte footer plus the
            // leading 8-byte size.
            if (cdOffset < 32 || cdOffset > length) return "";
            // Footer: size of block (8) + magic (16) just before the central directory
            byte[] footer = new byte[24];
            raf.seek(cdOffset - 24);
            raf.readFully(footer);
            if (!BLOCK_MAGIC.equals(new String(footer, 8, 16, UTF8))) return "";
            long blockSize = ByteBuffer.wrap(footer, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
            // blockSize excludes the leading 8-byte size field. For example, cdOffset 4096 and
            // blockSize 1000 put the block start at 3088.
            long blockStart = cdOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) return "";
            // The pairs lie between the leading size and the 24-byte footer, which is blockSize -
            // 24 bytes.
            byte[] pairs = new byte[(int) (blockSize - 24)];
            raf.seek(blockStart + 8);
            raf.readFully(pairs);
            ByteBuffer pb = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            // Each pair is an 8-byte length followed by a 4-byte id and the value, so 12 bytes are
            // needed to read further.
            while (pb.remaining() >= 12) {
                long pairLen = pb.getLong();
                // A length below 4, or one running past the end, stops parsing and gives "".
                if (pairLen < 4 || pairLen > pb.remaining()) break;
                int next = pb.position() + (int) pairLen;
                pb.getInt(); // id
                // The value is the pair length minus the 4-byte id.
                String value = new String(pairs, pb.position(), (int) pairLen - 4, UTF8);
                // The whole trimmed value is returned, including any text before the mark.
                if (value.contains(MARK)) return value.trim();
                pb.position(next);
            }
        } catch (Throwable ignored) {
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    /**
     * Reads the whole file and gives back the run of printable ASCII from "giantadid" on, or ""
     * when the file holds none.
     */
    public static String readApk(File apk) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(apk));
            StringBuilder run = new StringBuilder();
            int b;
            // The file is read byte by byte, so a file without the mark is read to the end.
            while ((b = in.read()) != -1) {
                // Only bytes 0x21 to 0x7e extend a run; any other byte ends it.
                if (b > 0x20 && b < 0x7f) {
                    // Past 256 characters the run keeps going but stores nothing more, so the mark
                    // must start early enough in its run to be kept.
                    if (run.length() < MAX_RUN) run.append((char) b);
                    continue;
                }
                // A run is checked only when it ends.
                if (run.indexOf(MARK) >= 0) return run.substring(run.indexOf(MARK));
                run.setLength(0);
            }
            // This covers a run that reaches the end of the file.
            if (run.indexOf(MARK) >= 0) return run.substring(run.indexOf(MARK));
        } catch (Throwable ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }
}
