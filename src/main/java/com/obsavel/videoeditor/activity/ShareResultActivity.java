package com.obsavel.videoeditor.activity;

/** After the export, or after coming back from the app shared to: the file and its share channels again. */
public class ShareResultActivity extends ShareActivity {
}
