/*
 * Static helpers for splitting or stripping a file name's extension and for turning a byte count
 * into a short size string.
 */
package com.lanravex.android.scrd.main;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
    final private static String[] sizeUnits = new String[]{"B", "KB", "MB", "GB", "TB"};
    final private static DecimalFormat sizeFormat = new DecimalFormat("##0");

    public static FileNameParts splitFileName(File file) {
        FileNameParts parts = new FileNameParts();
        String baseName = file.getName();
        int extIndex = baseName.lastIndexOf(".");

        // The last dot splits: "clip.v2.mp4" gives "clip.v2" and "mp4"; no dot gives an empty
        // extension.
        if(extIndex != -1) {
            parts.name = baseName.substring(0, extIndex);
            parts.extension = baseName.substring(extIndex + 1, baseName.length());
        } else  {
            parts.name = baseName;
            parts.extension = "";
        }
        return parts;
    }

    public static String formatFileSize(long bytes) {
        String result = "0";

        if(bytes > 0) {
            // digitGroup is the base-1024 exponent: 5,000,000 bytes gives 2, so 4.77 rounds to "5
            // MB"; zero or negative input stays "0" with no unit.
            int digitGroup = (int) (Math.log10(bytes) / Math.log10(1024));
            result = sizeFormat.format(bytes / Math.pow(1024, digitGroup)) + " " + sizeUnits[digitGroup];
        }

        return result;
    }
    public static String stripExtension(String filename) {

        // Removes the final dot and what follows it: "a.b.mp4" becomes "a.b".
        return filename.replaceFirst("[.][^.]+$", "");
    }
}
