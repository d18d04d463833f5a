package com.bn.nook.reader.commonui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Extends BaseAdapter to construct the list for the bookmarks list.
 */
public class CNPBookmarksListAdapter extends BaseAdapter {
	private ArrayList<CNPBookmarksItemData> mElements;
	private Context mContext;
	private String pageNoLbl;
	private LayoutInflater mInflater;

	/**
	 * The list is kept by reference, not copied, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	public CNPBookmarksListAdapter(Context context, ArrayList<CNPBookmarksItemData> data) {
		mContext = context;
		mElements = data;
		mInflater = LayoutInflater.from(context);
		pageNoLbl = mContext.getResources().getString(R.string.cnp_page_no_lable);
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

		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	public void loadElements(ArrayList<CNPBookmarksItemData> contentList) {
		mElements = contentList;
		notifyDataSetChanged();
	}

	public void clearElements() {
		// Clears the caller's list as well, since it is the same object.
		mElements.clear();
		notifyDataSetChanged();
	}

	/** Populate the list item */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		CNPBookmarksItemData itemData = mElements.get(position);

		if (convertView == null
				|| (itemData.getThumbnail() != null && ((ViewHolder) convertView.getTag()).thumbnail == null)) {
			holder = new ViewHolder();
			// The layout is chosen when a row is inflated; a plain row is not reused for a
			// thumbnail item, so a new row is inflated for it.
			if (itemData.getThumbnail() != null) {
				convertView = mInflater.inflate(R.layout.cnp_bookmarks_listitem_with_thumbnail, null);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.cnp_item_thumbnail);
			} else {
			convertView = mInflater.inflate( R.layout.cnp_bookmarks_listitem, null );
            }
            holder.textPageNo = (TextView) convertView.findViewById(R.id.cnp_bookmark_item_pageno);
			holder.textBookmarkContent = (TextView) convertView.findViewById(R.id.cnp_bookmark_item_content);
			convertView.setTag(holder);
		} else {
		  holder = (ViewHolder) convertView.getTag();
		}

        holder.textPageNo.setText(itemData.getPageNo());
		holder.textBookmarkContent.setText(itemData.getBookmarkContent());
		// Only rows inflated with the thumbnail layout have a thumbnail view.
		if(holder.thumbnail != null) {
			if (itemData.getThumbnail() != null){
		    	holder.thumbnail.setVisibility(View.VISIBLE);
		    	try{
		    		holder.thumbnail.setImageBitmap(loadImage(itemData.getThumbnail()));
		    	}catch(Exception e){
		    		// A failed load hides the image instead of failing the row.
		    		holder.thumbnail.setVisibility(View.GONE);
		    	}
		    } else {
		    	holder.thumbnail.setVisibility(View.GONE);
		    }
		}
		return convertView;		
	}
	
	//To be overridden by subclasses to load the thumbnail bitmap
	protected Bitmap loadImage(String thumbnail){
		
		return null;
	}
	
	//We should use the ViewHolder pattern as recommened by Android.
	static class ViewHolder {
		ImageView thumbnail;
		TextView textPageNo;
		TextView textBookmarkContent;
	}
}
