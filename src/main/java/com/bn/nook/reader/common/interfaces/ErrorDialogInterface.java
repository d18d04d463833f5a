/*
 * Shows an error dialog for a message ID, or dismisses open alerts.
 */
package com.bn.nook.reader.common.interfaces;

public interface ErrorDialogInterface {

    void dialogDismissAlerts();
    void dialogShowForError(String messageID, boolean show);

}
