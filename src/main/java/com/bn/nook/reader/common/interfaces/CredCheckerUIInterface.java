/*
 * Credential prompt contract: initialise, show after a delay, hide, and return the entered
 * password.
 */
package com.bn.nook.reader.common.interfaces;

public interface CredCheckerUIInterface {

    String getPasswordText();
    void   onHide();
    void   onInit();

    void   onShow(int timeDelay);

}
