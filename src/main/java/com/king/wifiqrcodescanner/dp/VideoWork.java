/*
 * Fragment that lists saved history entries from DBHelper in reverse of the order the database
 * returns. Its list, views, activity and database are static, so reset_list can refresh the screen
 * without an instance. onCreateView must run first because reset_list reads every field it sets.
 */
package com.king.wifiqrcodescanner.dp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

public class VideoWork extends Fragment {

    public static Activity act;
    public static ArrayList<NoteListClass> notelistclass = new ArrayList<>();
    public static ListView Notelist;
    public static TextView noList;
    public static DBHelper db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.video_fregment, container, false);

        db = new DBHelper(getActivity());

        Notelist = mView.findViewById(R.id.Notelist);

        noList = mView.findViewById(R.id.noList);
        act = getActivity();

        reset_list();

        return mView;
    }

    /**
     * Reloads from the database and either shows the empty label with no adapter or sets a new
     * adapter. It also updates the delete-all icon on MyWorkActivity and AppHelper.list_zero to
     * match, so both depend on MyWorkActivity already being set up.
     */
    public static void reset_list() {

        // Clears the old list object before the field is replaced by the new query result.
        notelistclass.clear();
        notelistclass = db.getHistoryList();
        Collections.reverse(notelistclass);

        if (notelistclass.size() == 0) {

            noList.setVisibility(View.VISIBLE);

            Notelist.setAdapter(null);

            MyWorkActivity.delete_all_img.setVisibility(View.GONE);

            AppHelper.list_zero = true;

        } else {

            noList.setVisibility(View.GONE);

            NoteListAdapter noteListAdapter = new NoteListAdapter(act, notelistclass);

            Notelist.setAdapter(noteListAdapter);

            AppHelper.list_zero = false;

            MyWorkActivity.delete_all_img.setVisibility(View.VISIBLE);

        }

    }

}
