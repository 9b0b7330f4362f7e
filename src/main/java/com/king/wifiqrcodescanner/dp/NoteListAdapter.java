/*
 * Shows NoteListClass rows in the two-line platform list item, with the title above the text.
 */
package com.king.wifiqrcodescanner.dp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class NoteListAdapter extends ArrayAdapter<NoteListClass> {

    public NoteListAdapter(Activity activity, ArrayList<NoteListClass> notelistclass) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, notelistclass);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call fills text1 with the item's toString; both lines are then set from the
        // item on every call, recycled views included.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).text);
        return view;
    }
}
