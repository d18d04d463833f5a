/*
 * Base for the reader's control-bar overlays: it owns the navigation panel with its contents and
 * bookmarks tabs, the text-settings bubble and the brightness panel, and shows, sizes and hides
 * them. The constructor loads the shared fade-in animation and the display metrics; a subclass
 * must then call initViews, which finds the views in the Activity and adds the two tabs to the
 * TabHost, before any show, adjust or close method runs. Each show method makes its view visible,
 * brings it to the front and plays the same fade-in, and closeAllDialogs hides all three.
 */
package com.bn.nook.reader.commonui;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import java.util.List;

public abstract class ControlBarHolder implements TextSettingsActionInterface {

    private Activity context;
    private DisplayMetrics mDisplayMetrics;
    private TabHost mTabhost;

    protected Button bookmarksClearAllButton;
    protected CNPBookmarksTabView mBookmarksTab;
    protected CNPContentsTabView mContentsTab;
    protected CNPNavbarView mCNPNavbar;
    private TabHost.TabSpec mContentsTabSpec;
    private TabHost.TabSpec mBookmarksTabSpec;

    protected TextSettingsView textOptionsView;
    protected ReaderBrightnessView brightnessView;

    /**
     * One Animation instance shared by all three show methods.
     */
    protected Animation inAnimation;

    public ControlBarHolder(Activity context, TabHost tabhost) {
        this.context = context;
        mTabhost = tabhost;

        inAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        mDisplayMetrics = new DisplayMetrics();
        // Fills mDisplayMetrics once, at construction, from the current default display.
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    /**
     * Ids are resolved against the Activity, so the views must already be in its content view; the
     * text-settings and brightness views are looked up only while still null, which lets a
     * subclass assign them first and keeps later calls from setting them up again.
     */
    protected void initViews(int cnpNavbarId, int textSettingsId, int brightnessId, List<TypefaceInfo> fonts)
    {
        mCNPNavbar = (CNPNavbarView) context.findViewById(cnpNavbarId);
        
        if (textOptionsView == null) {
            textOptionsView = (TextSettingsView) context.findViewById(textSettingsId);
            // Hands this holder to the view as its TextSettingsActionInterface.
            textOptionsView.setActionContext(this);
            textOptionsView.initControls();
            textOptionsView.measure(0, 0);
            textOptionsView.hidePublisherSettings();
            textOptionsView.setTypefaces(fonts);
        }
        if (brightnessView == null) {
            brightnessView = (ReaderBrightnessView) context.findViewById(brightnessId);
        }
        
        // Add toc/bookmarks tabs.
        mContentsTab = (CNPContentsTabView)mCNPNavbar.findViewById(R.id.cnp_contents_tab);
        // The navbar layout holds a notes tab, but this holder hides it and uses only contents and
        // bookmarks.
        mCNPNavbar.findViewById(R.id.cnp_notes_tab).setVisibility(View.GONE);
        mBookmarksTab = (CNPBookmarksTabView)mCNPNavbar.findViewById(R.id.cnp_bookmarks_tab);

        initCNPTabs();
    }

    /**
     * Adds the contents tab and then the bookmarks tab, each with a 200-pixel-wide image indicator
     * and with content given by the same ids initViews looked up, and selects index 0, the
     * contents tab.
     */
    private void initCNPTabs() {

        ImageView tabIndicator = new ImageView(context);
        RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabIndicator.setLayoutParams(tabParams);
        tabIndicator.setBackgroundResource(R.drawable.tab_indicator);
        tabIndicator.setImageResource(R.drawable.tab_contents_nav);
        mContentsTabSpec = mTabhost.newTabSpec("cnp_tab_contents").setIndicator(tabIndicator)
                .setContent(R.id.cnp_contents_tab);
        mTabhost.addTab(mContentsTabSpec);

        // A fresh ImageView is needed because a view can have only one parent and each indicator
        // joins a different tab.
        tabIndicator = new ImageView(context);
        tabParams = new RelativeLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabIndicator.setLayoutParams(tabParams);
        tabIndicator.setBackgroundResource(R.drawable.tab_indicator);
        tabIndicator.setImageResource(R.drawable.tab_bookmarks_nav);
        mBookmarksTabSpec = mTabhost.newTabSpec("cnp_tab_bookmarks").setIndicator(tabIndicator)
                .setContent(R.id.cnp_bookmarks_tab);
        mTabhost.addTab(mBookmarksTabSpec);
        mTabhost.setCurrentTab(0);
        bookmarksClearAllButton = (Button) mBookmarksTab.findViewById(R.id.notes_tab_button_clearall);
        // Clear-all starts disabled, the show check box is hidden and the button is relabelled to
        // clear bookmarks.
        bookmarksClearAllButton.setEnabled(false);
        mBookmarksTab.findViewById(R.id.notes_tab_check_show).setVisibility(View.GONE);
        bookmarksClearAllButton.setText(R.string.clear_all_bookmarks);
    }

    // --- start: navbar
    public boolean isNavbarShown() {
        // isShown is true only when this view and all its ancestors are visible, not just its own
        // visibility flag.
        return mCNPNavbar.isShown();
    }

    public void showNavbar() {
        mCNPNavbar.setVisibility(View.VISIBLE);

        mCNPNavbar.bringToFront();
        mCNPNavbar.startAnimation(inAnimation);

    }

    // --- end : navbar

    // --- start: text options
    public boolean isTextOptionsShown() {
        return textOptionsView.isShown();
    }

    /**
     * In portrait only the bubble tip moves, to 280 from the left, and the left margin keeps
     * whatever value it already had; in landscape the bubble's left margin becomes 145.
     */
    public void showTextOptions() {

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textOptionsView.getLayoutParams();

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            textOptionsView.setBubbleTipDownLeftMargin(280);
        } else {
            lp.leftMargin = 145;
        }

        textOptionsView.setLayoutParams(lp);
        textOptionsView.setVisibility(View.VISIBLE);

        textOptionsView.bringToFront();
        textOptionsView.startAnimation(inAnimation);
    }

    // --- end : text options

    // --- start: brightness
    public boolean isBrightnessViewShown() {
        return brightnessView.isShown();
    }

    public void showBrightnessView() {
        brightnessView.setVisibility(View.VISIBLE);

        brightnessView.forceLayout();
        brightnessView.bringToFront();
        brightnessView.startAnimation(inAnimation);

        // Seeds the seekbar with the value BrightnessSettings returns for screen_brightness, with
        // 255 as its third argument.
        brightnessView.getBrightnessSeekbar().setProgress(
                BrightnessSettings.getInt(context.getContentResolver(), "screen_brightness", 255));
    }

    // --- end : brightness

    // ---
    public void adjustTabHeights(int ori)
    {
        // Tab heights in pixels for each orientation.
        int landTabHeight = 350;
        int portTabHeight = 650;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCNPNavbar
                .getLayoutParams();

        // Margins test for portrait while heights test for landscape, so any other ori value, such
        // as ORIENTATION_UNDEFINED, gets landscape margins (60, 0, 200) with the portrait height
        // of 650.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            lp.leftMargin = 12;
            lp.topMargin = 150;
            lp.rightMargin = 60;

        } else {
            lp.leftMargin = 60;
            lp.topMargin = 0;
            lp.rightMargin = 200;
        }

        mCNPNavbar.setLayoutParams(lp);

        FrameLayout.LayoutParams lpBookmarks =
            (FrameLayout.LayoutParams) mBookmarksTab.getLayoutParams();
        // A tab with no layout params yet is left unchanged.
        if(lpBookmarks != null) {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                lpBookmarks.height = landTabHeight;
            } else {
                lpBookmarks.height = portTabHeight;
            }
            mBookmarksTab.setLayoutParams(lpBookmarks);
        }

        FrameLayout.LayoutParams lpContents = (FrameLayout.LayoutParams)mContentsTab
            .getLayoutParams();
        if (lpContents != null) {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                lpContents.height = landTabHeight;
            } else {
                lpContents.height = portTabHeight;
            }
            mContentsTab.setLayoutParams(lpContents);    
        }
    }

    // ---
    public void closeAllDialogs() {
        // Text settings are reset as well as hidden, while the navbar and brightness view are only
        // hidden.
        mCNPNavbar.setVisibility(View.GONE);
        textOptionsView.resetTextSettingsView();
        textOptionsView.setVisibility(View.GONE);
        brightnessView.setVisibility(View.GONE);
    }

}
