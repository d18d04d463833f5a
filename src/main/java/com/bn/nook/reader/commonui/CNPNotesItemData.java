package com.bn.nook.reader.commonui;

/***************************************************************************************** 
 * Contains data corresponding to one note or highlight, shown by CNPNotesListAdapter
 * The nature of data structures used for items is dependent on implementing application
 *****************************************************************************************/
public class CNPNotesItemData	
	{		
	/**
	 * All fields are plain strings stored as given; none are parsed or checked.
	 */
	private String 		mPageNo;								// Page number
	private String		mTimestamp;								// Time stamp
	private String		mHighlightContent;
	private String		mNoteContent;
	private int			mItemId;								// Item ID, assigned after adding the item
	/**
	 * Set only through the setter; the constructors leave the start and end locations null.
	 */
	private String		mRMSDKStartLoc;							// Start location of the highlight
	private String		mRMSDKEndLoc;							// End location of the highlight
	/**
	 * Stays null unless set.
	 */
	private String		mSearchText;							// search text
	private Object		mAppObj;								// Application specific object
	
    // Use this Ctor for Notes List
	public CNPNotesItemData(int id, String pageNo, String timeStamp, String highlights, String notes)
		{
		mItemId = id;
		setPageNo(pageNo);
		setTimestamp(timeStamp);
		setHighlightContent(highlights);
		setNoteContent(notes);
		setAppObj(null);
		}

	public CNPNotesItemData(int id, String pageNo, String timeStamp, String highlights, 
			String notes, Object newObj)
		{
		// Sets the list fields and a null app object before storing the given one.
		this(id, pageNo, timeStamp, highlights, notes);
        setAppObj(newObj);
		}		

	// Set Application specific object
	public void setAppObj(Object appObj)	{
		mAppObj = appObj;	
		}
	// Get Application specific object
	public Object getAppObj()	{
		return mAppObj;	
		}

	// Set item ID
	public void setItemId(int itemId)	{
		mItemId = itemId;	
		}
	// Get item ID
	public int getItemId()	{
		return mItemId;	
		}
	
	// Set page number
	public void setPageNo(String pageNo)	{
		mPageNo = pageNo;				
		}
	// Get page number
	public String getPageNo()	{
		return mPageNo;				
		}

	public void setTimestamp(String timeStamp)	{
		mTimestamp = timeStamp;				
		}
	// Get Time Stamp
	public String getTimestampString()	{
		return mTimestamp;				
		}

	// Set HighlightContent
	public void setHighlightContent(String highlights)	{
		mHighlightContent = highlights;				
		}
	// Get HighlightContent 
	public String getHighlightContent()	{
		return mHighlightContent;				
		}

	// Set NoteContent
	public void setNoteContent(String notes)	{
		mNoteContent = notes;				
		}
	// Get NoteContent 
	public String getNoteContent()	{
		return mNoteContent;				
		}

	// Set SDK Start Location
	public void setRMSDKStartLoc(String loc)	{
		mRMSDKStartLoc = loc;				
		}
	// Get SDK Start Location 
	public String getRMSDKStartLoc()	{
		return mRMSDKStartLoc;				
		}

	// Set SDK End Location
	public void setRMSDKEndLoc(String loc)	{
		mRMSDKEndLoc = loc;				
		}
	// Get SDK End Location 
	public String getRMSDKEndLoc()	{
		return mRMSDKEndLoc;				
		}

	
	// Set  Search text 
	public void setSearchText(String s)	{
		mSearchText = s;			
		}
	// Get Search text
	public String getSearchText()	{
		return mSearchText;			
		}
	
	@Override
	public String toString()
		{
		// Prints "null" for fields never set, e.g. locations from the constructors.
		return ("p: "+mPageNo+" Start: "+mRMSDKStartLoc+" End: "+mRMSDKEndLoc+" Note: "+mNoteContent);
		}
	
	} // End CNPNotesItemData
