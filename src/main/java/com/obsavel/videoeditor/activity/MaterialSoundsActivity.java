package com.obsavel.videoeditor.activity;

/** A sound-effect category: listed and previewed like a music category. */
public class MaterialSoundsActivity extends MaterialMusicActivity {

    @Override
    protected String listAction() {
        return "/soundClient/getSounds.htm";
    }
}
