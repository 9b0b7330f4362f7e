/*
 * Shared flag; MyWorkActivity deletes the history only while it is false.
 */
package com.king.wifiqrcodescanner.dp;

public class AppHelper {

    public static boolean list_zero = true;
}
