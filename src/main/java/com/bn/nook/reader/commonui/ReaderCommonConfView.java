/*
 * Builds a confirmation panel from the common_conf_dialog layout: a title, body text, a cancel and
 * a go button, and a checkbox shown only on request. Each constructor inflates first, because
 * every setter reaches into child views that exist only after inflation. The text constructors
 * then fill title and body, and the four-argument one also applies the type. setType rearranges
 * the button row through mLayoutParams, so it must not run before InflateView has created that
 * object. Callers attach one click listener to both buttons and tell them apart with getOkButtonId
 * and getCancelButtonId.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ReaderCommonConfView extends RelativeLayout {
    
    public static enum ReaderConfType {
        DEFAULT, ERR_DIALOG
    }
    
    private Context mContext;
    private TextView mTitle;
    private TextView mConfBody;
    private Button mButtonCancel;
    private Button mButtonGo;
    private CheckBox mCheckOption;
    /**
     * One params object is reused for the button row on every setType call; udpateView overwrites
     * its gravity each time rather than building new params.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Stays DEFAULT unless setType is called, so views built by the one-, two- or three-argument
     * constructors keep the cancel button exactly as the layout inflates it.
     */
    private ReaderConfType mConfType = ReaderConfType.DEFAULT;
    
    public ReaderCommonConfView(Context context) {
        super(context);
        mContext = context;
        InflateView();
        
    }
    
    public ReaderCommonConfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        InflateView();
        
    }
    
    public ReaderCommonConfView(Context context, String title, String body) {
        super(context);
        mContext = context;
        InflateView();
        setTitleText(title);
        setBodyText(body);
    }
    
    public ReaderCommonConfView(Context context, String title, String body, ReaderConfType type) {
        super(context);
        mContext = context;
        InflateView();
        setTitleText(title);
        setBodyText(body);
        setType(type);
    }
    
    /**
     * Inflating with the attach flag true makes the layout's children children of this view, which
     * is what lets initViews find them with findViewById; calling initViews before this would
     * leave every field null.
     */
    private void InflateView(){
        final String infService = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(infService);
        layoutInflater.inflate(R.layout.common_conf_dialog, this, true);
        
        initViews();
        // Fills the parent's width and wraps the content's height, replacing any params that came
        // from XML attributes.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
        mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.common_conf_title);
        mConfBody = (TextView) findViewById(R.id.common_conf_body);
        mButtonCancel = (Button) findViewById(R.id.common_conf_button_cancel);
        mButtonGo = (Button) findViewById(R.id.common_conf_button_go);
        mCheckOption = (CheckBox) findViewById(R.id.common_conf_checkbox);
    }
    
    public void setBodyText(String bodyText) {
        mConfBody.setText(bodyText);
    }
    
    public void setTitleText(String titleText) {
        mTitle.setText(titleText);
    }
    
    public Button getCancelButton() {
        return mButtonCancel;
    }
    
    public Button getGoButton() {
        return mButtonGo;
    }
    
    /**
     * The same listener receives both buttons, so it must branch on the clicked view's id.
     */
    public void setButtonOnclickListener(OnClickListener listener) {
        mButtonCancel.setOnClickListener(listener);
        mButtonGo.setOnClickListener(listener);
    }
    
    public void showCheckOption() {
        mCheckOption.setVisibility(View.VISIBLE);
    }
    
    /**
     * Places the drawable at the left of the title text at its intrinsic size; an unknown resource
     * id makes getDrawable throw Resources.NotFoundException.
     */
    public void setTitleImageResId(int resId) {
        mTitle.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable(resId), null, null, null);
    }
    
    public void setType(ReaderConfType type){
        mConfType = type;
        udpateView();
    }

    /**
     * Both branches replace the button row's layout params with the shared mLayoutParams. ERR_DIALOG
     * hides the cancel button and centers the row; otherwise the cancel button is shown and the row
     * is right-aligned.
     */
    private void udpateView() {
        
        if(mConfType == ReaderConfType.ERR_DIALOG){
            mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout) findViewById(R.id.common_conf_button_layout)).setLayoutParams(mLayoutParams);
            mButtonCancel.setVisibility(View.GONE);
        } else {
            mLayoutParams.gravity = Gravity.RIGHT;
            ((LinearLayout) findViewById(R.id.common_conf_button_layout)).setLayoutParams(mLayoutParams);
            mButtonCancel.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns the id the layout gives the go button, for comparing against the view passed to the
     * shared click listener.
     */
    public int getOkButtonId(){
        return mButtonGo.getId();
    }
    
    public int getCancelButtonId(){
        return mButtonCancel.getId();
    }
}
