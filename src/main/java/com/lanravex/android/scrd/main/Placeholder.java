/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanravex.android.scrd.main;

public final class Placeholder {
}
