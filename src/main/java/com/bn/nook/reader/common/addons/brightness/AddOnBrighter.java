/*
 * Shows and hides a screen-brightness panel driven by a toolbar button. onCreate builds the panel
 * view and wires the button. A press in MIN_TOOLS mode either closes every add-on through the
 * manager and shows the scrubber, or closes them, attaches and positions the panel, loads the
 * system brightness into its seekbar and fades it in. onResume resyncs the seekbar, and onClose
 * fades the panel out and deselects the button. Most other callbacks do nothing.
 */
package com.bn.nook.reader.common.addons.brightness;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.common.addons.AddOnInterface;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.commonui.BrightnessSettings;
import com.bn.nook.reader.commonui.ReaderBrightnessView;
import com.bn.nook.reader.commonui.ReaderCommonUIConstants;
import com.bn.nook.reader.ui.ReaderAnimationUtil;
import com.bn.nook.reader.ui.ReaderMainView;
import com.bn.nook.util.Usage;

public class AddOnBrighter implements AddOnInterface 
{
    private AddOnManager mAddOnManager;
    private ReaderBrightnessView mBrightnessView;
    private ImageView mBrightnessButton;
    
    public AddOnBrighter(AddOnManager addOnManager) {
        mAddOnManager = addOnManager;
    }

    /**
     * Needs onCreate to have run first, because the view is created there; onClose and onUpdate
     * have the same requirement.
     */
    public boolean isShown()
    {
        return mBrightnessView.isShown();
    }

    @Override
    public void onClick(boolean dir) {
        mAddOnManager.onClose();
        if (dir) {
            mAddOnManager.getAddOnScrubber().onShow();
        } else {
            mAddOnManager.getAddOnScrubber().onHide();
        }
    }

    public void onClose() 
    {
        // clearAnimation stops any fade that is still running before the fade-out starts; the
        // button is deselected whether or not the panel was visible.
        if (mBrightnessView.isShown()) {
            mBrightnessView.clearAnimation();
            hideBrightnessDialog();
        }
        mBrightnessButton.setSelected(false);
    }
    
    public void onColorChange(int color)
    {
        // Nothing to do here.
    }

    public void onCreate()
    {
        mBrightnessView = new ReaderBrightnessView(ReaderApplication.getActivity());
        // Gives the view a measured size with no limits before it is ever attached.
        mBrightnessView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mBrightnessButton = TheFactory.getInstance().getBrightnessButton(); 
        mBrightnessButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) 
            {
                Usage.log(ReaderApplication.getActivity(), Usage.Reader__brightness_btn_press);
                // In any reading mode other than MIN_TOOLS, a press is only logged and otherwise
                // has no effect.
                if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS) 
                {
                    if (mBrightnessView.isShown()) 
                    {
                        AddOnBrighter.this.onClick(true);
                    }
                    else
                    {
                        AddOnBrighter.this.onClick(false);
                        // The view is attached to the main layout only once and reused on later
                        // presses. This step must come before onUpdate, which reads the layout
                        // params that addView assigns.
                        if (mBrightnessView.getParent() == null)
                        {
                            ReaderMainView.getInstance().getLayout().addView(mBrightnessView);
                        }
                        onUpdate(ReaderApplication.getActivity().getResources().getConfiguration().orientation);
                        // Reads the system screen_brightness setting and falls back to 255 when it
                        // is absent. Values of 12 or less show as 0, so a setting of 10 puts the
                        // seekbar at 0 while 13 puts it at 13.
                        int brightness = BrightnessSettings.getInt(ReaderApplication.getActivity().getContentResolver(), 
                                "screen_brightness", 255);
                        if (brightness <= 12) brightness = 0;
                        mBrightnessView.getBrightnessSeekbar().setProgress(brightness);
                        
                        if (mBrightnessView != null)
                        {
                            mBrightnessView.clearAnimation();
                            showBrightnessDialog();
                            
                        }
                        mBrightnessButton.setSelected(true);
                    }
                }
            }            
        });
    }

    public void onDisable()
    {
    }

    public void onEnable()
    {
    }
    
    public void onFlingNextPage()
    {
    }

    public void onFlingPreviousPage()
    {
    }

    @Override
    public void onHide() {
    }

    public void onLink()
    {
    }

    public void onNewBook()
    {
    }

    @Override
    public void onPage(int page) {
    }

    @Override
    public void onRefresh(Constants.REFRESH hint) {
    }

    public void onRemove()
    {
    }

    public void onResume()
    {
        // Skipped when onCreate has not yet built the view. Otherwise the seekbar picks up the
        // current system value, with the same clamp to 0, on each resume.
        if (null != mBrightnessView) 
        {
            int brightness = BrightnessSettings.getInt(ReaderApplication.getActivity().getContentResolver(), 
                    "screen_brightness", 255);
            if (brightness <= 12) brightness = 0;
            mBrightnessView.getBrightnessSeekbar().setProgress(brightness);
        }
    }

    public void onScroll()
    {
    }

    public void onShow()
	{
	}

    public void onSingleTapUp()
    {
    }

    public void onStop()
    {
    }

    public void onTapNextPage()
    {
    }

    public void onTapPreviousPage()
    {
    }
    
    public void onUpdate(int orientation)
    {
        // The left margin depends on the reader's orientation and the book type: orientation 1
        // gives 223 for a PDF and 253 otherwise, and any other orientation gives 520 or 571. The
        // panel is then pinned to the parent's bottom at the min-tools margin and brought in front
        // of its siblings.
        RelativeLayout.LayoutParams blp = (RelativeLayout.LayoutParams) mBrightnessView.getLayoutParams();
        if (Reader.getInstance().getOrientation() == 1)
        {
            if (Book.getInstance().isPDF())
            {
                blp.leftMargin = 223;
            }
            else
            {
                blp.leftMargin = 253;
            }
        }
        else
        {
            if (Book.getInstance().isPDF())
            {
                blp.leftMargin = 520;
            }
            else
            {
                blp.leftMargin = 571;
            }
        }
        blp.bottomMargin = ReaderCommonUIConstants.getInstance().getMinToolDialogMarginBottom();
        blp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBrightnessView.setLayoutParams(blp);
        mBrightnessView.bringToFront();
    }
    
    private void hideBrightnessDialog()
    {
        // The shared fade-out listener is pointed at this panel before the animation starts, so
        // that the listener acts on this view.
        ReaderAnimationUtil.getInstance().getFadeoutListener().setView(mBrightnessView);
        mBrightnessView.startAnimation(ReaderAnimationUtil.getInstance().getFadeOut());
    }
    
    private void showBrightnessDialog()
    {
        // The shared fade-in listener and animation are used in the same way.
        ReaderAnimationUtil.getInstance().getFadeinListener().setView(mBrightnessView);
        mBrightnessView.startAnimation(ReaderAnimationUtil.getInstance().getFadeIn());
    }
}
