package com.bn.nook.reader.commonui;

/**
 * All listview adapters can use an object of this class as their internal data object
 * Assign it at construction time
 */
public class CommonListItemData {
    private String mItemText = null;
    private Object mAppObj = null;

    public CommonListItemData(int id, String itemText) {
        mItemId = id;
        setItemText(itemText);
        setAppObj(null);
    }

    /**
     * The two-argument constructor runs first and clears the app object, then newObj replaces it.
     */
    public CommonListItemData(int id, String itemText, Object newObj) {
        this(id, itemText);
        setAppObj(newObj);
    }

    public void setAppObj(Object appObj) {
        mAppObj = appObj;
    }

    public Object getAppObj() {
        return mAppObj;
    }

    public void setItemId(int itemId) {
        mItemId = itemId;
    }

    public int getItemId() {
        return mItemId;
    }

    public void setItemText(String itemText) {
        this.mItemText = itemText;
    }

    public String getItemText() {
        return mItemText;
    }

    private int mItemId = 0;
}
