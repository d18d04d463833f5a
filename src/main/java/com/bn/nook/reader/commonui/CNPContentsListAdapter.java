package com.bn.nook.reader.commonui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.ListIterator;

/**
Describes an adapter to map each item of the contents of the CPN into a View.
*/
public class CNPContentsListAdapter extends BaseAdapter	{
	
    private final static String TAG = CNPContentsListAdapter.class.getSimpleName();
	// List of elements to add to the ListView
	private ArrayList<CNPContentsItemData> mElements;
	private Context					mContext;
	private LayoutInflater mInflater;

	/**
	 * @param context - Application context
	 * @param data - Data array
	 */
	public CNPContentsListAdapter(Context context, ArrayList<CNPContentsItemData> data)	{
        // The list is kept by reference; clearElements empties the caller's list too.
        mContext = context;
		mElements = data;		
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
		return position;
		}
	
	
	/**
	 * @param contentList - New list from which to populate the ListView
	 * Populate the ListView
	 */
	public void loadElements(ArrayList<CNPContentsItemData> contentList){
		mElements = contentList;
		notifyDataSetChanged();
	}
	
	/**
	 * Easier to clear the elements here.
	 */
	public void clearElements(){
		mElements.clear();
		notifyDataSetChanged();
	}

    /**
     * Clears every flag first so only one entry is current; an index out of range throws after the
     * flags are cleared.
     */
    public void setCurrentChpaterIndex(int index) {
        resetCurrentChapterIndex();
        mElements.get(index).setCurrentChapter(true);
        notifyDataSetChanged();
    }

    private void resetCurrentChapterIndex() {
        ListIterator<CNPContentsItemData> listIterator = mElements.listIterator();
        while (listIterator.hasNext()) {
            listIterator.next().setCurrentChapter(false);
        }
    }


    /** Populate a single list item */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		

        ViewHolder holder;
        CNPContentsItemData item = mElements.get(position);

        if(convertView == null
                || (((ViewHolder) convertView.getTag()).thumbnail != null) != (item.getThumbnail() != null)) {
            holder = new ViewHolder();
            // The layout is fixed when a row is inflated; a recycled row of the other layout is
            // inflated anew, and a row's fields are checked for null below.
            if (item.getThumbnail() != null) {
                convertView = LayoutInflater.from(mContext).inflate (R.layout.cnp_contents_listitem_extended, null);
                convertView.setBackgroundResource(R.drawable.cnp_nav_listitem_bkg);
                holder.textSummary = (TextView) convertView.findViewById(R.id.cnp_item_chapter_summary);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.cnp_item_chapter_thumbnail);
            } else {
                convertView = LayoutInflater.from(mContext).inflate (R.layout.cnp_contents_listitem, null);
                convertView.setBackgroundResource(R.drawable.cnp_nav_listitem_bkg);
            }

            holder.textChapterNo = (TextView) convertView.findViewById(R.id.cnp_item_chapter_no);
            holder.textChapterName = (TextView) convertView.findViewById(R.id.cnp_item_chapter_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            if (holder.textChapterNo != null) {
                holder.textChapterNo.setText(item.getChapterNo());
            }

			// Change the fontface to BOLD only for the Main Chapters/TOC
             if(!item.getChapterName().regionMatches(0, "     ", 0, 5)) {
                holder.textChapterName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
			} else {
				holder.textChapterName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL);
			}
            holder.textChapterName.setText(item.getChapterName());

            // The highlight is drawn only on plain rows, whose background must be reset on every
            // bind because rows are recycled.
            if (holder.thumbnail == null) { // Without thumbnails, highlight the current chapter
                if (item.isCurrentChapter()) {
                    convertView.setBackgroundColor(0x88999999);
                } else {
                    // Fully transparent, replacing the list item drawable set at inflation.
                    convertView.setBackgroundColor(0x0000000);
                }

            }

            if (holder.thumbnail != null) {
                if (item.getThumbnail() != null) {
                    try {
                        // loadImage may throw; the image is then hidden instead of the row
                        // failing.
                        holder.thumbnail.setImageBitmap(loadImage(item.getThumbnail()));
                        holder.thumbnail.setVisibility(View.VISIBLE);
                        holder.thumbnail.invalidate();
                    } catch (Exception e) {
                        holder.thumbnail.setVisibility(View.GONE);
                    }
                } else {
                    holder.thumbnail.setVisibility(View.GONE);
                }
            }

		    // Only the extended layout has a summary view; a null summary hides it.
		    if (holder.textSummary != null) {
                if (item.getSummary()!= null){
                    holder.textSummary.setText(item.getSummary());
                    holder.textSummary.setVisibility(View.VISIBLE);
                } else {
                    holder.textSummary.setVisibility(View.GONE);
                }
		    }

        }
		return convertView;
		}

	/**
	 * Returns null here, so without an override the thumbnail shows empty.
	 */
	protected Bitmap loadImage(String thumbnail){
		// Overridden by subclasses to load the thumbnail bitmap
		return null;
	}

	// Design a cached viewholder pattern as recomended by Android
	static class ViewHolder {
		TextView textChapterNo;
		TextView textChapterName;
		TextView textSummary;
		ImageView thumbnail;

		}
	};
