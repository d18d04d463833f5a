package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
Inflates layout cnp_contents_tab, which contains a ListView to which to attach a list,
builds a ListView containing the contents of the CNP, or incorporates a ListView adapter to act
as the source of the ListView
Creation of the view via new CNPContentsTabView(context, chapterList)
Get a link to the ListView via the call getContentsListView()
*/
public class CNPContentsTabView extends FrameLayout	{
	
	private ListView 							mListView;		// ListView to which to attach list
	
	/** Constructor
	@param context				Application context	
	*/
	public CNPContentsTabView(Context context)	{
		super(context);
		InflateView();
		}


	/** Constructor
	@param context	Application context	
	@param att		Attributes
	*/
	public CNPContentsTabView(Context context,  AttributeSet att) {
		super(context, att);
		InflateView();
		}
	
	
	
	public CNPContentsTabView(Context context, ArrayList<CNPContentsItemData> chapterList) {
		super(context);
		InflateView();
		populateChapterList(chapterList);
	}
	

	/**Inflate the layout	 */
	private void InflateView() 	{
		LayoutInflater inf = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout to this view, so findViewById below finds its list.
		inf.inflate(R.layout.cnp_contents_tab, this, true);		//link to main layout for this view
		mListView = (ListView)findViewById(R.id.table_of_contents_list);
		}
	
	

	/** Get the ListView object holding the contents
	@return ListView object
	*/
	public ListView getContentsListView()	{
		return mListView;	
		}


	public void populateChapterList(ArrayList<CNPContentsItemData> chapterList) {
		// A null list leaves the current adapter untouched.
		if(chapterList != null){
			mListView.setAdapter(new CNPContentsListAdapter(getContext(), chapterList));
		}
	}
	
	/**
     * @param adapter Populate this list
     */
    public void populateChapterList(CNPContentsListAdapter adapter){
    	// A null adapter leaves the current one untouched.
    	if(adapter != null){
    		mListView.setAdapter(adapter);
    	}
    }
		
	
	};
