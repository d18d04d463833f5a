/*
 * Holds one chapter's index and name; Book's SetChaptersTask makes one per native chapter, and
 * getChapterList turns each into a list item.
 */
package com.bn.nook.reader.common.model;

public class Chapter {
    
    private int mIndex;
    private String mName;
    
    public Chapter(int number, String name) {
        this.mIndex = number;
        this.mName = name;
    }

    public int getIndex() {
        return mIndex;
    }
    
    public String getName() {
        return mName;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public void setName(String mName) {
        this.mName = mName;
    }
    
    /**
     * Gives for example " [Chapter] 2 Intro", with a leading space.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(" [Chapter] ");
        builder.append(mIndex);
        builder.append(" ");
        builder.append(mName);
        return builder.toString();
    }
}
