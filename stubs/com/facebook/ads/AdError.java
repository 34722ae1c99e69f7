// Stand-in for Meta Audience Network (not served by any registry): only what the app calls.
// Never made by this stand-in: loads do not fail here.
package com.facebook.ads;

public class AdError {
    private String errorMessage;

    /**
     * Always null in this stub.
     */
    public String getErrorMessage() { return errorMessage; }
}
