package com.bn.nook.reader.commonui;

/**
	Contains data corresponding to one bookmark, shown by CNPBookmarksListAdapter
	The nature of data structures used for items is dependent on implementing application
*/
public class CNPBookmarksItemData	
	{		
	private String 		mPageNo;								// Page number
	private String 		mBookmarkContent;						// Bookmark content
	private int			mItemId;								// Item ID, assigned after adding the item
	private Object		mAppObj;								// Application specific object
	/**
	 * Null means no thumbnail; the list adapter then inflates the layout without an image.
	 */
	private String 		mThumbnail = null;	
	
	/**
	 * Use this constructor with pageno and bookmark content
	 * @param id
	 * @param pageNo
	 * @param bookmarkContent
	 */
	public CNPBookmarksItemData(int id, String pageNo, String bookmarkContent)
		{
		// The id is stored as given; nothing here checks it for uniqueness.
		mItemId = id;
		setPageNo(pageNo);
		setBookmarkContent(bookmarkContent);
		setAppObj(null);
		}

	public CNPBookmarksItemData(int id, String pageNo,String bookmarkContent, Object newObj)
		{
		// Delegates so the fields are set the same way, then replaces the null app object.
		this(id, pageNo, bookmarkContent);
		setAppObj(newObj);
		}
	
	/**
	 * Use this constructor with thumbnail and bookmark content
	 * @param id
	 * @param pageNo
	 * @param bookmarkContent
	 * @param thumbInfo
	 */
	public CNPBookmarksItemData(int id, String pageNo, String bookmarkContent, String thumbInfo){
		// Sets the thumbnail, so the adapter picks the thumbnail layout for a newly inflated row.
		mItemId = id;
		setPageNo(pageNo);
		setBookmarkContent(bookmarkContent);
		setThumbnail(thumbInfo);
		setAppObj(null);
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

	public void setBookmarkContent(String bookmark)	{
		mBookmarkContent= bookmark;				
		}
	// Get bookmark content
	public String getBookmarkContent()	{
		return mBookmarkContent;				
		}
	
	/**
	 * Null when no thumbnail was given.
	 */
	public String getThumbnail() { return mThumbnail;}
	
	public void setThumbnail(String thumbnail) { mThumbnail = thumbnail;}
	
	}
