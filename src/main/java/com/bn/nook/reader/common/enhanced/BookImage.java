/*
 * Holds an image's file path and its position and size. All five values are set once in the
 * constructor and have no setters.
 */
package com.bn.nook.reader.common.enhanced;

public class BookImage {
	private int mX;
	private int mY;
	private int mWidth;
	private int mHeight;
	private String mPath;
	
	public BookImage(String path,int x, int y, int width, int height)
	{
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;
		mPath = path;	
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public String getPath() {
		return mPath;
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public int getX() {
		return mX;
	}
	
	public int getY() {
		return mY;
	}
	
	/**
	 * True only when all five values match. vpath must not be null, because equals is called on
	 * it; a null stored path just gives false.
	 */
	public boolean isEqual(int x1,int y1,int width,int height,String vpath)
	{
		return ((x1 == mX) && (y1 == mY) && (width == mWidth) && 
				(height == mHeight) && (vpath.equals(mPath)));
	}
}
