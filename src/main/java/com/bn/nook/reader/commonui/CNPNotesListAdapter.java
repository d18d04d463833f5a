package com.bn.nook.reader.commonui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/*****************************************************************************************
    Extends BaseAdapter to construct the list for the notes list
 ******************************************************************************************/	
public class CNPNotesListAdapter extends BaseAdapter	{

	private ArrayList<CNPNotesItemData> mElements;
	private Context mContext;
	private LayoutInflater mInflater;

	
	/**
	 * @param context - Application context
	 * @param data - data array
	 */
	public CNPNotesListAdapter(Context context, ArrayList<CNPNotesItemData> data)
		{
		mContext = context;
		mElements = data;
		// Created once so getView does not look it up for every row.
		mInflater = LayoutInflater.from( context );		// initialize inflater for GetView
		}

	
	@Override
	public int getCount() {
		return mElements.size();
		}

	
	@Override
	public Object getItem(int position) {
		return mElements.get(position);
		}

	
	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when the list changes.
		return position;
		}

	
	/**
	 * @param contentList - New list from which to populate the ListView
	 * Populate the ListView
	 */
	public void loadElements(ArrayList<CNPNotesItemData> contentList){
		mElements = contentList;
		notifyDataSetChanged();
		}	
	
	
	/**
	 * Easier to clear the elements here.
	 */
	public void clearElements(){
		// Also empties the list passed in, since it is held by reference.
		mElements.clear();
		notifyDataSetChanged();
		}
	

	/**Populate the list item */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		CNPNotesItemData itemData = mElements.get(position);	

		if(convertView == null) {
			// A single layout for all rows, so recycled rows always have all four text views.
			convertView = mInflater.inflate( R.layout.cnp_notes_listitem, null );
			holder = new ViewHolder();
			holder.textPageNo = (TextView) convertView.findViewById(R.id.cnp_note_item_pageno);
			holder.textTimeStamp = (TextView) convertView.findViewById(R.id.cnp_note_item_time);
			holder.textHighlightContent = (TextView) convertView.findViewById(R.id.cnp_note_item_highlight_content);
			holder.textNoteContent = (TextView) convertView.findViewById(R.id.cnp_note_item_note_content);
			convertView.setTag(holder); 	
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on every bind so recycled rows show no stale text.
		holder.textPageNo.setText(itemData.getPageNo());
		holder.textTimeStamp.setText(itemData.getTimestampString());
		holder.textHighlightContent.setText(itemData.getHighlightContent());
		holder.textNoteContent.setText(itemData.getNoteContent());
		return convertView;		
		}	
	
	//Design a cached view holder pattern as recommended by Android.
	static class ViewHolder {
		TextView textPageNo;
		TextView textTimeStamp;
		TextView textHighlightContent;
		TextView textNoteContent;
	}
}
