/*
 * Declares the callbacks an add-on implements to follow the reader: lifecycle, enable and disable
 * events, page, colour and refresh notices, and queries and commands for its option panel, tool
 * bars, search bar, highlights, text settings and dialogs.
 */
package com.bn.nook.reader.common.interfaces;

import com.bn.nook.reader.common.util.Constants;

public interface AddOnInterface {

    void           onPage(int page);
    void           onStop();
    void           onEnable();
    void           onDisable();
    void           onColorChange(int bgColor);
    void           onRefresh(Constants.REFRESH type);
    void           onResume();
    void           onInit();
    void           onNewBook();
    boolean        isOptionPanelShown();
    void           showOptionPanel();
    void           showMinTools();
    void           hideBackButton();
    boolean        isShowHighlights();
    boolean        isSearchBarShown();
    void           showBackText();
    void           hideMinTools();
    void           updatePosition(int gotoPage);

    void hideSearchBar();

    void closeAllDialogs();
    void closeTextSettings();
    void udpateTextSettingsView();

    void toggleUI();

    void closeAllUI();
}
