/*
 * Holds a file's base name and its extension without the dot.
 */
package com.lanravex.android.scrd.main;

public class FileNameParts {
    String name;
    String extension;
}
