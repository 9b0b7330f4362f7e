/*
 * One history row: its title and its stored code text.
 */
package com.king.wifiqrcodescanner.dp;

public class NoteListClass {

    public String title, text;

    public NoteListClass(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
