/*
 * Extracts a zip archive into a directory from one stream, writing each file as it is read and
 * stopping at the first entry whose resolved path lies outside the target directory.
 */
package com.valmetor.yixiulive.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks every entry of zip under destDir; a zip that can't be read or written out throws.
     */
    public static boolean unzip(File zip, File destDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // Canonical form resolves ".." and links, so the prefix test below compares real
            // locations.
            String destPath = destDir.getCanonicalPath();
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                String outPath = out.getCanonicalPath();
                // Appending the separator keeps a sibling such as "out2" from passing as inside
                // "out"; an entry naming the directory itself passes.
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry outside destination directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries can arrive without their directory entries, so the parents are made
                // here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read ends at the end of the current entry, not of the archive, so each file
                    // gets only its own bytes.
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            // Only success returns; every failure leaves through an IOException.
            return true;
        }
    }
}
