// Stand-in for the native engine's mux settings (org.stagex.danmaku.player.AudioVideoMuxInfo): what the app hands the muxer about audio volumes and fades.
package org.stagex.danmaku.player;

import java.util.ArrayList;

public class AudioVideoMuxInfo {
    public int EnableGradualVolume;
    public int GraduleVolumeDuration;
    public int HaveMultiVolumeAdjust;
    public int BMVolumeMultiAdjustNum;
    public int BVVolumeMultiAdjustNum;
    public int FXSoundVolumeMultiAdjustNum;
    public ArrayList<String> BGMusicMultiVolume = new ArrayList<String>();
    public ArrayList<String> OrignAudioMultiVolumeToBM = new ArrayList<String>();
    public ArrayList<String> BMTrimMultiStartTime = new ArrayList<String>();
    public ArrayList<String> BMTrimMultiEndTime = new ArrayList<String>();
    public ArrayList<String> BGVoiceMultiVolume = new ArrayList<String>();
    public ArrayList<String> OrignAudioMultiVolumeToBV = new ArrayList<String>();
    public ArrayList<String> BVTrimMultiStartTime = new ArrayList<String>();
    public ArrayList<String> BVTrimMultiEndTime = new ArrayList<String>();
    public ArrayList<String> FXSoundMultiVolume = new ArrayList<String>();
    public ArrayList<String> OrignAudioMultiVolumeToFX = new ArrayList<String>();
    public ArrayList<String> FXSoundTrimMultiStartTime = new ArrayList<String>();
    public ArrayList<String> FXSoundTrimMultiEndTime = new ArrayList<String>();
    public int AudioFadeNum;
    /** Fade windows in seconds ("1.5"); null until fade info is filled. */
    public ArrayList<String> AudioFadeInStartTime;
    public ArrayList<String> AudioFadeInEndTime;
    public ArrayList<String> AudioFadeOutStartTime;
    public ArrayList<String> AudioFadeOutEndTime;
}
