// Stand-in for the native engine's render and export view (hl.productor.view.ExportPreviewView): holds the project and a clock; its export writes a copy of the first clip and posts the export screen's messages.
package hl.productor.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.obsavel.videoeditor.EditorConfig;
import com.obsavel.videoeditor.manager.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.RenderManager;
import hl.productor.fxlib.RenderState;
import hl.productor.fxlib.VideoEncoder;

import org.stagex.danmaku.player.AudioVideoMuxInfo;
import org.stagex.danmaku.player.VideoMuxer;
import org.xvideo.videoeditor.database.MediaDatabase;

public class ExportPreviewView {
    /** The messages the export screen's handler takes. */
    public static final int MSG_PROGRESS = 22;
    public static final int MSG_STOPPED = 23;
    public static final int MSG_END = 24;
    public static final int MSG_INIT_FINISHED = 52;
    /** An export takes STEPS progress steps of 50 ms each, about a second, like a short clip on a device. */
    private static final int STEPS = 20;

    public static volatile boolean outputMode;
    public static volatile boolean outputStarted;
    public static volatile boolean outputSuspended;
    public static volatile boolean encodeFrameIsNotEnded;
    private static ExportPreviewView current;

    private final Handler handler;
    private final View glView;
    private String exportName;
    private MediaDatabase mediaDatabase;
    private AudioVideoMuxInfo muxInfo;
    private boolean playing;
    private float renderTimeBase;
    private long playStartedAt;

    public ExportPreviewView(Context context, Handler handler) {
        this.handler = handler;
        this.glView = new View(context);
        current = this;
    }

    /** Stops the view that renders now, if any. */
    public static void exitRender() {
        if (current != null) {
            current.release();
        }
    }

    public void setExportName(String exportName) {
        this.exportName = exportName;
    }

    public View getGlView() {
        return glView;
    }

    public String getRenderInfo() {
        return "render: engine stand-in, no GL";
    }

    public void configure(int mode, int type) {
    }

    public void setAudioEnabled(boolean enabled) {
    }

    public void setVideoEnabled(boolean enabled) {
    }

    public void setMediaDatabase(MediaDatabase mediaDatabase) {
        this.mediaDatabase = mediaDatabase;
    }

    public MediaDatabase getMediaDatabase() {
        return mediaDatabase;
    }

    /** The project's length in seconds. */
    public float getTotalDuration() {
        return mediaDatabase == null ? 0 : mediaDatabase.getTotalDuration() / 1000f;
    }

    /** The play position in seconds: it runs with the clock while playing. */
    public synchronized float getRenderTime() {
        return playing ? renderTimeBase + (SystemClock.uptimeMillis() - playStartedAt) / 1000f : renderTimeBase;
    }

    public synchronized void seekTo(float seconds) {
        renderTimeBase = seconds;
        playStartedAt = SystemClock.uptimeMillis();
    }

    public synchronized void setPlaying(boolean play) {
        if (play != playing) {
            renderTimeBase = getRenderTime();
            playStartedAt = SystemClock.uptimeMillis();
            playing = play;
        }
    }

    public void release() {
        setPlaying(false);
        if (current == this) {
            current = null;
        }
    }

    /** Sets up an export of the project with these audio settings, then reports init finished (52). */
    public void prepareOutput(AudioVideoMuxInfo muxInfo) {
        this.muxInfo = muxInfo;
        VideoEncoder.reset();
        VideoMuxer.reset();
        outputMode = true;
        encodeFrameIsNotEnded = true;
        handler.sendEmptyMessage(MSG_INIT_FINISHED);
    }

    /**
     * Writes the output into the export folder, named after the export name (or the time): the
     * first clip copied as the .mp4 (progress state 0), muxed (state 1), and for a GIF export
     * copied on as the .gif (state 2). Ends with 24 and EditorConfig.exportOutputPath set, or,
     * when aborted before the GIF stage, with 23 and no file. Runs on the caller's thread.
     */
    public void startOutput(int quality, int width, int height) {
        output(StoragePaths.getExportDir(), exportName, EditorConfig.GIF_EXPORT_ENABLE, false);
    }

    /** Turns the set-up view's single video straight into exportDir/name.gif (progress state 0). */
    public static void startGifOutput(String exportDir, String name) {
        ExportPreviewView view = current;
        if (view != null) {
            view.output(exportDir, name, true, true);
        }
    }

    private void output(String dir, String name, boolean gifExport, boolean gifOnly) {
        outputStarted = true;
        FxConfig.exportOutputEnabled = true;
        RenderManager.setRenderState(RenderState.Output);
        String base = TextUtils.isEmpty(name)
                ? "video_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) : name;
        File video = new File(dir, base + ".mp4");
        File gif = new File(dir, base + ".gif");
        File first = mediaDatabase == null || mediaDatabase.getClipArray().isEmpty()
                ? null : new File(mediaDatabase.getClipArray().get(0).path);
        boolean done = first != null && copy(first, gifOnly ? gif : video, 0);
        if (done && !gifOnly) {
            // The copy already carries the clip's own sound, so muxInfo's volumes change nothing.
            progress(1, 100);
            done = !stopped();
            if (done && gifExport) {
                copy(video, gif, 2);
            }
        }
        outputStarted = false;
        encodeFrameIsNotEnded = false;
        if (!done) {
            (gifOnly ? gif : video).delete();
            handler.sendEmptyMessage(MSG_STOPPED);
            return;
        }
        EditorConfig.exportOutputPath = (gifExport ? gif : video).getAbsolutePath();
        handler.sendEmptyMessage(MSG_END);
    }

    private static boolean stopped() {
        return VideoEncoder.isAborted() || VideoMuxer.isAborted() || !encodeFrameIsNotEnded;
    }

    /** Copies in STEPS parts, reporting each; the video stages stop at an abort. */
    private boolean copy(File from, File to, int state) {
        byte[] buffer = new byte[8192];
        long total = Math.max(from.length(), 1);
        long copied = 0;
        int reported = 0;
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                copied += n;
                int step = (int) (copied * STEPS / total);
                while (reported < step) {
                    if (state != 2 && stopped()) {
                        return false;
                    }
                    reported++;
                    progress(state, reported * 100 / STEPS);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
            }
            return state == 2 || !stopped();
        } catch (IOException e) {
            return false;
        }
    }

    private void progress(int state, int progress) {
        Message msg = handler.obtainMessage(MSG_PROGRESS);
        Bundle data = new Bundle();
        data.putInt("state", state);
        data.putInt("progress", progress);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
