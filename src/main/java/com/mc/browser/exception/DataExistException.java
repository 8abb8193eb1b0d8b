package com.mc.browser.exception;

/**
 * Ends an Rx chain when the item to be saved (a bookmark folder, a download) already exists. The
 * message is what the user is shown.
 */
public class DataExistException extends Exception {

    public DataExistException(String message) {
        super(message);
    }
}
