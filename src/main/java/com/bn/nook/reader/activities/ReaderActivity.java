/*
 * Runs the reader screen. onCreate wires the shared singletons in a fixed order: text settings,
 * the application, orientation and viewport, a book-handling looper thread, the main view, the
 * add-ons, the credential checker and a task manager. It then hands the launch intent to the
 * Loader, and onNewIntent replaces that intent later. Touches reach the swipe gallery only while
 * the Reader accepts gestures; F1 and F2 start the page-turn and bookmark test runners, and every
 * key still reaches the base class. A rotation pins the requested orientation, resizes the
 * viewport and asks the book handler to lay the pages out again from the current screen start,
 * while mIsOrientationChangeInProgress keeps OCheck from starting a second change.
 */
package com.bn.nook.reader.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.bn.nook.reader.common.addons.AddOnInterface;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.addons.brightness.AddOnBrighter;
import com.bn.nook.reader.common.addons.contentviewer.AddOnContentViewer;
import com.bn.nook.reader.common.addons.descriptor.AddOnDescriptor;
import com.bn.nook.reader.common.addons.discover.AddOnDiscover;
import com.bn.nook.reader.common.addons.scrub.AddOnScrub;
import com.bn.nook.reader.common.addons.search.AddOnSearch;
import com.bn.nook.reader.common.addons.share.AddOnShare;
import com.bn.nook.reader.common.addons.texter.AddOnTexter;
import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.credchecker.CredChecker;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.model.TextSettings;
import com.bn.nook.reader.common.swipe.SwipeGallery;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.reader.common.tests.AnnotationsBookmarksTester;
import com.bn.nook.reader.common.tests.PageTurnAutoTester;
import com.bn.nook.reader.common.ugc.UGCContentObserver;
import com.bn.nook.reader.common.ugc.UGCLRP;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.Helper;
import com.bn.nook.reader.common.util.ReaderActivityBase;
import com.bn.nook.reader.common.util.ReaderLooper;
import com.bn.nook.reader.commonui.ReaderCommonUIConstants;
import com.bn.nook.reader.ui.BaseTask;
import com.bn.nook.reader.ui.Dialoger;
import com.bn.nook.reader.ui.HelpTips;
import com.bn.nook.reader.ui.ReaderAnimationUtil;
import com.bn.nook.reader.ui.ReaderMainView;
import com.bn.nook.reader.ui.TaskManager;
import com.bn.nook.reader.util.ReaderAutoPageTurner;
import com.bravo.util.AdobeNativeInterface;

/**
 * The reader's one screen: it builds the reader's parts, opens the book of its intent, and passes
 * page touches, keys and rotations on to them.
 */
public class ReaderActivity extends ReaderActivityBase implements TabHost.OnTabChangeListener {

	private static final String TAG = ReaderActivity.class.getSimpleName();
	/**
	 * Broadcast action on which mAnimationModeReceiver re-runs Helper.animationCheck. The receiver
	 * is registered in onCreate as not exported, so other apps' broadcasts do not reach it, and it
	 * is unregistered in onDestroy.
	 */
	private static final String ANIMATION_MODE_CHANGE = "com.bn.intent.action.ANIMATION_MODE_CHANGE";
	/**
	 * Request code that onActivityResult matches to pick up the full-screen video position.
	 */
	private static final int FULL_SCREEN_VIDEO_REQUEST = 1002;
	// The header and footer bands of the 600x1024 screen keep their height when it is turned.
	private static final int SCREEN_BANDS = 120;

	/**
	 * Created and started in onCreate and stopped in onDestroy; addAppTask queues onto it, so
	 * calls are only valid between those two.
	 */
	private TaskManager mTaskManager;
	/**
	 * Made on the first F2 press and kept, so later presses start the same tester again.
	 */
	private AnnotationsBookmarksTester mAnnotationsTester;

	private BroadcastReceiver mAnimationModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Helper.animationCheck();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextSettings.getInstance().setUIConstants(ReaderCommonUIConstants.getInstance());
		TextSettings.getInstance().onCreate(this);
		ReaderApplication.init(this);

		// The orientation is stored on Reader and the viewport sized before any view is made, so
		// the first layout uses the current screen shape.
		int orientation = getResources().getConfiguration().orientation;
		Reader.getInstance().onInit();
		Reader.getInstance().setOrientation(orientation);
		setViewport(orientation);

		// The looper is started before getBookHandler() is read from it; the handler is kept in
		// the base class field mBookHandler.
		mReaderLooper = new ReaderLooper();
		mReaderLooper.start();
		mBookHandler = mReaderLooper.getBookHandler();

		setErrorDialogInterface(new Dialoger(this));
		ReaderApplication.setCredCheckerInterface(CredChecker.getInstance());

		// The main view is registered with ReaderApplication and made the content view before its
		// own onCreate runs.
		ReaderMainView rmv = ReaderMainView.getInstance();
		ReaderApplication.setReaderMainViewIface(rmv);
		setContentView(rmv);
		rmv.onCreate();
		ReaderAnimationUtil.getInstance().onInit();

		AddOnManager aom = AddOnManager.getInstance();
		// The setters below read array positions 0 to 7, so a new or reordered add-on must change
		// both the array and the matching setter index. The whole array then goes to
		// initAddOnInterfacesArray, and aom.onCreate runs only after every add-on is set.
		AddOnInterface[] addOns = { new AddOnBrighter(aom), new AddOnContentViewer(aom), new AddOnDescriptor(aom),
				new AddOnDiscover(aom), new AddOnScrub(aom), new AddOnSearch(aom), new AddOnShare(aom),
				new AddOnTexter(aom) };
		aom.setAddOnBrighter(addOns[0]);
		aom.setAddOnContentViewer(addOns[1]);
		aom.setAddOnDescriptor(addOns[2]);
		aom.setAddOnDiscover(addOns[3]);
		aom.setAddOnScrubber(addOns[4]);
		aom.setAddOnSearcher(addOns[5]);
		aom.setAddOnSharer(addOns[6]);
		aom.setAddOnTexter(addOns[7]);
		aom.initAddOnInterfacesArray(addOns);
		aom.onCreate();

		CredChecker.getInstance().onInit();
		UGCContentObserver.getInstance().init();
		registerReceiver(mAnimationModeReceiver, new IntentFilter(ANIMATION_MODE_CHANGE), Context.RECEIVER_NOT_EXPORTED);
		mTaskManager = new TaskManager(getApplication());
		mTaskManager.start();

		// At creation the creation and current intents are the same; onNewIntent later replaces
		// only the current one.
		Loader.getInstance().setCreationIntent(getIntent());
		Loader.getInstance().setCurrentIntent(getIntent());
		HelpTips.getInstance().onInit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() return the newer intent from here on.
		setIntent(intent);
		Loader.getInstance().setCurrentIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Loader.getInstance().onResumeFromUnmount();
	}

	@Override
	protected void onPause() {
		// The pause state is saved and the Loader stopped before the swipe manager pauses, and the
		// base onPause comes last.
		UGCLRP.getInstance().setLRPOnPause();
		Loader.getInstance().onStop(false);
		SwipeManager.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Teardown runs before the base onDestroy. The receiver registered once in onCreate is
		// removed here, once.
		SwipeManager.getInstance().unInitCache();
		ReaderMainView.getInstance().onDestroy();
		mTaskManager.stop();
		unregisterReceiver(mAnimationModeReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SwipeGallery gallery = SwipeManager.getInstance().getSwipeGallery();
		// While there is no gallery or the Reader is not handling gestures, touches fall through
		// to the base class.
		if (gallery != null && Reader.getInstance().isHandleUserGestures()) {
			// A two-finger swipe is tried first; the single-finger handler sees the event only if
			// processDoubleSwipe declines it.
			return gallery.processDoubleSwipe(event) || gallery.onSwipeGalleryTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key goes through this check first, and the base class still gets every key at the
		// end, F1 and F2 included.
		ReaderAutoPageTurner.verifySecretMotion(keyCode, this);
		// The soak testers (README.md): F1 turns pages, F2 adds bookmarks and annotations.
		if (keyCode == KeyEvent.KEYCODE_F1) {
			new PageTurnAutoTester(true).startTest();
		} else if (keyCode == KeyEvent.KEYCODE_F2) {
			if (mAnnotationsTester == null) {
				mAnnotationsTester = new AnnotationsBookmarksTester(this, true);
			}
			mAnnotationsTester.startTest();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// While the Reader is disabled the rotation is not applied here; OCheck compares
		// orientations later and catches up.
		if (Reader.getInstance().isEnabled()) {
			changeOrientation(newConfig.orientation);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored; a missing position extra gives 0.
		if (requestCode == FULL_SCREEN_VIDEO_REQUEST && data != null) {
			SwipeManager.getInstance().setCurrentVideoPosition(data.getIntExtra("current_video_position", 0));
		}
	}

	/**
	 * Lays the pages out again for a new orientation: rotation stays locked until the page cache
	 * is built again (initCacheDone).
	 */
	private void changeOrientation(int orientation) {
		// Set before the page request so that OCheck does not start another change meanwhile.
		mIsOrientationChangeInProgress = true;
		// The requested orientation is pinned to the new one, so the screen cannot turn again
		// while the pages are laid out.
		setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setViewport(orientation);
		// The current screen start goes with the request, so the layout in the new orientation
		// resumes at the same place in the book.
		sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_FOR_O_CHANGE_CMD, 0, 0, AdobeNativeInterface.getScreenStart());
	}

	/**
	 * Catches up with a rotation that came while the reader was disabled.
	 */
	@Override
	public void OCheck() {
		// May be called from any thread; the comparison and the change both run on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				int orientation = getResources().getConfiguration().orientation;
				// Skips when the orientations already match or a change is still running, so
				// repeated calls start at most one change.
				if (orientation != Reader.getInstance().getOrientation() && !mIsOrientationChangeInProgress) {
					changeOrientation(orientation);
				}
			}
		});
	}

	@Override
	public void setViewport(int orientation) {
		ReaderCommonUIConstants constants = ReaderCommonUIConstants.getInstance();
		// In landscape the sides swap and the band height moves from the height to the width. For
		// example, with getMaxX() 600 and getMaxY() 904, landscape gives 904 + 120 = 1024 wide and
		// 600 - 120 = 480 high, while portrait gives 600 by 904.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Reader.getInstance().setViewportSize(constants.getMaxY() + SCREEN_BANDS, constants.getMaxX() - SCREEN_BANDS);
		} else {
			Reader.getInstance().setViewportSize(constants.getMaxX(), constants.getMaxY());
		}
	}

	@Override
	public void updateUIForOrientationChange(int newOrientation) {
		CredChecker.getInstance().onUpdate(newOrientation);
		HelpTips.getInstance().updateTipBubbleImage();
	}

	/**
	 * Shows the chosen tab's view and hides the other two (the lists are filled as their data
	 * changes). The TabHost does this too on a device; Robolectric's TabActivity hands out a
	 * TabHost of its own that only reports the change. The views are in the layout from the start,
	 * so a call while the tabs are being added is fine.
	 */
	public void onTabChanged(String tabId) {
		// Any id other than the three hides all three views.
		findViewById(R.id.cnp_contents_tab).setVisibility("cnp_tab_contents".equals(tabId) ? View.VISIBLE : View.GONE);
		findViewById(R.id.cnp_notes_tab).setVisibility("cnp_tab_notes".equals(tabId) ? View.VISIBLE : View.GONE);
		findViewById(R.id.cnp_bookmarks_tab).setVisibility("cnp_tab_bookmarks".equals(tabId) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only valid after onCreate, where mTaskManager is created.
	 */
	public void addAppTask(BaseTask task) {
		mTaskManager.addTask(task);
	}
}
