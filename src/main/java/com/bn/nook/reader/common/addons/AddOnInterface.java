/*
 * Declares the callbacks a reader add-on receives: a visibility query, lifecycle events such as
 * create, resume, stop and close, page turns by tap or fling, and color, refresh and orientation
 * changes.
 */
package com.bn.nook.reader.common.addons;

import com.bn.nook.reader.common.util.Constants;

public interface AddOnInterface
{
	boolean isShown();
	void onClick(boolean dir);
	void onClose();
	void onColorChange(int color);
	void onCreate();
	void onDisable();
	void onEnable();
	void onFlingNextPage();
	void onFlingPreviousPage();
	void onHide();
	void onLink();
	void onNewBook();
	void onPage(int page);
	void onRefresh(Constants.REFRESH hint);
	void onRemove();
	void onResume();
	void onScroll();	
	void onShow();
	void onSingleTapUp();
	void onStop();
	void onTapNextPage();
	void onTapPreviousPage();
	void onUpdate(int orientation);
}
