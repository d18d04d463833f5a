/*
 * A notes tab that inflates cnp_notes_tab into itself and exposes the ListView found there;
 * callers hand it a list of CNPNotesItemData, which it wraps in a CNPNotesListAdapter for that
 * ListView.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

public class CNPNotesTabView extends FrameLayout {
    private ListView mListView;

    public CNPNotesTabView(Context context) {
        super(context);

        InflateView();
    }

    public CNPNotesTabView(Context context, AttributeSet att) {
        super(context, att);

        InflateView();
    }
    
    private void InflateView() {
        LayoutInflater inflater;
        String infService = Context.LAYOUT_INFLATER_SERVICE;

        inflater = (LayoutInflater) getContext().getSystemService(infService);
        inflater.inflate(R.layout.cnp_notes_tab, this, true);
        
        mListView = (ListView)findViewById(R.id.notes_list);
    }

    public ListView getNotesListView() {
        return mListView;
    }

    /**
     * Builds a new adapter on each call, replacing the previous one; a null list leaves whatever
     * adapter the ListView already had.
     */
    public void populateNotesList(ArrayList<CNPNotesItemData> notesList) {
        if(notesList != null) {
            CNPNotesListAdapter listAdapter = new CNPNotesListAdapter(this.getContext(), notesList);
            mListView.setAdapter(listAdapter);            
        }
    }
}
