/*
 * Layers reading interactions over the page view: word and range selection with drag handles, link
 * taps, menus for existing highlights, note editing, dictionary lookup, image double-tap and a
 * loading spinner. Touch callbacks turn screen positions into page coordinates by subtracting the
 * view delta and a top offset. They then either act at once or post a message to the inner
 * UiHandler, which asks the native interface for bounding boxes and stores them as drawables.
 * dispatchDraw paints whichever box list is active and moves the two handles to its ends. A long
 * press starts word mode, move events grow the selection, the release opens the action popup, and
 * clearAllHighlightSelection returns that state to idle. One shared instance is built lazily and
 * released by onDestroy, and onCreate must run before drawing or placement code reads
 * mDisplayMetrics.
 */
package com.bn.nook.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bn.nook.model.product.Products;
import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.addons.search.AddOnSearch;
import com.bn.nook.reader.common.enhanced.BookImage;
import com.bn.nook.reader.common.enhanced.EpubVideo;
import com.bn.nook.reader.common.enhanced.ReaderVideoView;
import com.bn.nook.reader.common.interfaces.ReaderMainViewInterface;
import com.bn.nook.reader.common.interfaces.ReaderVideoViewInterface;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Note;
import com.bn.nook.reader.common.model.Page;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.model.TextSettings;
import com.bn.nook.reader.common.providers.DictionaryLookupHelper;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.reader.common.ugc.UGCAnnotation;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.common.util.Helper;
import com.bn.nook.reader.commonui.HighlightHandleView;
import com.bn.nook.reader.commonui.HighlightMenuActionInterface;
import com.bn.nook.reader.commonui.HighlightMenuView;
import com.bn.nook.reader.commonui.HighlightsPopupView;
import com.bn.nook.reader.commonui.LookupActionInterface;
import com.bn.nook.reader.commonui.LookupView;
import com.bn.nook.reader.commonui.ReaderCommonUIConstants;
import com.bn.nook.reader.commonui.ViewNoteView;
import com.bn.nook.util.CommonLaunchUtils;
import com.bn.nook.util.FileUtils;
import com.bravo.util.AdobeNativeInterface;
import com.lorvoro.videoui.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ReaderMainView extends RelativeLayout implements LookupActionInterface, ReaderMainViewInterface
{
	private static final String TAG = ReaderMainView.class.getSimpleName();

	/**
	 * Shared instance handed out by getInstance; onDestroy clears it only when it still points at
	 * the view being destroyed.
	 */
	private static ReaderMainView sInstance;
	private Context mContext;
	/**
	 * Translucent boxes for a range selection, one per line segment. When this list is non-empty
	 * it wins over the link boxes and the single-word drawable in dispatchDraw.
	 */
	private ArrayList<ShapeDrawable> mElements;
	/**
	 * Gray boxes of the link under the last tap; dispatchDraw paints them only while mElements is
	 * empty.
	 */
	private ArrayList<ShapeDrawable> mLinkElements;
	/**
	 * Height of the current line in pixels. It starts at 50 and is reset from each word box in
	 * addHighlightHandles.
	 */
	private int mLineHeight;
	private PopupWindow mHighlightsPopup;
	private PopupWindow mChickletPopup;
	private HighlightsPopupView mHighlightsPopupView;
	/**
	 * Single-word highlight, painted when neither box list has entries; clearing sets its bounds
	 * to an empty rectangle.
	 */
	private ShapeDrawable mDrawable;
	/**
	 * Annotation whose note is open in the view-note panel; its icon gets the normal image back on
	 * the next tap or note click.
	 */
	private UGCAnnotation mCurrentAnnotation = null;

	/**
	 * Lazily builds the single view on first use from the current reader activity. onDestroy
	 * clears the shared instance, so the next call builds a fresh view.
	 */
	public static ReaderMainView getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new ReaderMainView(ReaderApplication.getActivity());
		}
		return sInstance;
	}

	/**
	 * Current selection corners in page coordinates, before the view delta is added. During a drag
	 * one pair follows the finger and the other stays on the anchor word.
	 */
	private double mXStartHL;
	private double mYStartHL;
	private double mXEndHL;
	private double mYEndHL;
	/**
	 * Height of the first word box. Half of it is added or removed to turn a box edge into a point
	 * at mid-line.
	 */
	private double mWordBboxHeight;
	/**
	 * Number of links on the current page, set by onPage and walked by linkIndexAt.
	 */
	private int mLinkCount;

	/**
	 * Box of the word picked by the long press, kept as the fixed anchor while the selection is
	 * dragged. For a word split across lines, the end comes from the last box.
	 */
	private double mXWordStart;
	private double mYWordStart;
	private double mXWordEnd;
	private double mYWordEnd;
	/**
	 * True when the word box query returned more than one box, meaning the word spans lines.
	 */
	private boolean mIsSoftHyphenatedWord;

	/**
	 * Counts move events and is used to thin out how often a new highlight request is posted.
	 */
	private int mDragCount;

	/**
	 * mIsHighlightWord is set while the finger is still down after a long press. mIsHighlight is
	 * set once a word or range is selected and is being extended or acted on.
	 */
	private boolean mIsHighlight;
	private boolean mIsHighlightWord;
	/**
	 * True when the drag extends the selection after the anchor word, false when it extends before
	 * it.
	 */
	private boolean mIsExpandDown;

	private TextView mZoomBubble;
	private RelativeLayout.LayoutParams mZoomBubbleLp;

	private HighlightHandleView mStartHandle;
	private HighlightHandleView mEndHandle;
	private RelativeLayout.LayoutParams mStartLp;
	private RelativeLayout.LayoutParams mEndLp;

	private ShapeDrawable mLinkDrawable;
	private ViewGroup mLayout;

	/**
	 * Handle positions as layout margins; mStartX and mStartY are also passed to
	 * showChickletPopup.
	 */
	private int mStartX;
	private int mStartY;
	private int mEndX;
	private int mEndY;
	
	/**
	 * Offset between raw screen coordinates and page coordinates from the last long press or tap;
	 * showChickletPopup adds it back to page y values.
	 */
	private PointF mDelta;

	/**
	 * Word or text used for lookup and search; isLink resets it to empty on every call.
	 */
	private String mLookupWord;

	private DisplayMetrics mDisplayMetrics;
	private double[] mLinkBoxes;
	private DictionaryLookupHelper mDbLookup;

	private int mXTouchPos;
	private int mYTouchPos;

	private LookupView mLookupView;
	private AddNote mAddNote;
	private ViewNoteView mViewNote;

	private HighlightMenuView mHighlightMenu;
	/**
	 * Lets the lookup button act; it is set back to true whenever a word selection starts or ends.
	 */
	private boolean mIsLookupValid = true;

	private ReaderCommonUIConstants mUIConstants = ReaderCommonUIConstants.getInstance();

	/**
	 * Runs selection and link work posted from the touch callbacks on the thread that built the
	 * view, and records the handled command in mUICommand.
	 */
	private class UiHandler extends Handler
	{
		private static final int SHOW_HIGHLIGHT_CMD = 101;
		private static final int HIGHLIGHT_WORD_CMD = 102;
		private static final int HIGHLIGHT_LINK_CMD = 103;
		private static final int HIGHLIGHT_URL_LINK_CMD = 104;

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SHOW_HIGHLIGHT_CMD:
				{
					// Range selection: the bundle holds the start and end points. The native call
					// returns line boxes as groups of four values (left, top, right, bottom), and
					// each box is shifted by the rounded delta back into screen space.
					mUICommand = SHOW_HIGHLIGHT_CMD;
					Bundle xy = msg.getData();
				
					double[] xyArray = xy.getDoubleArray("xy");
					double[] dxy = AdobeNativeInterface.getLineBoundingBox(xyArray[0], xyArray[1], xyArray[2], xyArray[3]);
					if (dxy != null)
					{
						int dxyLen = dxy.length;
						int deltaX = 0, deltaY = 0;
						float[] xyDeltaArray = xy.getFloatArray("delta");
						
						if (xyDeltaArray != null)
						{

							deltaX = Math.round(xyDeltaArray[0]);
							deltaY = Math.round(xyDeltaArray[1]);

						}
						// Example: two lines give eight values, so the loop runs at indices 0 and
						// 4 and adds two boxes.
						for (int boxIndex = 0; boxIndex < dxyLen; boxIndex += 4)
						{
							dxy[boxIndex] = dxy[boxIndex] + deltaX;
							dxy[boxIndex + 1] = dxy[boxIndex + 1] + deltaY;
							dxy[boxIndex + 2] = dxy[boxIndex + 2] + deltaX;
							dxy[boxIndex + 3] = dxy[boxIndex + 3] + deltaY;

 							// Offsets are added after the delta because the boxes are drawn in
 							// view coordinates.
 							addHighlightBoxes((int) dxy[boxIndex] + getHighlightXOffsetValue(),
									(int) dxy[boxIndex + 1] + getHighlightYOffsetValue(),
									(int) dxy[boxIndex + 2] + getHighlightXOffsetValue(), (int) dxy[boxIndex + 3] + getHighlightYOffsetValue());

						}
					}
					break;
				}

				case HIGHLIGHT_WORD_CMD:
				{
					// Word selection: the word box is stored in page coordinates before the delta
					// is applied, so later native calls with these values hit the same text.
					mUICommand = HIGHLIGHT_WORD_CMD;
					Bundle xyloc = msg.getData();
					double[] xylocArray = xyloc.getDoubleArray("xy");

					float[] xyDeltaArray = xyloc.getFloatArray("delta");

					double[] dxy = AdobeNativeInterface.getWordBoundingBox(xylocArray[0], xylocArray[1]);
					
					if (dxy != null && dxy.length >= 4)
					{
						mXStartHL = dxy[0];
						mYStartHL = dxy[1];
						mXWordStart = dxy[0];
						mYWordStart = dxy[1];

						mXEndHL = dxy[2];
						mYEndHL = dxy[3];
						// The last two values are the end corner of the final box; they differ
						// from dxy[2] and dxy[3] only when the word wraps.
						mXWordEnd = dxy[dxy.length - 2];
						mYWordEnd = dxy[dxy.length - 1];

						// Example: a box from y 100 to y 140 gives 40.
						mWordBboxHeight = (int) (mYEndHL - mYStartHL);

						// isLink also dispatches navigation when the word is a link, so a link
						// under the finger never gets handles.
						if (!isLink((int) mXWordStart, (int) mYWordStart))
						{

							if (xyDeltaArray != null)
							{
								int deltaX = Math.round(xyDeltaArray[0]);
								int deltaY = Math.round(xyDeltaArray[1]);
								dxy[0] = dxy[0] + deltaX;
								dxy[1] = dxy[1] + deltaY;
								dxy[2] = dxy[2] + deltaX;
								dxy[3] = dxy[3] + deltaY;
							}
							// Exactly four values means one box; more means the word was
							// soft-hyphenated across lines.
							if (dxy.length == 4)
							{
								mIsSoftHyphenatedWord = false;
							}
							else
							{
								mIsSoftHyphenatedWord = true;
							}
							addHighlightHandles((int) dxy[0] + getHighlightXOffsetValue(), (int) dxy[1] + getHighlightYOffsetValue(),
									(int) dxy[2] + getHighlightXOffsetValue(), (int) dxy[3] + getHighlightYOffsetValue());
						}
					}
					break;
				}

				case HIGHLIGHT_LINK_CMD:
				{
					// Page link: clears the link boxes and the selection, then asks the activity
					// to go to the link whose index is in arg1.
					mUICommand = HIGHLIGHT_LINK_CMD;
					mLinkElements.clear();
					invalidate();
					clearAllHighlightSelection();

					ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_LINK_CMD, msg.arg1, 0, null);
					break;
				}

				case HIGHLIGHT_URL_LINK_CMD:
				{
					// Web link: does the same clearing, then passes the URL string in obj to the
					// activity.
					mUICommand = HIGHLIGHT_URL_LINK_CMD;
					mLinkElements.clear();
					invalidate();
					clearAllHighlightSelection();

					ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_URL_LINK_CMD, 0, 0, msg.obj);
					break;
				}

				default:
				{
					// Unknown commands reset mUICommand to -1, so lookup and find fall back to
					// mLookupWord.
					mUICommand = -1;
					break;
				}
			}
		}
	};

	private UiHandler mHandler;
	/**
	 * Last command run by UiHandler. Lookup and find re-read the selected text only when it is
	 * SHOW_HIGHLIGHT_CMD.
	 */
	private int mUICommand = -1;
	private RelativeLayout mSpinner;

	private FrameLayout mBodyAnimation;

	private boolean mIsHighlightPopupShown;

	/**
	 * Largest y allowed for a note icon in portrait and in landscape, in pixels, before the
	 * 15-pixel lift in getNoteIcon.
	 */
	private static final int NOTE_ICON_MAX_Y_OFFSET_PORTRAIT = 855;
	private static final int NOTE_ICON_MAX_Y_OFFSET_LANDSCAPE = 445;

	private ReaderMainView(Context context)
	{
		super(context);

		mContext = context;

		inflate(getContext(), R.layout.readerlayout, this);

		// Default line height used to size the handles before any word has been selected.
		mLineHeight = 50;
		mElements = new ArrayList<ShapeDrawable>();
		mLinkElements = new ArrayList<ShapeDrawable>();
		mDrawable = new ShapeDrawable(new RectShape());
		mHandler = new UiHandler();
		mDbLookup = new DictionaryLookupHelper(mContext);
		mLinkDrawable = new ShapeDrawable(new RectShape());
		// Both colors are ARGB with alpha 0x88, so the text stays visible under the boxes.
		mDrawable.getPaint().setColor(0x88F7EF6F);
		mLinkDrawable.getPaint().setColor(0x88BBBBBB);
		// The init calls add children after the inflated layout. initZoomBubbles needs the
		// inflated zoom_bubble view. initHighlightMenuView needs mHighlightMenuActionInterface,
		// whose field initializer runs before the constructor body.
		initLookupView();
		initHighlightMenuView();
		initZoomBubbles();
		initHandles();
		initAddNote();
		initViewNoteView();
	}

	// Common Highlight Functions

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		try
		{
			// Children draw first, so the highlight boxes land on top of them.
			super.dispatchDraw(canvas);

			if (mElements.size() > 0)
			{
				for (int i = 0; i < mElements.size(); i++)
				{
					ShapeDrawable element = mElements.get(i);
					element.draw(canvas);
					// The first box places the start handle centred on its left edge, and the last
					// box places the end handle centred on its right edge. With one box, both
					// happen in the same pass.
					if (i == 0)
					{
						mStartLp = (RelativeLayout.LayoutParams) mStartHandle.getLayoutParams();
						mStartLp.leftMargin = element.getBounds().left - mStartHandle.getMeasuredWidth() / 2;
						mStartLp.topMargin = element.getBounds().top;

						mStartHandle.setLayoutParams(mStartLp);
						mStartHandle.setVisibility(View.VISIBLE);
					}
					if (i == mElements.size() - 1)
					{
						mEndLp = (RelativeLayout.LayoutParams) mEndHandle.getLayoutParams();
						mEndLp.leftMargin = element.getBounds().right - mEndHandle.getMeasuredWidth() / 2;
						mEndLp.topMargin = element.getBounds().top;

						mEndHandle.setLayoutParams(mEndLp);
						mEndHandle.setVisibility(View.VISIBLE);
					}
				}
			}
			else if (mLinkElements.size() > 0)
			{
				for (int i = 0; i < mLinkElements.size(); i++)
				{
					ShapeDrawable element = mLinkElements.get(i);
					if (element != null)
						element.draw(canvas);
				}
			}
			else
			{
				// With no boxes, draws the single-word highlight, which is an empty rectangle
				// after a clear.
				mDrawable.draw(canvas);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Adds one line box of a range selection and moves the end handle to it, so after the
	 * handler's loop the handle sits on the last box. Requires onCreate to have filled
	 * mDisplayMetrics.
	 */
	private void addHighlightBoxes(int xStart, int yStart, int xEnd, int yEnd)
	{
		mEndX = xEnd - mEndHandle.getMeasuredWidth() / 2;
		mEndY = yStart;
		mEndLp = (RelativeLayout.LayoutParams) mEndHandle.getLayoutParams();
		mEndLp.leftMargin = mEndX;
		mEndLp.topMargin = mEndY;
		mEndHandle.setLayoutParams(mEndLp);

		ShapeDrawable boxDrawable = new ShapeDrawable(new RectShape());
		boxDrawable.getPaint().setColor(0x88F7EF6F);
		boxDrawable.setBounds(xStart, yStart, xEnd, yEnd);
		mEndHandle.setHandleHeight(yEnd - yStart);
		
		// Boxes at the very top of the view are not drawn
		if (yStart > 30)
			mElements.add(boxDrawable);		
		// Repaints from the top of the view down to the box bottom, across both the display width
		// and the viewport width.
		invalidate(new Rect(0, 0, mDisplayMetrics.widthPixels, yEnd));
		invalidate(new Rect(0, 0, Reader.getInstance().getViewportWidth(), yEnd));
	}

	/**
	 * Shows the handles and the zoom bubble for a single word and sets the word highlight. It
	 * shows nothing when the native engine reports no word, or when a wrapped word's text holds a
	 * line break.
	 */
	private void addHighlightHandles(int xStart, int yStart, int xEnd, int yEnd)
	{
		mLineHeight = yEnd - yStart;
		mLookupWord = AdobeNativeInterface.getHighlightedWord();
		if (mLookupWord != null && mLookupWord.trim().length() > 0)
		{
			if (mIsSoftHyphenatedWord && mLookupWord.contains("\n"))
			{
				// Do nothing
			}
			else
			{
				mStartX = xStart - mEndHandle.getMeasuredWidth() / 2;
				mStartY = yStart;
				mEndX = xEnd - mEndHandle.getMeasuredWidth() / 2;
				mEndY = yStart;
				mStartHandle.setHandleHeight(mLineHeight);
				mStartHandle.setVisibility(VISIBLE);
				mEndHandle.setHandleHeight(mLineHeight);
				mEndHandle.setVisibility(VISIBLE);
				mStartLp = (RelativeLayout.LayoutParams) mStartHandle.getLayoutParams();
				mStartLp.leftMargin = mStartX;
				mStartLp.topMargin = mStartY;
				mEndLp = (RelativeLayout.LayoutParams) mEndHandle.getLayoutParams();
				mEndLp.leftMargin = mEndX;
				mEndLp.topMargin = mEndY;
				mZoomBubble.setVisibility(View.VISIBLE);
				mZoomBubble.setText(mLookupWord);
				// The bubble sits 100 pixels above the word, clamped to the top edge.
				int zoomYPos = mStartY - 100;
				zoomYPos = (zoomYPos < 0) ? 0 : zoomYPos;
				mZoomBubbleLp.topMargin = zoomYPos;
				// If the bubble would pass the right edge, it is pinned 50 pixels inside it;
				// otherwise it is centred over the word and shifted 10 left. Example: a word from
				// x 200 to 260 with a 160-wide bubble gives 200 - 10 - (160 - 60) / 2 = 140.
				if (mZoomBubble.getMeasuredWidth() + xStart > mDisplayMetrics.widthPixels)
				{
					mZoomBubbleLp.leftMargin = mDisplayMetrics.widthPixels - mZoomBubble.getMeasuredWidth() - 50;
				}
				else
				{
					int xPos = xStart - 10 - (mZoomBubble.getMeasuredWidth() - (xEnd - xStart)) / 2;
					xPos = (xPos < 0) ? 0 : xPos;
					mZoomBubbleLp.leftMargin = xPos;
				}
				mZoomBubble.setLayoutParams(mZoomBubbleLp);
				mStartHandle.setLayoutParams(mStartLp);
				mEndHandle.setLayoutParams(mEndLp);
				// The bubble stays hidden while the action menu is showing.
				if (mHighlightMenu.isShown())
				{
					mZoomBubble.setVisibility(View.GONE);
				}
				mDrawable.setBounds(xStart, yStart, xEnd, yEnd); // Highlight the
																	// word
				invalidate(new Rect(xStart, yStart, xEnd, yEnd));
			}
		}
	}

	/**
	 * Opens an image full screen when a double tap lands inside one of the page's images. Only y
	 * is corrected by the top offset. The bounds test includes the top-left edges and excludes the
	 * bottom-right ones, and the first matching image wins.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		boolean isConsumed = false;
		float x = e.getX();
		float y = e.getY();

		Page currentImagePage = SwipeManager.getInstance().getImagePageWrap();
		if (currentImagePage == null)
		{
			return false;
		}
		Vector<BookImage> bookImages = currentImagePage.getBookImages();
		if (bookImages != null)
		{

			for (BookImage image : bookImages)
			{
				int imageX = image.getX();
				int imageY = image.getY();
				int rawX = (int) x;
				int rawY = ((int) y - getHighlightYOffsetValue());
				if (rawX >= imageX && rawX < imageX + image.getWidth() && rawY >= imageY && rawY < imageY + image.getHeight())
				{
					manageImageFiles(image.getPath());
					startFullScreenImageActivity(image.getPath());
					isConsumed = true;
					break;
				}
			}
		}
		return isConsumed;

	}

	/**
	 * Keeps a history log of at most five opened image paths, most recent last, and makes sure the
	 * image file exists before it is shown. A new path on a full list drops the oldest entry and
	 * deletes its file: [a,b,c,d,e] plus f gives [b,c,d,e,f] with a removed. A path already listed
	 * only moves to the end: c gives [a,b,d,e,c].
	 */
	private void manageImageFiles(String filePath)
	{
		boolean needToOpenImage = true;
		List<String> oldFilePaths = null;
		int currentPosition = -1;
		if (!FileUtils.doesFileExist("/data/logs/image_open_history.log"))
		{
			File f = new File(filePath);
			if (f != null)
			{
				if (!f.exists())
				{
					// Asks the native side to write out the image up to six times, stopping as
					// soon as the file appears.
					for (int i = 0; i < 6; i++)
					{
						AdobeNativeInterface.dumpImageFile();
						if (f != null && f.exists())
						{
							break;
						}
					}
				}
			}
			oldFilePaths = new ArrayList<String>();
			oldFilePaths.add(filePath);
		}
		else
		{
			try
			{
				oldFilePaths = FileUtils.readLines("/data/logs/image_open_history.log");
				for (int i = 0; i < oldFilePaths.size(); i++)
				{
					// Matching ignores case; with duplicates, the last match is the one moved.
					if (oldFilePaths.get(i).equalsIgnoreCase(filePath))
					{
						needToOpenImage = false;
						currentPosition = i;
					}
				}

				if (needToOpenImage)
				{
					if (oldFilePaths.size() >= 5)
					{
						String oldMediaPath = oldFilePaths.get(0);
						oldFilePaths.remove(0);
						oldFilePaths.add(filePath);
						AdobeNativeInterface.deleteImageFile(oldMediaPath);
					}
					else
					{
						oldFilePaths.add(filePath);
					}

					File f = new File(filePath);
					if (f != null)
					{
						if (!f.exists())
						{
							for (int i = 0; i < 6; i++)
							{
								AdobeNativeInterface.dumpImageFile();
								if (f != null && f.exists())
								{
									break;
								}
							}
						}
					}
				}
				else
				{
					oldFilePaths.remove(currentPosition);
					oldFilePaths.add(filePath);
				}
			}
			catch (IOException e)
			{

			}
		}
		try
		{
			// The whole list is written back on every call, and write errors are ignored.
			FileUtils.writeToEbibList("/data/logs/image_open_history.log", false, oldFilePaths);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Starts the full-screen image screen through an implicit intent that carries the file path.
	 */
	private void startFullScreenImageActivity(String path)
	{
		Intent imageIntent = new Intent();
		imageIntent.putExtra("current_video_filepath", path);
		imageIntent.setAction("com.encore.intent.action.fullscreenimage");
		ReaderApplication.getActivity().startActivity(imageIntent);
	}

	/**
	 * Handles an orientation change on the UI thread: re-reads the display metrics, drops any
	 * selection, and builds fresh add-note and lookup views for the new size.
	 */
	@Override
	public void onUpdate(int orientation)
	{
		ReaderApplication.getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				ReaderApplication.getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
				clearAllHighlightSelection();
				if (mLookupView != null)
				{
					mLookupView.hideSoftKeyboard();
					mLookupView.setVisibility(View.GONE);
				}
				mAddNote = null;
				mLookupView = null;
				initAddNote();
				initLookupView();
			}
		});
	}

	/**
	 * Starts a word selection at the pressed point, using raw screen values minus the view delta
	 * and the top offset. isLink runs first and handles a link instead when one is there; in-store
	 * books never start a selection.
	 */
	@Override
	public void onLongPress(MotionEvent e, PointF delta)
	{
		if (Reader.getInstance().isEnabled())
		{
			mDelta = delta;
			mXTouchPos = Math.round(e.getRawX() - delta.x);
			mYTouchPos = Math.round(e.getRawY() - delta.y) - getHighlightYOffsetValue();
			mLookupWord = "";

			if (!isLink(mXTouchPos, mYTouchPos))
			{
				if (Book.getInstance().getBookDNA() != Constants.BookDNA.INSTORE_BOOK)
				{
					clearAllHighlightSelection();
					AddOnManager.getInstance().onHide();
					sendHighlightWordMsg(delta);
				}
			}
		}
	}

	/**
	 * While a word or range is selected, the fling is reported as consumed. Otherwise it is left
	 * unconsumed and, in minimal-tools mode, the add-on bars are hidden.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean isConsumed = false;
		if (!Reader.getInstance().isEnabled())
		{
			isConsumed = false;
		}
		else
		{
			if ((mZoomBubble != null) && (mZoomBubble.isShown()))
			{
				clearAllHighlightSelection();
			}

			if (mIsHighlightWord || mIsHighlight)
			{
				isConsumed = true;
			}
			else
			{
				if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS)
				{
					AddOnManager.getInstance().onHide();
				}
			}
		}
		return isConsumed;
	}

	/**
	 * Resolves a tap in priority order. An active selection, popup or note panel is closed first;
	 * else a tap on an existing highlight opens its popup; else a link is followed. Failing those,
	 * the search bar is hidden, or the add-on bars are shown if the swipe manager does not take
	 * the tap.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e, PointF delta)
	{
		boolean isConsumed = false;
		if (!Reader.getInstance().isEnabled())
		{
			isConsumed = false;
		}
		else
		{
			if (mCurrentAnnotation != null) 
			{
				resetCurrentNoteIconState(mCurrentAnnotation);
			}
			if ((mZoomBubble != null) && (mZoomBubble.isShown()))
			{
				clearAllHighlightSelection();
			}

			if (mIsHighlight || mIsHighlightPopupShown || (mAddNote != null && mAddNote.isShown()) || (mViewNote != null && mViewNote.isShown()))
			{
				clearAllHighlightSelection();
				mIsHighlightPopupShown = false;
				isConsumed = false;
			}
			else
			{
				// This check uses the touch position stored by the previous touch handling; the
				// position is only recomputed in the branches below.
				if (UGCTasks.getInstance().getPageAnnotations().size() > 0 && mYTouchPos > getHighlightYOffsetValue())
				{
					UGCAnnotation an = null;
					// The native highlight index is used to index the full annotation list; an
					// out-of-range index is caught and treated as no highlight.
					int index = AdobeNativeInterface.getHighlightIndexAt(mXTouchPos, mYTouchPos);
					if (index >= 0)
					{
						try
						{
							an = UGCTasks.getInstance().getAnnotations().elementAt(index);
						}
						catch (Exception ex)
						{
						}
					}

					if (an != null)
					{
						if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS)
						{
							AddOnManager.getInstance().onHide();
						}
						else
						{
							// Tap on an existing highlight
							showHighlightsPopup(an);
						}

						isConsumed = false;
					}
					else
					{
						mDelta = delta;
						mXTouchPos = Math.round(e.getRawX() - delta.x);
						mYTouchPos = Math.round(e.getRawY() - delta.y) - getHighlightYOffsetValue();

						// A negative y means the tap was above the page area, so no link test is
						// made; in minimal-tools mode links are not followed either.
						if (mYTouchPos >= 0 && Reader.getInstance().getReadingMode() != Reader.ReadingMode.MIN_TOOLS
								&& isLink(mXTouchPos, mYTouchPos))
						{
							isConsumed = true;
						}
						else
						{
							if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.SEARCH_BAR)
							{
								AddOnManager.getInstance().hideSearchBar();
							}
							else
							{
								if (!SwipeManager.getInstance().processOnSingleTapUp(e))
									AddOnManager.getInstance().onShow();
							}

							isConsumed = true;
						}

					}
				} // if any highlight is made
				else
				{

					mDelta = delta;
					mXTouchPos = Math.round(e.getRawX() - delta.x);
					mYTouchPos = Math.round(e.getRawY() - delta.y) - getHighlightYOffsetValue();

					if (mYTouchPos >= 0 && Reader.getInstance().getReadingMode() != Reader.ReadingMode.MIN_TOOLS
							&& isLink(mXTouchPos, mYTouchPos))
					{
						isConsumed = true;
					}
					else
					{
						if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.SEARCH_BAR)
						{
							AddOnManager.getInstance().hideSearchBar();
						}
						else
						{
							if (!SwipeManager.getInstance().processOnSingleTapUp(e))
							{
								AddOnManager.getInstance().onShow();
							}
						}

						isConsumed = true;
					}
				}
			} // Tap anywhere else
		}// Else the reader is enabled
		return isConsumed;
	}

	/**
	 * Returns the highlight index under the selection start only when the selection end also lies
	 * on a highlight, else -1. Callers use it to decide whether a note goes on an existing
	 * annotation.
	 */
	private int getAnnotationIndex()
	{
		int index1 = AdobeNativeInterface.getHighlightIndexAt(mXStartHL, mYStartHL);
		int index2 = AdobeNativeInterface.getHighlightIndexAt(mXEndHL, mYEndHL);
		if (index1 < 0 || index2 < 0)
			return -1;
		else
			return index1;
	}

	/**
	 * Points at mid-height of the start and end boxes. Example: a start box at y 100 with height
	 * 40 gives 120.
	 */
	private double[] getHighlightBox()
	{
		double[] hBox = { mXStartHL, mYStartHL + mWordBboxHeight / 2, mXEndHL, mYEndHL - mWordBboxHeight / 2 };
		return hBox;
	}

	/**
	 * Top offset between screen and page coordinates: zero for PDFs when the orientation is 2, the
	 * top margin offset otherwise. Touch positions subtract it and drawn boxes add it back.
	 */
	private int getHighlightYOffsetValue()
	{
		int yOffset = 0;
		if (Book.getInstance().isPDF())
		{
			if (Reader.getInstance().getOrientation() == 2)
			{
				yOffset = 0;
			}
			else 
			{
				yOffset = mUIConstants.getTopMarginOffset();
			}
		}
		else
		{
			yOffset = mUIConstants.getTopMarginOffset();
		}
		return yOffset;
	}

	/**
	 * Every branch yields 0, so x coordinates pass through unchanged.
	 */
	private int getHighlightXOffsetValue()
	{
		int xOffset = 0;
		if (Book.getInstance().isPDF())
		{
			if (Reader.getInstance().getOrientation() == 2)
			{
				xOffset = 0;
			}
			else 
			{
				xOffset = 0;
			}
		}
		else
		{
			xOffset = 0;
		}
		return xOffset;
	}


	/**
	 * Posts a range highlight request running from the anchor word to the finger. Expanding down
	 * keeps the start at the anchor's mid-line and moves the end to the finger; otherwise the
	 * start follows the finger and the end stays at the anchor's mid-line. The stored corner is
	 * updated here so the menu actions read the same range.
	 */
	private void sendHighlightMsg(PointF delta)
	{
		mZoomBubble.setVisibility(View.GONE);
		mElements.clear();

		Message msg = new Message();
		msg.what = UiHandler.SHOW_HIGHLIGHT_CMD;

		Bundle bundle = new Bundle();
		double[] xyArray = new double[4];
		if (mIsExpandDown)
		{
			xyArray[0] = mXStartHL;
			xyArray[1] = mYStartHL + mWordBboxHeight / 2;
			xyArray[2] = mXTouchPos;
			xyArray[3] = mYTouchPos;
			mXEndHL = mXTouchPos;
			mYEndHL = mYTouchPos;
		}
		else
		{
			xyArray[0] = mXTouchPos;
			xyArray[1] = mYTouchPos;
			xyArray[2] = mXEndHL;
			xyArray[3] = mYEndHL - mWordBboxHeight / 2;
			mXStartHL = mXTouchPos;
			mYStartHL = mYTouchPos;
		}
		bundle.putDoubleArray("xy", xyArray);

		// Deal with any offset due to the view
		if (delta != null)
		{
			float[] xyDeltaArray = { delta.x, delta.y };
			bundle.putFloatArray("delta", xyDeltaArray);
		}

		msg.setData(bundle);

		// Drops any queued range request so only the latest finger position is drawn.
		mHandler.removeMessages(UiHandler.SHOW_HIGHLIGHT_CMD);
		mHandler.sendMessage(msg);
	}

	/**
	 * Posts a word highlight request at the last touch position. The handler runs it later on the
	 * looper, so the flags set after sending are already in place when it does.
	 */
	private void sendHighlightWordMsg(PointF delta)
	{
		Message msg = new Message();
		msg.what = UiHandler.HIGHLIGHT_WORD_CMD;

		Bundle bundle = new Bundle();
		double[] xyArray = new double[2];
		xyArray[0] = mXTouchPos;
		xyArray[1] = mYTouchPos;
		bundle.putDoubleArray("xy", xyArray);

		// Deal with any offset due to the view
		if (delta != null)
		{
			float[] xyDeltaArray = { delta.x, delta.y };
			bundle.putFloatArray("delta", xyDeltaArray);
		}

		msg.setData(bundle);

		mHandler.removeMessages(UiHandler.HIGHLIGHT_WORD_CMD);

		mHandler.sendMessage(msg);
		mIsHighlightWord = true;
		mIsLookupValid = true;
	}

	/**
	 * Returns whether (x, y) is on a link and acts on it at once. Page links and web links are
	 * posted to UiHandler, valid e-mail addresses and mailto links launch e-mail, and other
	 * pointer-cursor links go to a page location. Every call, even with y below zero, clears
	 * mLookupWord and saves the current location as the previous one.
	 */
	private boolean isLink(int x, int y)
	{
		boolean isLink = true;
		mLookupWord = "";
		Book.getInstance().setPrevLocation(AdobeNativeInterface.getCurrentLocation());

		if (y >= 0)
		{
			int linkIndex = linkIndexAt(x, y);
			if (linkIndex != -1)
			{
				isLink = true;

				mHandler.removeMessages(UiHandler.HIGHLIGHT_LINK_CMD);
				mHandler.sendMessage(mHandler.obtainMessage(UiHandler.HIGHLIGHT_LINK_CMD, linkIndex, 0));
			}
			else
			{
				String linkURL = AdobeNativeInterface.getLinkURL(x, y);
				// An address that passes the e-mail check wins over the prefix tests below.
				if (linkURL != null && Helper.isEmailValid(linkURL))
				{
					isLink = true;
					highlightLinkURL(linkURL);
					Helper.launchEmail(linkURL);
				}
				else
				{
					if (linkURL != null && linkURL.length() > 0 &&
							(linkURL.startsWith("http") || linkURL.startsWith("mailto") || linkURL.startsWith("www")))
					{
						if (linkURL.startsWith("http") || linkURL.startsWith("www"))
						{
							isLink = true;
							highlightLinkURL(linkURL);
							mHandler.removeMessages(UiHandler.HIGHLIGHT_URL_LINK_CMD);
							mHandler.sendMessage(mHandler.obtainMessage(UiHandler.HIGHLIGHT_URL_LINK_CMD, linkURL));
						}
						else
						{
							isLink = true;
							highlightLinkURL(linkURL);
							Helper.launchEmail(linkURL);
						}
					}
					else
					{
						// Handle Page Number links
						int cursorType = AdobeNativeInterface.getCursorType();
						// Remaining URLs count as links only when the native cursor is the pointer
						// type; that branch sends the activity to the location in the URL.
						if (linkURL != null && cursorType == Constants.CURSOR_TYPE.CT_POINTER.ordinal() && !linkURL.startsWith("mailto"))
						{
							isLink = true;
							ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_FOR_LINK_CMD, 0, 0, linkURL);
						}
						else
						{
							isLink = false;
						}
					}
				}
			}
		}
		else
		{
			isLink = false;
		}
		return isLink;
	}

	/**
	 * Returns the index of the first link whose boxes contain the point, or -1. Each link may
	 * cover several boxes of four values, and on a hit every box of that link is added as a gray
	 * highlight. mLinkBoxes is left holding the boxes of the last link fetched.
	 */
	private int linkIndexAt(float x, float y)
	{
		int count = -1;
		if (mLinkCount > 0)
		{
			for (int i = 0; i < mLinkCount; ++i)
			{
				mLinkBoxes = AdobeNativeInterface.getLinkBoundingBox(i);
				if (mLinkBoxes != null)
				{
					int linkBoxLen = mLinkBoxes.length;
					for (int j = 0; j < linkBoxLen; j += 4)
					{
						if (Helper.isInBox(x, y, mLinkBoxes[j], mLinkBoxes[j + 1], mLinkBoxes[j + 2], mLinkBoxes[j + 3], TextSettings.getInstance()
							.getDefaultFontSize(), Reader.getInstance().getViewportWidth(), Reader.getInstance().getViewportHeight(), Book
							.getInstance().isPDF()))
						{
							count = i;

							for (int k = 0; k < linkBoxLen; k += 4)
							{
								highlightLink((int) mLinkBoxes[k] + getHighlightXOffsetValue(), (int) mLinkBoxes[k + 1] + getHighlightYOffsetValue(),
										(int) mLinkBoxes[k + 2] + getHighlightXOffsetValue(), (int) mLinkBoxes[k + 3] + getHighlightYOffsetValue());

							}
							return count;
						}
					}
				}
			}
		}

		return count;
	}

	/**
	 * Adds one gray link box and repaints from the top down to its bottom.
	 */
	private void highlightLink(int xStart, int yStart, int xEnd, int yEnd)
	{
		ShapeDrawable boxDrawable = new ShapeDrawable(new RectShape());
		boxDrawable.getPaint().setColor(0x88BBBBBB);
		boxDrawable.setBounds(xStart, yStart, xEnd, yEnd);
		mLinkElements.add(boxDrawable);
		invalidate(new Rect(0, 0, Reader.getInstance().getViewportWidth(), yEnd));
	}

	/**
	 * For non-PDF books, replaces the link boxes with those the native engine reports for the URL;
	 * PDFs get no URL highlight.
	 */
	private void highlightLinkURL(String URL)
	{

		if (!Book.getInstance().isPDF())
		{
			double[] linkBoxes = AdobeNativeInterface.getLinkURLBoundingBox(URL);
			mLinkElements.clear();
			if (linkBoxes != null)
			{
				int linkBoxLen = linkBoxes.length;
				for (int j = 0; j < linkBoxLen; j += 4)
				{
					highlightLink((int) linkBoxes[j] + getHighlightXOffsetValue(), (int) linkBoxes[j + 1] + getHighlightYOffsetValue(),
							(int) linkBoxes[j + 2] + getHighlightXOffsetValue(), (int) linkBoxes[j + 3] + getHighlightYOffsetValue());

				}
			}
		}
	}

	// Common Lookup Functions

	@Override
	public void processOnDictionaryButtonClick()
	{
		// Looks up the text typed in the lookup field and shows the returned HTML in the lookup
		// web view.
		String filedef = mDbLookup.dictionaryLookup(mLookupView.getLookupEditText().getText().toString().trim(), ReaderApplication.getActivity()
				.getContentResolver());
		mLookupView.getLookupWebView().loadDataWithBaseURL(null, filedef, "text/html", "UTF-8", "about:blank");
		mLookupView.setVisibility(View.VISIBLE);
		mLookupView.bringToFront();
		mLookupView.invalidate();

	}

	@Override
	public void processOnGoogleButtonClick()
	{
		Helper.googleLookup(mLookupView.getLookupEditText().getText().toString().trim());
	}

	@Override
	public void processOnWikiButtonClick()
	{
		Helper.wikipediaLookup(mLookupView.getLookupEditText().getText().toString().trim());
	}

	/**
	 * Actions behind the selection menu, most of which clear the selection. The stored coordinates
	 * and mUICommand survive that clear and are read afterward.
	 */
	private HighlightMenuActionInterface mHighlightMenuActionInterface = new HighlightMenuActionInterface()
	{

		@Override
		public void processCopyButtonClick()
		{

		}

		@Override
		public void processHighlightButtonClick()
		{
			// A new highlight is added only when the selection does not already sit on one.
			int index = getAnnotationIndex();
			if (index < 0)
			{
				// Get the start and end locations
				String start, end;
				// For a wrapped word, the full word box corners are used, so the highlight spans
				// every line of it.
				if (mIsSoftHyphenatedWord)
				{
					start = AdobeNativeInterface.getSelectionLocation(mXWordStart, mYWordStart);
					end = AdobeNativeInterface.getSelectionLocation(mXWordEnd, mYWordEnd);
				}
				else
				{
					// Before any drag, or when dragging down, the start box edge is shifted to
					// mid-line; after an upward drag mXStartHL holds the finger point and is used
					// as is. The end works the other way round, matching how sendHighlightMsg sets
					// the corners.
					start = AdobeNativeInterface.getSelectionLocation(mXStartHL, mIsExpandDown || mDragCount == 0 ? mYStartHL + mWordBboxHeight / 2
							: mYStartHL);
					end = AdobeNativeInterface.getSelectionLocation(mXEndHL, mIsExpandDown && mDragCount > 0 ? mYEndHL : mYEndHL - mWordBboxHeight / 2);
				}
				String anText = AdobeNativeInterface.getText(start, end);
				if (anText != null)
				{
					// Collapses runs of two or more whitespace characters between words into one
					// space.
					anText = anText.replaceAll("\\b\\s{2,}\\b", " ");
				}
				// New highlights carry no note and use the same color value as the green popup
				// option.
				UGCAnnotation annotation = new UGCAnnotation(start, end, null, anText, Integer
						.toString(Book.getInstance().getCurrentPage()), Helper.getTimeString(), false, true, "0x8be58f", 0);
				UGCTasks.getInstance().annotationAdd(annotation, Book.getInstance());
			}
			clearAllHighlightSelection();
		}

		@Override
		public void processLookupButtonClick()
		{
			if (mIsLookupValid)
			{
				clearAllHighlightSelection();
				// For a dragged range the text is read back from the native engine; for a single
				// word, mLookupWord already holds it.
				if (mUICommand == UiHandler.SHOW_HIGHLIGHT_CMD)
				{
					String start = AdobeNativeInterface.getSelectionLocation(mXStartHL, mIsExpandDown || mDragCount == 0 ? mYStartHL + mWordBboxHeight / 2
							: mYStartHL);
					String end = AdobeNativeInterface.getSelectionLocation(mXEndHL, mIsExpandDown && mDragCount > 0 ? mYEndHL : mYEndHL - mWordBboxHeight / 2);
					mLookupWord = AdobeNativeInterface.getText(start, end);
				}
				if (mLookupWord != null)
				{
					String filedef = mDbLookup.dictionaryLookup(mLookupWord.trim(), ReaderApplication.getActivity().getContentResolver());
					mLookupView.getLookupWebView().loadDataWithBaseURL(null, filedef, "text/html", "UTF-8", "about:blank");
					pauseVideo();
					mLookupView.setVisibility(View.VISIBLE);
					mLookupView.bringToFront();
					mLookupView.setLookupWord(mLookupWord);
					mLookupView.invalidate();
				}
			}
		}

		@Override
		public void processNoteButtonClick()
		{
			clearAllHighlightSelection();
			mAddNote.setAddNoteTitle();
			// On an existing highlight the note is added to it, and video is paused only if it has
			// no note yet. Otherwise a new annotation is created with the note when it is saved.
			int index = getAnnotationIndex();
			if (index >= 0)
			{
				UGCAnnotation an = null;
				try
				{
					an = UGCTasks.getInstance().getAnnotations().elementAt(index);
				}
				catch (Exception ex)
				{
				}
				if (an != null && !(an.hasNote()))
				{
					pauseVideo();
				}
				showAddNotePopupForExisitingAnnotation(an);
			}
			else
			{
				pauseVideo();
				showAddNotePopupWithoutExistingAnnotation();
			}
			mHighlightMenu.setVisibility(INVISIBLE);

		}

		@Override
		public void processFindButtonClick()
		{
			if (mUICommand == UiHandler.SHOW_HIGHLIGHT_CMD)
			{
				String start = AdobeNativeInterface.getSelectionLocation(mXStartHL, mIsExpandDown || mDragCount == 0 ? mYStartHL + mWordBboxHeight / 2
						: mYStartHL);
				String end = AdobeNativeInterface.getSelectionLocation(mXEndHL, mIsExpandDown && mDragCount > 0 ? mYEndHL : mYEndHL - mWordBboxHeight / 2);
				mLookupWord = AdobeNativeInterface.getText(start, end);
			}
			((AddOnSearch) AddOnManager.getInstance().getAddOnSearcher()).startSearch(mLookupWord);
			clearAllHighlightSelection();
		}

		@Override
		public void processShareButtonClick()
		{
			// Sharing needs a product ID that is a valid EAN. The quote is taken from the mid-line
			// box points before the selection is cleared.
			if (!(TextUtils.isEmpty(Book.getInstance().getProductID())) && (Products.isValidEan(Book.getInstance().getProductID())))
			{
				String shareQuoteStr = Helper.getHighlightedText(getHighlightBox());
				clearAllHighlightSelection();
				if (!(TextUtils.isEmpty(shareQuoteStr)))
				{
					pauseVideo();
					CommonLaunchUtils.launchShareQuoteActivity(ReaderApplication.getActivity(), Book.getInstance().getProductID(), shareQuoteStr,
							2);
				}
			}
		}

		@Override
		public Context getContext()
		{
			return mContext;
		}

	};

	/**
	 * Returns every selection, link, popup and note view to idle, empties the box lists and hides
	 * the soft keyboard. The selection coordinates and mUICommand are left as they are.
	 */
	@Override
	public void clearAllHighlightSelection()
	{
		mStartHandle.setVisibility(GONE);
		mEndHandle.setVisibility(GONE);
		mZoomBubble.setVisibility(GONE);

		mHighlightMenu.setVisibility(GONE);

		mElements.clear();
		mLinkElements.clear();
		mDrawable.setBounds(0, 0, 0, 0);
		mLinkDrawable.setBounds(0, 0, 0, 0);
		invalidate(); // Clear the highlight
		mIsHighlight = false;
		mIsHighlightWord = false;
		mIsLookupValid = true;

		if ((mAddNote != null))
		{
			mAddNote.hideSoftKeyboard();
			mAddNote.setVisibility(View.GONE);
		}

		if (mHighlightsPopup != null)
		{
			mHighlightsPopup.dismiss();
			mIsHighlightPopupShown = false;
		}
		if (mChickletPopup != null)
		{
			mChickletPopup.dismiss();
		}
		Helper.removeFromParent(mHighlightsPopupView);

		if (mViewNote != null && mViewNote.isShown())
		{
			mViewNote.setVisibility(View.GONE);
		}

		InputMethodManager imm = (InputMethodManager) ReaderApplication.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/**
	 * Builds a clickable note icon at the top-left of an annotation's first text box, or returns
	 * null when the native engine has no boxes. The icon id is the annotation index, which
	 * resetCurrentNoteIconState and removeAllNoteIcons use to find it again.
	 */
	@Override
	public Note getNoteIcon(final UGCAnnotation an)
	{
		Note note = null;
		double[] boundingBoxes = AdobeNativeInterface.getBoundingBoxes(an.getStartLocation(), an.getEndLocation());

		if (boundingBoxes != null)
		{
			int yPos = (int) (boundingBoxes[1]);
			final Note noteIcon = new Note(mContext);
			noteIcon.setPadding(25, 0, 0, 0);
			
			noteIcon.setImageResource(R.drawable.note_icon_nav);
			noteIcon.setId(an.getIndex());
			noteIcon.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					
					if (mCurrentAnnotation != null) 
					{
						resetCurrentNoteIconState(mCurrentAnnotation);
					}
					if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS)
					{
						AddOnManager.getInstance().onHide();
					}
					// The click toggles the note panel: it is shown with the pressed icon if
					// hidden, and hidden otherwise.
					if (!mViewNote.isShown())
					{
						resetCurrentNoteIconState(an);
						pauseVideo();
						showViewNotePopup(an);
						noteIcon.setImageResource(R.drawable.r_note_indicatoricon_pressed);
					}
					else
					{
						mViewNote.setVisibility(View.GONE);
					}


				}

			});

			noteIcon.measure(0, 0);
			noteIcon.setXOffset((int) boundingBoxes[0]);

			// y is capped per orientation and then lifted 15 pixels; for example, 900 in portrait
			// becomes 855 and then 840.
			if (ReaderApplication.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				if (yPos > NOTE_ICON_MAX_Y_OFFSET_PORTRAIT)
				{
					yPos = NOTE_ICON_MAX_Y_OFFSET_PORTRAIT;
				}
			}
			else
			{
				if (yPos > NOTE_ICON_MAX_Y_OFFSET_LANDSCAPE)
				{
					yPos = NOTE_ICON_MAX_Y_OFFSET_LANDSCAPE;
				}
			}
			noteIcon.setYOffset(yPos - 15);
			note = noteIcon;

		}
		return note;
	}

	@Override
	public ReaderVideoViewInterface createReaderVideoView(Context context, EpubVideo v, boolean canPlay, boolean showCtrls, boolean isLooping)
	{
		return new ReaderVideoView(context, v, canPlay, showCtrls, isLooping);
	}

	public DisplayMetrics getDisplayMetrics()
	{
		return mDisplayMetrics;
	}

	@Override
	public void onPage(int page)
	{
		// Link count is cached per page. linkIndexAt uses it to walk the link boxes.
		mLinkCount = AdobeNativeInterface.getLinkCount();
		// Boxes cached from the previous page are dropped.
		mLinkBoxes = null;
	}

	@Override
	public void onStop()
	{
		clearAllHighlightSelection();
	}

	/**
	 * Tracks the finger for selection and always reports the event as handled. Each event stores
	 * its page position, and what follows depends on state and action: moves re-pick the word or
	 * extend the range, and the release opens the action popup.
	 */
	@Override
	public boolean processOnTouchEvent(View v, MotionEvent event, PointF delta)
	{
		mXTouchPos = (int) event.getRawX();
		mYTouchPos = (int) event.getRawY() - getHighlightYOffsetValue();

		if (delta != null)
		{
			mXTouchPos = mXTouchPos - Math.round(delta.x);
			mYTouchPos = mYTouchPos - Math.round(delta.y);
		}
		int action = event.getAction();
		if (mIsHighlightWord && action == MotionEvent.ACTION_MOVE)
		{
			// While the finger is still down after a long press, every second move re-picks the
			// word under it.
			mDragCount++;
			if (mDragCount > 1)
			{
				sendHighlightWordMsg(delta);
				mDragCount = 0;
			}
		}
		else if (mIsHighlight && action == MotionEvent.ACTION_MOVE)
		{
			mDragCount++;
			mHighlightMenu.setVisibility(GONE);
			// Expands down when the finger is on the anchor word's lines at or right of its start,
			// or anywhere below its end; the opposite corner is pinned to the anchor word.
			if ((mYTouchPos >= mYWordStart && mYTouchPos <= mYWordEnd && mXTouchPos >= mXWordStart) || mYTouchPos > mYWordEnd)
			{
				mIsExpandDown = true;
				mXStartHL = mXWordStart;
				mYStartHL = mYWordStart;
			}
			else
			{
				mIsExpandDown = false;
				mXEndHL = mXWordEnd;
				mYEndHL = mYWordEnd;
			}

			// A new range request goes out on every second move event.
			if (mDragCount % 2 == 0)
			{
				sendHighlightMsg(delta);
			}
		}
		else if (mIsHighlightWord && action == MotionEvent.ACTION_UP)
		{
			// Release after a long press turns the word into a selection; if no word was found,
			// the selection is dropped and no menu is shown.
			mIsHighlightWord = false;
			mIsHighlight = true;
			mDragCount = 0;
			mHighlightMenu.enableLookupButton(true);
			if (mLookupWord != null && mLookupWord.length() > 0)
			{
				mHighlightMenu.enableShareButton(Helper.isShareable(Book.getInstance().getProductID()));
				mHighlightMenu.setVisibility(VISIBLE);			

				showChickletPopup(mStartX, mStartY);
			}
			else
			{
				mHighlightMenu.setVisibility(GONE);
				mIsHighlight = false;
			}
			mZoomBubble.setVisibility(GONE);
			mHighlightMenu.bringToFront();
		}
		else if (mIsHighlight && action == MotionEvent.ACTION_UP)
		{
			mIsHighlightWord = false;
			mIsLookupValid = true;
			mIsHighlight = true;
			mHighlightMenu.enableLookupButton(true);
			mHighlightMenu.setVisibility(VISIBLE);		
			showChickletPopup(mStartX, mStartY);
			mZoomBubble.setVisibility(View.GONE);
			mHighlightMenu.bringToFront();
		}
		return true;
	}
	
	/**
	 * Shows the action menu popup, creating it once on first use. It goes above the selection when
	 * there is room, else below it with a 20-pixel gap when that fits within the screen minus the
	 * status bar, top margin and 60 pixels, else at the given y. Example: menu height 80,
	 * selection top 300 and delta y 0 give y 220. Needs mDelta from an earlier long press or tap.
	 */
	private void showChickletPopup(int x, int y)
	{
		if (mChickletPopup == null)
		{
			Helper.removeFromParent(mHighlightMenu);		
			mHighlightMenu.measure(0, 0);		
			mChickletPopup = new PopupWindow(mHighlightMenu, mHighlightMenu.getMeasuredWidth(), mHighlightMenu.getMeasuredHeight());
			mChickletPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bkg_drawable));
			mChickletPopup.setOutsideTouchable(true);			
			
		}
		mHighlightMenu.setVisibility(VISIBLE);		
		mHighlightMenu.requestLayout();		
		mHighlightMenu.measure(0, 0);	
		if (mYStartHL + mDelta.y > mHighlightMenu.getMeasuredHeight())
		{
			y = (int)(mYStartHL + mDelta.y) - mHighlightMenu.getMeasuredHeight();
		}
		else if (mYEndHL + mDelta.y < (mDisplayMetrics.heightPixels - mUIConstants.getStatusbarHeight() - mUIConstants.getTopMarginOffset() - mHighlightMenu.getMeasuredHeight() - 60))
		{
			y = (int)(mYEndHL + mDelta.y) + mHighlightMenu.getMeasuredHeight() + 20;
		}
		//centre the chicklet in portrait mode
		
		if (Reader.getInstance().getOrientation() == 1)
			x = (mDisplayMetrics.widthPixels - mHighlightMenu.getMeasuredWidth())/2;
		
	    mChickletPopup.showAtLocation(mHighlightMenu, Gravity.NO_GRAVITY, x, y);			
		mChickletPopup.update();
		
	}

	/**
	 * Click listener for the existing-highlight popup, bound to one annotation; every button,
	 * known or not, dismisses the popup afterward.
	 */
	private class HighlightOnClickHandler implements View.OnClickListener
	{
		private UGCAnnotation mAnnotation;

		public HighlightOnClickHandler(UGCAnnotation annotation)
		{
			mAnnotation = annotation;
		}

		public void onClick(View v)
		{
			int id = v.getId();
			switch (id)
			{
				case R.id.hl_popup_add_note:
					mAddNote.setAddNoteTitle();
					showAddNotePopupForExisitingAnnotation(mAnnotation);
					break;
				case R.id.hl_popup_view_note:
					showViewNotePopup(mAnnotation);
					break;
				case R.id.hl_popup_edit_note:
					mAddNote.setEditNoteTitle();
					showAddNotePopup(mAnnotation);
					break;
				case R.id.hl_popup_remove_note:
					UGCTasks.getInstance().annotationRemoveNote(mAnnotation);
					break;
				case R.id.hl_popup_remove_hl:
					UGCTasks.getInstance().annotationRemove(mAnnotation);
					break;
				case R.id.hl_popup_color_blue:
					UGCTasks.getInstance().annotationChangeColor(mAnnotation, "0x73cbd3");
					break;
				case R.id.hl_popup_color_green:
					UGCTasks.getInstance().annotationChangeColor(mAnnotation, "0x8be58f");
					break;
				case R.id.hl_popup_color_yellow:
					UGCTasks.getInstance().annotationChangeColor(mAnnotation, "0xffeb2a");
					break;
				default:
					break;
			}
			
			
			if (mHighlightsPopup != null)
			{
				mIsHighlightPopupShown = false;
				mHighlightsPopup.dismiss();
			}
		}
	};

	/**
	 * Opens the popup for a tapped highlight at the tap point. The view and window are built once
	 * and reused. For each annotation the listener is replaced and the height re-measured with 30
	 * pixels added, because the note options change the content. The y offset is added back to
	 * turn the page y into a screen y.
	 */
	private void showHighlightsPopup(UGCAnnotation an)
	{
		if (mHighlightsPopupView == null)
		{
			mHighlightsPopupView = new HighlightsPopupView(mContext);
			mHighlightsPopupView.setPadding(3, 3, 3, 3);
		}
		HighlightOnClickHandler onClickHandler = new HighlightOnClickHandler(an);
		mHighlightsPopupView.setHighlightOnclickListener(onClickHandler);

		if (mHighlightsPopup == null)
		{
			mHighlightsPopupView.measure(0, 0);
			// Create a new PopupWindow for the menu view.	
			mHighlightsPopup = new PopupWindow(mHighlightsPopupView, mHighlightsPopupView.getMeasuredWidth(),
					mHighlightsPopupView.getMeasuredHeight());
			
			mHighlightsPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bkg_drawable));		
			mHighlightsPopup.setOutsideTouchable(true);
			
		}

		if (an.hasNote())
		{
			mHighlightsPopupView.showEditNoteOptions();
		}
		else
		{
			mHighlightsPopupView.showAddNoteOptions();
		}
		mHighlightsPopupView.requestLayout();
		mHighlightsPopupView.measure(0, 0);
		mHighlightsPopup.setHeight(mHighlightsPopupView.getMeasuredHeight() + 30);

		mHighlightsPopup.showAtLocation(mHighlightsPopupView, Gravity.NO_GRAVITY, mXTouchPos, mYTouchPos + getHighlightYOffsetValue());
		mHighlightsPopup.update();
		mIsHighlightPopupShown = true;

	}

	public void hideLookupView()
	{
		if (mLookupView != null)
		{
			mLookupView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isLookupVisible()
	{
		if (mLookupView != null)
		{
			return mLookupView.isShown();
		}
		return false;
	}

	/**
	 * The lookup panel is added hidden; onUpdate replaces it after orientation changes.
	 */
	private void initLookupView()
	{
		mLookupView = new LookupView(this);
		addView(mLookupView);
		mLookupView.setVisibility(View.GONE);
	}

	/**
	 * Handles are measured right away so their widths are known when they are centred on box
	 * edges.
	 */
	private void initHandles()
	{
		mStartHandle = new HighlightHandleView(mContext, mLineHeight, HighlightHandleView.HandleType.START);
		mStartHandle.measure(0, 0);
		mEndHandle = new HighlightHandleView(mContext, mLineHeight, HighlightHandleView.HandleType.END);
		mEndHandle.measure(0, 0);
		Helper.removeFromParent(mStartHandle);
		Helper.removeFromParent(mEndHandle);
		addView(mStartHandle);
		addView(mEndHandle);
		mStartHandle.setVisibility(View.GONE);
		mEndHandle.setVisibility(View.GONE);
	}

	private void initHighlightMenuView()
	{
		// The menu is built only once, and the product ID is read at that point.
		if (mHighlightMenu == null)
		{
			mHighlightMenu = new HighlightMenuView(mHighlightMenuActionInterface, Book.getInstance().getProductID());
		}
		
		addView(mHighlightMenu);
		mHighlightMenu.setVisibility(GONE);
	}

	private void initAddNote()
	{
		mAddNote = new AddNote(mContext);
		addView(mAddNote);
		mAddNote.setVisibility(View.GONE);
	}

	private void initViewNoteView()
	{
		mViewNote = new ViewNoteView(mContext);
		addView(mViewNote);
		mViewNote.setVisibility(View.GONE);
	}

	/**
	 * Reads the zoom bubble from the inflated layout and keeps its layout params, whose margins
	 * addHighlightHandles moves.
	 */
	private void initZoomBubbles()
	{
		mZoomBubble = (TextView) findViewById(R.id.zoom_bubble);
		mZoomBubble.setBackgroundResource(R.drawable.zoom);
		mZoomBubble.setTextSize(36f);
		mZoomBubble.setTextColor(Color.BLACK);
		mZoomBubble.setSingleLine();
		mZoomBubble.setTypeface(Typeface.createFromFile("/system/fonts/CenturySchoolBook.ttf"));
		mZoomBubble.setGravity(Gravity.CENTER);

		mZoomBubbleLp = (LayoutParams) mZoomBubble.getLayoutParams();
		mZoomBubble.setVisibility(View.GONE);
	}

	public ViewGroup getLayout()
	{
		return mLayout;
	}

	/**
	 * Must run before any selection drawing: it fills mDisplayMetrics and looks up the layout and
	 * animation views.
	 */
	public void onCreate()
	{
		mDisplayMetrics = new DisplayMetrics();
		ReaderApplication.getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		mLayout = (RelativeLayout) findViewById(R.id.main_reader_layout);
		mBodyAnimation = (FrameLayout) findViewById(R.id.animation_body);
		ReaderApplication.setSwipeGalleryView(TheFactory.getInstance().getSwipeGallery());
	}

	/**
	 * Detaches every child and the view itself, then drops references. The shared instance is
	 * cleared only if it is this view, so getInstance builds a new one next time.
	 */
	public void onDestroy()
	{

		removeAllViews();

		Helper.removeFromParent(this);
		mElements = null;
		mLinkElements = null;
		mDrawable = null;
		mHandler = null;
		mDbLookup = null;
		mLinkDrawable = null;

		mLookupView = null;
		mHighlightMenu = null;
		mZoomBubble = null;

		mStartHandle = null;
		mEndHandle = null;

		mAddNote = null;
		mViewNote = null;

		if (sInstance == this)
		{
			sInstance = null;
		}
	}

	/**
	 * Attaches the typed note to an existing annotation, then clears the selection.
	 */
	private void addNewNoteForExistingAnnotation(UGCAnnotation an, String noteTxt)
	{
		UGCTasks.getInstance().annotationAddNote(an, noteTxt);
		clearAllHighlightSelection();
	}

	/**
	 * Creates an annotation that carries the note, using the current selection. Unlike the
	 * highlight button, this picks y by mIsExpandDown alone, and it reads text only when both
	 * locations are non-null.
	 */
	private void addNewNoteWithMandatoryAnnotation(String noteTxt)
	{
		String start = AdobeNativeInterface.getSelectionLocation(mXStartHL, mIsExpandDown ? mYStartHL + mWordBboxHeight / 2 : mYStartHL);
		String end = AdobeNativeInterface.getSelectionLocation(mXEndHL, mIsExpandDown ? mYEndHL : mYEndHL - mWordBboxHeight / 2);
		String anText = null;
		if (start != null && end != null)
		{
			anText = AdobeNativeInterface.getText(start, end);
		}
		if (anText != null)
		{
			anText = anText.replaceAll("\\b\\s{2,}\\b", " ");
		}
		UGCAnnotation annotation = new UGCAnnotation(start, end, noteTxt, anText, Integer.toString(Book
				.getInstance().getCurrentPage()), Helper.getTimeString(), true, true, "0x8be58f", 0);
		UGCTasks.getInstance().annotationAdd(annotation, Book.getInstance());
		clearAllHighlightSelection();
	}

	/**
	 * Edits the note of an existing annotation: the field is filled with its note and the cursor
	 * placed at the end. A null annotation does nothing.
	 */
	private void showAddNotePopup(UGCAnnotation an)
	{
		if (an != null)
		{
			mAddNote.measure(0, 0);
			mAddNote.setButtonOnclickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					int id = v.getId();
					switch (id)
					{
						case R.id.add_note_button_add:
							UGCTasks.getInstance().annotationEditNote(an, mAddNote.getNoteContent());
							break;
						default:
							break;

					}
					mAddNote.setVisibility(View.GONE);
					mAddNote.hideSoftKeyboard();
				}
			});
			mAddNote.setNoteContent(an.getNote());
			mAddNote.getNoteEditText().setSelection(mAddNote.getNoteContent().length());
			mAddNote.setVisibility(View.VISIBLE);
			mAddNote.showSoftKeyboard();
			mAddNote.bringToFront();
		}
	}

	/**
	 * Shows the note panel for an annotation and records it as current; both cancel and edit
	 * restore its icon.
	 */
	private void showViewNotePopup(UGCAnnotation an)
	{
		mCurrentAnnotation = an;
		pauseVideo();
		mViewNote.setButtonOnclickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int id = v.getId();
				switch (id)
				{
					case R.id.view_note_button_cancel:
						mViewNote.setVisibility(View.GONE);
						resetCurrentNoteIconState(an);
						break;
					case R.id.view_note_button_edit:
						mAddNote.setEditNoteTitle();			
						showAddNotePopup(an);
						mViewNote.setVisibility(View.GONE);
						resetCurrentNoteIconState(an);
						break;
					default:
						break;
				}

			}
		});
		mViewNote.setViewNoteInfo(an.getTimestamp());
		mViewNote.setNoteContent(an.getNote());
		mViewNote.measure(0, 0);
		mViewNote.setVisibility(View.VISIBLE);
		mViewNote.bringToFront();

	}

	/**
	 * Opens an empty note editor for an existing annotation; cancel clears the whole selection.
	 */
	private void showAddNotePopupForExisitingAnnotation(UGCAnnotation an)
	{
		mAddNote.measure(0, 0);
		mAddNote.setButtonOnclickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = v.getId();
				switch (id)
				{
					case R.id.add_note_button_cancel:
						clearAllHighlightSelection();
						break;
					case R.id.add_note_button_add:
						addNewNoteForExistingAnnotation(an, mAddNote.getNoteContent());
						break;
					default:
						break;

				}
				mAddNote.setVisibility(View.GONE);
				mAddNote.hideSoftKeyboard();
			}
		});
		mAddNote.setVisibility(View.VISIBLE);
		mAddNote.setNoteContent("");
		mAddNote.showSoftKeyboard();
		mAddNote.bringToFront();
	}

	/**
	 * Same editor for a selection with no annotation; saving creates the annotation and its note
	 * together.
	 */
	private void showAddNotePopupWithoutExistingAnnotation()
	{
		mAddNote.measure(0, 0);
		mAddNote.setButtonOnclickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = v.getId();
				switch (id)
				{
					case R.id.add_note_button_cancel:
						clearAllHighlightSelection();
						break;
					case R.id.add_note_button_add:
						addNewNoteWithMandatoryAnnotation(mAddNote.getNoteContent());
						break;
					default:
						break;

				}
				mAddNote.setVisibility(View.GONE);
				mAddNote.hideSoftKeyboard();
			}
		});
		mAddNote.setVisibility(View.VISIBLE);
		mAddNote.setNoteContent("");
		mAddNote.showSoftKeyboard();
		mAddNote.bringToFront();
	}

	@Override
	public void setBackgroundThemeColor(int themeColor)
	{
		View v = findViewById(R.id.main_reader_layout);
		v.setBackgroundResource(themeColor);

	}

	@Override
	public boolean isHighlightMode()
	{
		return mIsHighlight || mIsHighlightWord;
	}

	/**
	 * Pauses the video on the current video page, if there is one. Callers run it before a panel
	 * or screen covers the page.
	 */
	public void pauseVideo()
	{
		Page p = SwipeManager.getInstance().getVideoPage();
		if (p != null)
		{
			if (p.hasVideo())
			{
				p.pauseVideo();
			}
		}
	}
	
	@Override
	public void removeVideoView(View videoView)
	{
		// Video views are children of the main reader layout found in onCreate.
		View layout = getLayout();
		((ViewGroup) layout).removeView(videoView);
	
	}

	/**
	 * Toggles the loading spinner on the UI thread. The body animation is hidden while the spinner
	 * shows and shown again when it hides, which needs onCreate to have set mBodyAnimation.
	 */
	@Override
	public void showSpinner(final boolean show)
	{
		ReaderApplication.getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (mSpinner == null)
				{
					// Looked up once, on first use, through the shared instance.
					mSpinner = (RelativeLayout) ReaderMainView.getInstance().findViewById(R.id.sliding_spinner_wrapper);
				}
				if (show)
					mSpinner.setVisibility(VISIBLE);
				else
					mSpinner.setVisibility(GONE);

				if (show)
					mBodyAnimation.setVisibility(INVISIBLE);
				else
					mBodyAnimation.setVisibility(VISIBLE);
			}
		});
	}
	
	
	
	/**
	 * Finds the icon by the annotation index used as its view id and restores the normal image.
	 */
	private void resetCurrentNoteIconState(UGCAnnotation an) 
	{
		ImageView im = (ImageView) findViewById(an.getIndex());
		if (im != null) // the note icon may not be on screen
		{
			im.setImageResource(R.drawable.note_icon_nav);
		}
	}

	
	
	/**
	 * Removes the icons of annotations with notes on the current page, found by their
	 * annotation-index ids.
	 */
	@Override
	public void removeAllNoteIcons() 
	{
		Vector<UGCAnnotation> pageAnnotations = UGCTasks.getInstance().getPageAnnotations();
		for (UGCAnnotation  uGCAnnotation : pageAnnotations) 
		{
			if (uGCAnnotation.hasNote()) 
			{
				View v = findViewById(uGCAnnotation.getIndex());
				if (v != null)
				{
					Helper.removeFromParent(v);
				}
			}
		}
		
	}

}
