// Stand-in for the font SDK's Font (com.xinmei365.fontsdk): one font of the server stand-in's list.
package com.xinmei365.fontsdk.bean;

import android.graphics.Typeface;

import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;

import java.io.File;

public class Font {

    private final String id;
    private final String name;
    private final String url;
    private final String fileName;
    private volatile FontStatus state = FontStatus.NONE;

    public Font(String id, String name, String url, String fileName) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.fileName = fileName;
    }

    public String getFontIdNo() {
        return id;
    }

    public String getFontName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    /** Where the downloaded font file is (or will be) kept. */
    public String getFontLocalPath() {
        return new File(FontCenter.getFontDir(), fileName).getAbsolutePath();
    }

    public FontStatus getState() {
        return state;
    }

    public void setState(FontStatus state) {
        this.state = state;
    }

    /** LOCAL once the file is downloaded, else the download's state. */
    public FontStatus getFontState() {
        return isLocalFont() ? FontStatus.LOCAL : state;
    }

    public boolean isLocalFont() {
        return new File(getFontLocalPath()).isFile();
    }

    public void getTypeface(FontTypefaceCallBack callBack) {
        try {
            callBack.onSuccess(id, Typeface.createFromFile(getFontLocalPath()));
        } catch (RuntimeException e) {
            callBack.onFailure(new FailureInfo(String.valueOf(e.getMessage())));
        }
    }

    public void getPreviewTypeface(FontTypefaceCallBack callBack) {
        getTypeface(callBack);
    }
}
