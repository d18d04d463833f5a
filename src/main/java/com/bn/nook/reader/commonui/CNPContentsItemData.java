package com.bn.nook.reader.commonui;

/**
Contains data corresponding to one chapter entry of the contents list
The nature of data structures used for items is dependent on implementing application
*/
public class CNPContentsItemData	
	{		
	private String 		mChapterNo;								// Chapter number
	private String		mChapterName;								// Chapter name
	private int			mItemId;								// Item ID, assigned after adding the item
	/**
	 * Zero is the top level.
	 */
	private int			mSubChapterLevel = 0;					// Level of sub chapter
	private Object		mAppObj;								// Application specific object
	private String		mSummary;								// Show summary for listitem if exist
	private String 		mThumbnail;								// Show thumbnail of the chapter if exist
	/**
	 * Set through the adapter so that at most one entry is marked.
	 */
	private boolean     mCurrentChapter = false;                // Current chapter
	
	/**
	 * Leaves every field at its default; the chapter name stays null, which the adapter's getView
	 * cannot handle.
	 */
	public CNPContentsItemData() { }

	
	
	/**
	 * CTor to build simplest Contents item
	 * @param itemId - unique identifier
	 * @param chapterNo - chapter number
	 * @param chapterName - chapter name
	 */
	public CNPContentsItemData(int itemId, String chapterNo, String chapterName)
		{
		mItemId = itemId;
		setChapterNo(chapterNo);
		setChapterName(chapterName);
		setAppObj(null);
		}

	
	
	/** CTor builds CNPContentsItemData object for a sub-chapter list item
	 * @param id
	 * @param chaptNo
	 * @param chaptName
	 * @param subLevel
	 */
	public CNPContentsItemData(int id, String chaptNo, String chaptName, int subLevel)
		{
		// Sets id, number, name and a null app object before the level.
		this(id, chaptNo, chaptName);	// uses CTor for simple item
		setSubChapterLevel(subLevel);
		}

	/**
	 * CTor for item data with an application specific object
	 * @param id
	 * @param chaptNo
	 * @param chaptName
	 * @param newObj
	 */
	public CNPContentsItemData(int id, String chaptNo, String chaptName, Object newObj)
		{
		// Replaces the null app object set by the simple constructor.
		this(id, chaptNo, chaptName);	// uses simple CTor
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
	
	// Set sub-chapter level
	public void setSubChapterLevel(int subChapterLevel)	{
		// Not range-checked; any int is stored.
		mSubChapterLevel = subChapterLevel;				
		}
	// Get sub-chapter level
	public int getSubChapterLevel()	{
		return mSubChapterLevel;				
		}

	// Set chapter no
	public void setChapterNo(String chaptNo)	{
		mChapterNo= chaptNo;				
		}
	// Get chapter no
	public String getChapterNo()	{
		return mChapterNo;				
		}

	// Set chapter name
	public void setChapterName(String chaptName)	{
		// The adapter treats a name starting with five spaces as a sub-chapter and shows it in
		// normal weight.
		mChapterName= chaptName;				
		}
	// Get chapter name 
	public String getChapterName()	{
		return mChapterName;				
		}
	
	public void setSummary(String summary){mSummary = summary;}
	
	public String getSummary(){return mSummary;}
	
	/**
	 * A non-null thumbnail makes the adapter inflate the extended layout with summary and
	 * thumbnail.
	 */
	public String getThumbnail() { return mThumbnail;}
	
	public void setThumbnail(String thumbnail) { mThumbnail = thumbnail;}
	
	/**
	 * Drives the row highlight only in rows without a thumbnail view.
	 */
	public void setCurrentChapter(boolean currChapter) { mCurrentChapter = currChapter;}
	
	public boolean isCurrentChapter() { return mCurrentChapter;}

	}
