// Stand-in for the font SDK's FailureInfo (com.xinmei365.fontsdk): why a typeface could not be loaded.
package com.xinmei365.fontsdk.bean;

public class FailureInfo {

    private final String message;

    public FailureInfo(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
