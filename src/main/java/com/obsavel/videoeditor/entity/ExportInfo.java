package com.obsavel.videoeditor.entity;

import org.xvideo.videoeditor.database.FxThemeU3DEntity;

import java.io.Serializable;
import java.util.ArrayList;

/** What an export was working on, as CrashLogger saved it: kind (1..7), length (ms) and its clips. */
public class ExportInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int exportType;
    public int mediaTotalTime;
    public FxThemeU3DEntity fxThemeU3DEntity;
    public ArrayList<MusicClip> musicList = new ArrayList<>();
    public ArrayList<FxSoundClip> fxSoundList = new ArrayList<>();
    public ArrayList<VoiceClip> voiceList = new ArrayList<>();
    public ArrayList<MediaClipEntity> mediaClipsList = new ArrayList<>();
}
