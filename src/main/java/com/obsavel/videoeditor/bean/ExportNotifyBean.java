package com.obsavel.videoeditor.bean;

/** What the export notification shows. clsName is the screen it opens, relative to com.obsavel.videoeditor. */
public class ExportNotifyBean {
    public String title;
    public String speedStr;
    public String exportInfo;
    public String tip;
    public String clsName;
    public int progress;
}
