/*
 * Runs an automated page-turn test on the reader and records its progress as empty marker files.
 * The class is a process-wide singleton. A caller configures it through setActivity and
 * setTestArgs, then calls startTest, which creates a run directory under /media/measurments/,
 * takes a screen wake lock and schedules two tasks on a thread pool. The first task runs every
 * mNextPagePeriod ms: it reads the current and total page from Book, sends the activity back to
 * page 1 at the end, injects swipe messages while sliding is on, and writes marker files. The
 * second task calls stopTest after mTestDuration ms. setActivity must come before startTest,
 * because startTest acquires the wake lock that setActivity creates.
 */
package com.bn.nook.reader.common.tests;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.ReaderActivityBase;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutoTestLauncher {
	/**
	 * Guards singleton creation and every configuration, start and stop call.
	 */
	private final static Object mSyncObj = new Object();
	private static AutoTestLauncher mInstance = null;
	/**
	 * Pool size for each executor this class creates, so the stop task can fire while a page-turn
	 * run is blocked in its five-second sleep.
	 */
	private static int THREADS_COUNT = 2;
	private static String TAG = AutoTestLauncher.class.getSimpleName();

	public boolean isSlidingOn = false;
	private ReaderActivityBase mActivity = null;;
	private boolean mIsTestOn = false;
	/**
	 * Milliseconds between page-turn runs; the default of 1000 matches speed code 0.
	 */
	private int mNextPagePeriod = 1000;
	/**
	 * Counts consecutive checks in which the page stayed the same; checkPagesNumbers clears it
	 * after the count passes 20.
	 */
	private static int mStillCurrPageCounter = 0;
	/**
	 * Created eagerly; addTask replaces it with a fresh pool on each start.
	 */
	private ScheduledExecutorService mTimer = Executors.newScheduledThreadPool(THREADS_COUNT);
	private PowerManager mPowerManager = null;
	private PowerManager.WakeLock mWakeLock = null;
	private boolean mShouldCheckPageNumbers = false;
	/**
	 * Test length in milliseconds; the default of one hour matches duration code 0.
	 */
	private int mTestDuration = 3600000;
	/**
	 * Sweep direction in sliding mode: true sends next-page swipes, false sends previous-page
	 * swipes. It flips at the last page and at page 1.
	 */
	private boolean rightDirection = true;
	/**
	 * Run directory path with a trailing slash; marker file names are appended to it directly.
	 */
	private static String mTestRunInfoDir = "";
	/**
	 * Stays -1 until startTest records the wall-clock start; the duration markers subtract it.
	 */
	private static long mTestStartTime = -1;
	/**
	 * Page seen at the previous check. The value -1 means no check has happened yet, which
	 * suppresses the "delta not equal to 1" report on the first check.
	 */
	private static int currentPage = -1;
	/**
	 * Set after the non-sliding branch waits at page 1 or the last page, so the next backward jump
	 * in page number is not reported as abnormal.
	 */
	private static boolean mIsBookStartedAgain = false;

	/**
	 * Lazy singleton; the null check and the construction both happen under mSyncObj, so
	 * concurrent first callers share one instance.
	 */
	public static AutoTestLauncher getInstance() {
		synchronized (mSyncObj) {
			if (null == mInstance) {
				mInstance = new AutoTestLauncher();
			}
		}
		return mInstance;
	}

	/**
	 * Formats the current time as day/month/year, then hours, minutes, seconds and milliseconds.
	 */
	public static String getTimeString() {
		DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		return formatter.format(calendar.getTime());
	}

	/**
	 * Records a test event by creating an empty file whose name carries the
	 * message, inside the current test run directory.
	 * 
	 * @param msg
	 * @param boolAppendMessage
	 *            - currently unused
	 */
	private static void logTestInformationIntoTheFile(String msg,
			LogEntryType entryType, boolean boolAppendMessage) {
		File file;
		String fileName = "";
		if (entryType.equals(LogEntryType.testCheckPagesFailInfo)) {
			fileName = "pagesCheckFailed.";
		} else if (entryType.equals(LogEntryType.testCheckPagesRunInfo)) {
			fileName = "currentPage.";
		} else if (entryType.equals(LogEntryType.testTurnPagesDurationInfo)) {
			fileName = "durationIncreased.";
		} else {
			Log.i(TAG, "Unable to choose file for log.");
			return;
		}
		// The type prefix picks the file, e.g. testCheckPagesRunInfo with "TEST_STARTED" gives
		// <run dir>currentPage.TEST_STARTED. createNewFile returns false if that name already
		// exists, so a repeated message leaves a single file; creation failures are only logged.
		file = new File(mTestRunInfoDir + fileName + msg);
		try {
			file.createNewFile();
		} catch (Exception e) {
			Log.i(TAG, "Unable to create a file: " + file.getName());
		}
	}

	/**
	 * Private so instances come only from getInstance.
	 */
	private AutoTestLauncher() {
	}

	public boolean ismIsTestOn() {
		synchronized (mSyncObj) {
			return mIsTestOn;
		}
	}

	/**
	 * Keeps the activity that the run task uses for its go-to-page messages. The wake lock is
	 * built from ReaderApplication's activity, not the one passed in, and keeps the screen bright
	 * until it is released.
	 */
	public void setActivity(ReaderActivityBase activity) {
		synchronized (mSyncObj) {
			mActivity = activity;
			mPowerManager = (PowerManager) ReaderApplication.getActivity()
					.getSystemService(Context.POWER_SERVICE);
			mWakeLock = mPowerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, TAG);
		}
	}

	/**
	 * 
	 * @param testDuration
	 *            - 0-1 hour; 1-2 hours; 2-3 hours; 3-infinite; 4-1 min
	 * @param pageSlideSpeed
	 *            - page slide speed in sec 0-1; 1-30; 2-60; 3-90; 4-120; 5-300
	 */
	public void setTestArgs(int testDuration, int pageSlideSpeed) {
		setTestArgs(testDuration, pageSlideSpeed, false);
	}

	/**
	 * 
	 * @param testDuration
	 *            - 0-1 hour; 1-2 hours; 2-3 hours; 3-infinite; 4-1 min
	 * @param pageSlideSpeed
	 *            - page slide speed in sec 0-1; 1-30; 2-60; 3-90; 4-120; 5-300
	 * @param shouldCheckPages
	 *            - true if need to check pages turning abnormal steps
	 */
	public void setTestArgs(int testDuration, int pageSlideSpeed,
			boolean shouldCheckPages) {
		synchronized (mSyncObj) {
			mShouldCheckPageNumbers = shouldCheckPages;

			// Maps codes to ms: 4 gives 60000, 0 gives 3600000, 1 gives 7200000, 2 gives 10800000,
			// and 3 gives Integer.MAX_VALUE (about 24.8 days). Any other code, including -1, keeps
			// the previous value.
			switch (testDuration) {
			case 4:
				mTestDuration = 60000;
				break;
			case 0:
				mTestDuration = 3600000;
				break;
			case 1:
				mTestDuration = 7200000;
				break;
			case 2:
				mTestDuration = 10800000;
				break;
			case 3:
				mTestDuration = Integer.MAX_VALUE;
				break;
			default:
				break;
			}

			// Maps codes to the run period, e.g. code 3 gives 90000 ms between page-turn runs.
			// Unknown codes keep the previous value.
			switch (pageSlideSpeed) {
			case 0:
				mNextPagePeriod = 1000;
				break;
			case 1:
				mNextPagePeriod = 30000;
				break;
			case 2:
				mNextPagePeriod = 60000;
				break;
			case 3:
				mNextPagePeriod = 90000;
				break;
			case 4:
				mNextPagePeriod = 120000;
				break;
			case 5:
				mNextPagePeriod = 300000;
				break;
			default:
				break;
			}

		}
	}

	public void startTest() {
		synchronized (mSyncObj) {
			try {
				long startMs = System.currentTimeMillis();
				// mkdir creates one level only, so the parent is made first and then test(<start
				// ms>)/ inside it. Failures are printed and the test still starts.
				File dir = new File("/media/measurments/");
				if (!dir.exists()) {
					dir.mkdir();
				}
				mTestRunInfoDir = "/media/measurments/test(" + startMs + ")/";
				dir = new File(mTestRunInfoDir);
				if (!dir.exists()) {
					dir.mkdir();
				}
				mTestStartTime = System.currentTimeMillis();
				logTestInformationIntoTheFile("TEST_STARTED",
						LogEntryType.testCheckPagesRunInfo, true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			mIsTestOn = true;
			if (mTimer == null) {
				mTimer = Executors.newScheduledThreadPool(THREADS_COUNT);
			}
			// Needs mWakeLock from setActivity; stopTest releases it.
			mWakeLock.acquire();
			addTask();

		}
	}

	public void stopTest() {
		synchronized (mSyncObj) {
			// shutdownNow cancels both periodic tasks and interrupts a run in progress, e.g. one
			// sleeping in Thread.sleep.
			mTimer.shutdownNow();
			mWakeLock.release();
			mIsTestOn = false;
			// The end marker is written only in page-check mode.
			if (mShouldCheckPageNumbers == true) {
				logTestInformationIntoTheFile("Test-stopped",
						LogEntryType.testCheckPagesRunInfo, true);
			}
		}
	}

	private void addTask() {
		synchronized (mSyncObj) {
			mTimer = Executors.newScheduledThreadPool(THREADS_COUNT);
			// The first run starts at once and repeats every mNextPagePeriod. Both periods are
			// read now, so setTestArgs does not change a test that is already running.
			mTimer.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					try {
						if (mShouldCheckPageNumbers) {
							checkPagesNumbers();
							Log.i(TAG, "CURRENT PAGE: "
									+ Book.getInstance().getCurrentPage());
						}
						Log.i(TAG, "CURRENT PAGE>>: "
								+ Book.getInstance().getCurrentPage()
								+ "/"
								+ Book.getInstance().getTotalPageCount());

						// At the last page, asks the activity to jump to page 1.
						if (Book.getInstance().getCurrentPage() == Book
								.getInstance().getTotalPageCount()) {
							mActivity.sendMessage(BookHandler.GOTO_PAGE_FROM_PAGENUM_CMD, 1, 0, null);
						}

						// Interior pages, neither page 1 nor the last page, get a single swipe in
						// the current direction per run.
						if (Book.getInstance().getCurrentPage() < Book
								.getInstance().getTotalPageCount()
								&& Book.getInstance().getCurrentPage() != 1) {
							if (isSlidingOn) {
								// 200 turns to the next page, 201 to the previous one
								if (rightDirection == true) {
									SwipeManager
											.getInstance()
											.sendMessageForTesting(200);
								} else {
									SwipeManager
											.getInstance()
											.sendMessageForTesting(201);
								}
							}
						} else {
							// At page 1 or the last page, the direction is set by which end was
							// reached, and five swipes follow, e.g. at the last page five
							// previous-page messages. Without sliding, the run waits 5 s and marks
							// the book as restarted.
							if (isSlidingOn) {
								if (Book.getInstance().getCurrentPage() == Book
										.getInstance().getTotalPageCount()) {
									rightDirection = false;
								} else if (Book.getInstance().getCurrentPage() == 1) {
									rightDirection = true;
								}
								if (rightDirection == true) {
									for (int i = 0; i < 5; i++) {
										SwipeManager
												.getInstance()
												.sendMessageForTesting(200);
									}
								} else {
									for (int i = 0; i < 5; i++) {
										SwipeManager
												.getInstance()
												.sendMessageForTesting(201);
									}
								}
							} else {
								Thread.sleep(5000);
								mIsBookStartedAgain = true;
							}
						}
						if (mShouldCheckPageNumbers) {
							try {
								logTestInformationIntoTheFile(
										"Test-is-working-current-page-"
												+ Book.getInstance()
														.getCurrentPage(),
										LogEntryType.testCheckPagesRunInfo,
										true);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							// Elapsed whole seconds, e.g. a start 12,500 ms earlier gives 12 and
							// the file "durationIncreased.Test-duration-time-in-seconds-12".
							long currentTime = System.currentTimeMillis();
							currentTime = (currentTime - mTestStartTime) / 1000;
							AutoTestLauncher
									.logTestInformationIntoTheFile(
											"Test-duration-time-in-seconds-"
													+ currentTime,
											LogEntryType.testTurnPagesDurationInfo,
											false);
						}
					} catch (Exception e) {
						// Clears mIsTestOn only; the scheduled tasks keep running until stopTest
						// shuts the pool down.
						e.printStackTrace();
						mIsTestOn = false;
					}
				}

			}, 0, mNextPagePeriod, TimeUnit.MILLISECONDS);
			// Fires first after mTestDuration ms; stopTest shuts this executor down, so it does
			// not repeat.
			mTimer.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					stopTest();
				}
			}, mTestDuration, mTestDuration, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Compares Book's page with the last one seen. The same page increments the counter, +1 clears
	 * it, and a backward jump clears it and reports unless the book just restarted. A forward jump
	 * other than +1, e.g. 5 to 8, is reported unless this is the first check. The 21st unchanged
	 * check in a row reports and clears the counter. The current page is stored at the end in
	 * every case.
	 */
	private void checkPagesNumbers() {
		if (currentPage == Book.getInstance().getCurrentPage()) {
			mStillCurrPageCounter += 1;
		} else {
			if (Book.getInstance().getCurrentPage() - currentPage == 1) {
				mStillCurrPageCounter = 0;
			} else {
				if (currentPage > Book.getInstance().getCurrentPage()) {
					mStillCurrPageCounter = 0;
					if (!mIsBookStartedAgain) {
						logTestInformationIntoTheFile("Current-page-"
								+ currentPage
								+ "-Abnormal-next-page-is-less-than-previous",
								LogEntryType.testCheckPagesFailInfo, true);
					}
					mIsBookStartedAgain = false;
				} else if (currentPage != -1) {
					logTestInformationIntoTheFile(
							"Page-number-previous-"
									+ currentPage
									+ "-Page-number-next-"
									+ Book.getInstance().getCurrentPage()
									+ "-abnormal-situation-delta-between-next-and-prev-pages-not-equal-to-1",
							LogEntryType.testCheckPagesFailInfo, true);
				}
			}
		}
		if (mStillCurrPageCounter > 20) {
			logTestInformationIntoTheFile(
					"Page-number-" + currentPage
							+ "-was-not-changed-during-20-"
							+ "GOTO_NEXT_PAGE_IN_SIMPLE_MODE_CMD-executions",
					LogEntryType.testCheckPagesFailInfo, true);
			mStillCurrPageCounter = 0;
		}
		currentPage = Book.getInstance().getCurrentPage();
	}

	/**
	 * Chooses the file name prefix in logTestInformationIntoTheFile.
	 */
	private enum LogEntryType {
		testCheckPagesFailInfo, testCheckPagesRunInfo, testTurnPagesDurationInfo
	}

}
