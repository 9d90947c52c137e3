// Stand-in for MoPub's com.mopub.mobileads.MoPubErrorCode (not served here): the stand-in banner
// only ever reports NO_FILL.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL("No ads found.");

    private final String message;

    MoPubErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
