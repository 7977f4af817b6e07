package org.xvideo.videoeditor.database;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.obsavel.videoeditor.entity.MediaClipEntity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import hl.productor.fxlib.MediaType;

/**
 * The project the editor works on: its clips laid end to end on a timeline, plus texts, stickers
 * and the theme. It travels between screens as the Serializable extra "serializableImgData".
 */
public class MediaDatabase implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Timeline length given to a still image, in ms. */
    public static final int IMAGE_DURATION = 4000;
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "bmp", "webp", "gif");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "m4v", "mov", "mkv", "webm", "avi", "ts", "flv", "wmv");

    /** The workspace folder and the file name the project is kept under. */
    public final String workspacePath;
    public final String dbName;
    public boolean isDraft;
    public boolean isSWEncodeMode;
    /** 0 while the draft has not been exported, 1 after a finished export, -1 after a stopped one. */
    public int isDraftExportSuccessful;
    /** When set, the clips' own sound is muted except where a sound track plays. */
    public boolean isVideosMuteExceptSoundArea;
    /** The file of the draft the project is saved in (null until its first save). */
    public String draftFilePath;
    /** The music played over the video (null for none). */
    public SoundEntity music;
    /** Set once a watched reward took the app's watermark off this project. */
    public boolean isWatermarkRemoved;

    private final ArrayList<MediaClip> clipArray = new ArrayList<MediaClip>();
    private final ArrayList<TextEntity> textList = new ArrayList<TextEntity>();
    private final ArrayList<FxStickerEntity> stickerList = new ArrayList<FxStickerEntity>();
    private final ArrayList<FxStickerEntity> drawStickerList = new ArrayList<FxStickerEntity>();
    private FxThemeU3DEntity themeU3dEntity;

    public MediaDatabase(String workspacePath, String dbName) {
        this.workspacePath = workspacePath;
        this.dbName = dbName;
    }

    public int addClip(String path) {
        return addClip(path, "image/video", false);
    }

    /**
     * Appends the file as a clip at the end of the timeline. loadType "image" or "video" accepts
     * only that kind. Returns 0 when added, 2 for a missing file or an unknown format, 3 for a
     * video that cannot be read, 6 for the wrong kind, and 7 for a 4K video when checkFourK is set
     * (4K needs the pro version).
     */
    public int addClip(String path, String loadType, boolean checkFourK) {
        if (path == null || !new File(path).isFile()) {
            return 2;
        }
        String name = path.toLowerCase(Locale.US);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        MediaClip clip = new MediaClip();
        if (IMAGE_EXTENSIONS.contains(extension)) {
            clip.type = MediaType.Image;
        } else if (VIDEO_EXTENSIONS.contains(extension)) {
            clip.type = MediaType.Video;
        } else {
            return 2;
        }
        if (("image".equals(loadType) && clip.type != MediaType.Image)
                || ("video".equals(loadType) && clip.type != MediaType.Video)) {
            return 6;
        }
        if (clip.type == MediaType.Image) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            clip.width = options.outWidth;
            clip.height = options.outHeight;
            clip.duration = IMAGE_DURATION;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                clip.duration = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                clip.width = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                clip.height = toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                if (toInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) % 180 != 0) {
                    int width = clip.width;
                    clip.width = clip.height;
                    clip.height = width;
                }
            } catch (RuntimeException e) {
                return 3;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            if (checkFourK && Math.min(clip.width, clip.height) >= 2160) {
                return 7;
            }
        }
        clip.path = path;
        clip.trimStartTime = 0;
        clip.trimEndTime = clip.duration;
        clip.gVideoClipStartTime = getTotalDuration();
        clip.gVideoClipEndTime = clip.gVideoClipStartTime + clip.duration;
        clipArray.add(clip);
        return 0;
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ArrayList<MediaClip> getClipArray() {
        return clipArray;
    }

    /** The same clips, as the engine reads them. */
    public ArrayList<MediaClipEntity> getClipList() {
        return new ArrayList<MediaClipEntity>(clipArray);
    }

    /** The timeline's length in ms. */
    public int getTotalDuration() {
        int total = 0;
        for (MediaClip clip : clipArray) {
            total += clip.gVideoClipEndTime - clip.gVideoClipStartTime;
        }
        return total;
    }

    /** [0] has a video clip, [1] has an image clip, [2] has a clip of 1080p or more (all Boolean). */
    public Object[] getClipType() {
        boolean hasVideo = false;
        boolean hasImage = false;
        boolean is1080p = false;
        for (MediaClip clip : clipArray) {
            hasVideo |= clip.type == MediaType.Video;
            hasImage |= clip.type == MediaType.Image;
            is1080p |= Math.min(clip.width, clip.height) >= 1080;
        }
        return new Object[]{hasVideo, hasImage, is1080p};
    }

    public List<TextEntity> getTextList() {
        return textList;
    }

    public List<FxStickerEntity> getStickerList() {
        return stickerList;
    }

    public List<FxStickerEntity> getDrawStickerList() {
        return drawStickerList;
    }

    public FxThemeU3DEntity getFxThemeU3DEntity() {
        return themeU3dEntity;
    }

    public void setThemeU3dEntity(FxThemeU3DEntity theme) {
        themeU3dEntity = theme;
    }

    /** Applies a theme (null for none). */
    public void initThemeU3D(FxThemeU3DEntity theme, boolean flag1, boolean flag2, boolean flag3) {
        themeU3dEntity = theme;
    }

    /** Applies the default theme of the given id to a new project. */
    public void addThemeDefault(boolean flag, int themeId, String loadType) {
        FxThemeU3DEntity theme = new FxThemeU3DEntity();
        theme.fxThemeId = themeId;
        initThemeU3D(theme, flag, false, false);
    }
}
