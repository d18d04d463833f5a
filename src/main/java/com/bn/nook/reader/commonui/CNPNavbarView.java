/*
 * Builds a navigation bar view by inflating cnp_navbar_layout into itself during either
 * constructor, sizing itself to wrap its content and registering itself as its own click listener.
 * setBubbleTipDownLeftMargin then moves the downward tip image sideways by rewriting its left
 * margin.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CNPNavbarView extends RelativeLayout implements View.OnClickListener
{
    private Context     mContext;
    private LinearLayout mCNPNavbar;


    /**
     * @param context Application context
     */
    public CNPNavbarView(Context context) {
        super(context);
        mContext = context;
        InflateView();
    }

    /**
     * @param context Application context
     * @param att Attributes
     */
    public CNPNavbarView(Context context,  AttributeSet att)
    {
        super(context, att);
        mContext = context;
        InflateView();
    }

    /**Inflate the layout */
    private void InflateView() 	{
        LayoutInflater inf = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.cnp_navbar_layout, this, true);
        FrameLayout.LayoutParams lpParams = new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        setLayoutParams(lpParams);

        // initViews must run after inflation, since findViewById only finds the children once
        // inflate has attached them to this view.
        initViews();

        setOnClickListener (this);
    }

    /**
     * Initialize the views
     */

    private void initViews()
    {

        mCNPNavbar      = (LinearLayout)this.findViewById(R.id.cnp_navbar);
    }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
    public void onClick(View v) {
          } // End of onClick()

    /**
     * Takes the margin in pixels; passing 40 places the tip 40 pixels from its container's left
     * edge.
     */
    public void setBubbleTipDownLeftMargin(int leftMargin) {
        ImageView bubbleTipDown = (ImageView)this.findViewById(R.id.bubble_tip_down);
        // The cast holds only while the tip's parent in the layout is a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bubbleTipDown.getLayoutParams();
        lp.leftMargin = leftMargin;
        // Setting the params again requests a new layout, so the changed margin is shown.
        bubbleTipDown.setLayoutParams(lp);

    }



}
