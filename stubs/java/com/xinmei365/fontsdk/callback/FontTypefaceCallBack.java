// Stand-in for the font SDK's FontTypefaceCallBack (com.xinmei365.fontsdk): receives a loaded typeface.
package com.xinmei365.fontsdk.callback;

import android.graphics.Typeface;

import com.xinmei365.fontsdk.bean.FailureInfo;

public interface FontTypefaceCallBack {

    void onSuccess(String fontId, Typeface typeface);

    void onFailure(FailureInfo failureInfo);
}
