/*
 * Keeps timed volume ranges for three audio tracks (background music, original voice and sound
 * effects) and turns them into per-time volume answers, export mux settings and live fades on a
 * MediaPlayer. Callers add entities with an int type, where 1 puts one entity into all three
 * lists. getVideoVolume reads the lists for preview, fillMuxInfo and fillFadeInfo copy them into
 * an AudioVideoMuxInfo for export, and applyGradualVolume starts a background loop that polls the
 * engine's render time. The time-based methods need setMediaEngine first, otherwise they fall back
 * to defaults or false. The lists are shared with those loops, and volatile run flags and task ids
 * let newer calls stop older loops.
 */
package com.obsavel.videoeditor.manager;

import android.media.MediaPlayer;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.FxVolumeEntity;
import com.obsavel.videoeditor.entity.MediaClipEntity;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ThreadPools;
import com.obsavel.videoeditor.util.EntityComparator;

import hl.productor.view.ExportPreviewView;
import hl.productor.fxlib.FxLibConfig;
import hl.productor.fxlib.MediaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.stagex.danmaku.player.AudioVideoMuxInfo;
import org.xvideo.videoeditor.database.SoundEntity;

public class FxVolumeManager {
	
	private final String tag = "FxVolumeManager";
	private final boolean enabled = true;
	/**
	 * Single shared instance, created lazily by getInstance on its first call.
	 */
	private static FxVolumeManager instance = null;
	private ArrayList<FxVolumeEntity> musicEntities = null;
	private ArrayList<FxVolumeEntity> effectEntities = null;
	private ArrayList<FxVolumeEntity> voiceEntities = null;
	/**
	 * Only ever cleared here, by clearEntities(1).
	 */
	private ArrayList<FxVolumeEntity> pendingEntities = null;
	private ArrayList<FxVolumeEntity> fxSoundEntities = null;
	/**
	 * Volatile because executor threads read them while the caller's thread clears them. A fade
	 * loop keeps running only while its track's flag is true.
	 */
	private volatile boolean musicThreadCanRun = true;
	private volatile boolean voiceThreadCanRun = true;
	private volatile boolean fxThreadCanRun = true;
	private boolean volumeFlagTwo = false;
	private boolean volumeFlagOne = false;
	private ExportPreviewView mediaEngine = null;
	private ExecutorService executorService;
	/**
	 * Number of fade loops currently inside their run body, changed only under the instance lock.
	 * Once it reaches 6, applyGradualVolume stops the whole executor before starting another loop.
	 */
	private volatile int runnableCounter = 0;
	/**
	 * Bumped on each applyGradualVolume call for its track. A loop compares its captured id with
	 * the current one and exits when they differ, which still works after the next loop sets the
	 * shared flag back to true.
	 */
	private volatile int musicTaskId = 0;
	private volatile int voiceTaskId = 0;
	
	/**
	 * Clears all three run flags so every loop exits at its next check, then shuts the pool down
	 * and waits up to 500 ms. shutdownNow interrupts the threads, so a loop blocked in
	 * Thread.sleep lands in its catch and breaks. The field is nulled so the next fade builds a
	 * fresh pool.
	 */
	public void stopExecutor() {
		musicThreadCanRun = false;
		voiceThreadCanRun = false;
		fxThreadCanRun = false;
		if (executorService != null) {
			try {
				executorService.shutdown(); // 禁止再往这个池中加入任务了。
				// 最多等待500ms，任务未结束则强制停止
				if (!executorService.awaitTermination(500,TimeUnit.MILLISECONDS)) {
					executorService.shutdownNow();
				}
			} catch (InterruptedException e) {
				LogUtil.debug(tag, "awaitTermination interrupted: " + e);
				executorService.shutdownNow();
			}
			executorService = null;
		}
	}

	public static FxVolumeManager getInstance(){
		if (null == instance)
		{
			instance = new FxVolumeManager();
		}
		return instance;
	}
	
	public static void prepareVolume(MediaPlayer mediaPlayer)
	{
	}
	
	public void setMediaEngine(ExportPreviewView mediaEngine) {
		this.mediaEngine = mediaEngine;
	}

	/**
	 * Type 2 means music, 3 voice and 4 effects, while 1 adds the same object to all three lists.
	 * Music and voice are re-sorted with EntityComparator(1) after each add. The effects list
	 * keeps insertion order. A null entity or any other type is ignored.
	 */
	public void addVolumeEntity(FxVolumeEntity fxVolumeEntity,int volumeType){
		if(fxVolumeEntity == null ){
			return;
		}
		if(2 == volumeType||1 == volumeType){
			if(musicEntities == null) {
				musicEntities = new ArrayList<FxVolumeEntity>();
			}
			musicEntities.add(fxVolumeEntity);
			sortEntities(musicEntities);
		}
		if(3 == volumeType||1 == volumeType){
			if(voiceEntities == null) {
				voiceEntities = new ArrayList<FxVolumeEntity>();
			}
			voiceEntities.add(fxVolumeEntity);
			sortEntities(voiceEntities);
		}
		if(4 == volumeType||1 == volumeType){
			if(fxSoundEntities == null) {
				fxSoundEntities = new ArrayList<FxVolumeEntity>();
			}
			fxSoundEntities.add(fxVolumeEntity);
		}
		
	}

	
	/**
	 * Type 1 clears music, voice and pending, and type 4 clears only effects. So clearAllEntities,
	 * which passes 1, leaves the effects list as it was.
	 */
	public void clearEntities(int volumeType){
		if(2 == volumeType||1 == volumeType){
			if(musicEntities != null) {
				musicEntities.clear();
			}
			
		}
		if(3 == volumeType||1 == volumeType){
			if(voiceEntities != null) {
				voiceEntities.clear();
			}
		}
		if(1 == volumeType){
			if(pendingEntities != null) {
				pendingEntities.clear();
			}
		}
		if(4 == volumeType) {
			if(fxSoundEntities != null) {
				fxSoundEntities.clear();
			}
		}
	}
	
	public void clearAllEntities(){
		clearEntities(1);
	}
	
	/**
	 * For each track selected by type, takes the first entity whose inclusive [startTime, endTime]
	 * holds curTime and converts its volume to 100 - volume. When music and voice both match, the
	 * smaller wins. For example, music volume 30 gives 70 and voice volume 60 gives 40, so the
	 * result is 40. Effects count only when neither music nor voice matched, and defalutVolume is
	 * returned when nothing matched.
	 */
	public int getVideoVolume(int curTime,int type,int defalutVolume){
		LogUtil.debug(tag, "getVideoVolume time:"+curTime+" volumeType:"+type);
		int fxVolume1 = -1;
		int fxVolume2 = -1;
		int fxVolume3 = -1;
		
		if ((2 == type || 1 == type)
				&& musicEntities != null && musicEntities.size() > 0) {
			for (FxVolumeEntity fxVolume : musicEntities) {
				if(curTime >= fxVolume.startTime && curTime <= fxVolume.endTime) {
					fxVolume1 = fxVolume.volume;
					fxVolume1 = 100 - fxVolume1;
					LogUtil.debug(tag, "muteErrDebug getVideoVolume music fxVolume:"+fxVolume.toString());
					break;
				}
			}
		}
		if ((3 == type || 1 == type)
				&& voiceEntities != null && voiceEntities.size() > 0) {
			for (FxVolumeEntity fxVolume : voiceEntities) {
				if(curTime >= fxVolume.startTime && curTime <= fxVolume.endTime) {
					LogUtil.debug(tag, "muteErrDebug getVideoVolume voice fxVolume:"+fxVolume.toString());
					fxVolume2 = fxVolume.volume;
					fxVolume2 = 100 - fxVolume2;
					break;
				}
			}
		}
		if ((1 == type || 4 == type)
				&& fxSoundEntities != null && fxSoundEntities.size() > 0) {
			for (FxVolumeEntity fxVolume : fxSoundEntities) {
				if(curTime >= fxVolume.startTime && curTime <= fxVolume.endTime) {
					LogUtil.debug(tag, "muteErrDebug getVideoVolume voice fxVolume:"+fxVolume.toString());
					fxVolume3 = fxVolume.volume;
					fxVolume3 = 100 - fxVolume3;
					break;
				}
			}
		}
		if(fxVolume1 != -1 && fxVolume2 != -1) {
			return Math.min(fxVolume1, fxVolume2);
		} else if(fxVolume1 != -1){
			return fxVolume1;
		} else if(fxVolume2 != -1){
			return fxVolume2;
		} else if(fxVolume3 != -1 ){
			return fxVolume3;
		} else {
			return defalutVolume;
		}
	}
	
	/**
	 * Sum of the three list sizes. An entity added with type 1 is counted three times.
	 */
	public int getTotalCount(){
		int totalCount = 0;
		if(musicEntities != null){
			totalCount += musicEntities.size();
		}
		if(voiceEntities != null){
			totalCount += voiceEntities.size();
		}
		if(fxSoundEntities != null){
			totalCount += fxSoundEntities.size();
		}
		return totalCount;
	}

	public int getMusicCount(){
		int count = 0;
		if(musicEntities!=null){
			count = musicEntities.size();
		}
		return count;
	}

	public int getVoiceCount(){
		int count = 0;
		if(voiceEntities!=null){
			count = voiceEntities.size();
		}
		return count;
	}
	public int getFxSoundCount(){
		int count = 0;
		if(fxSoundEntities!=null){
			count = fxSoundEntities.size();
		}
		return count;
	}

	
	/**
	 * Decides whether export needs per-range volume adjustment and logs an analytics event for the
	 * case it chose. Returns false when no engine is set.
	 */
	public boolean checkVolumeDiff(){
		boolean hasVolumeDiff = false;
		if(mediaEngine == null) {
			return hasVolumeDiff;
		}
		// Scaled by 1000 so it can be compared with the entities' start and end time differences
		// below.
		int totalDuration = (int)(mediaEngine.getTotalDuration() * 1000);
		
		ArrayList<String> mVideoVolumeList = new ArrayList<String>();
		int musicCount = 0;
		int musicDuration = 0;
		int voiceCount = 0;
		int voiceDuration = 0;
		int fxSoundCount = 0;
		int fxSoundDuration = 0;
		
		//如果只有图片就不进行判断
		ArrayList<MediaClipEntity> mediaList = mediaEngine.getMediaDatabase().getClipList();
		// An empty clip list leaves isImage true and so also returns true early. The mute check is
		// reached only when the clip list is non-null.
		if(mediaList != null) {
			boolean isImage = true;
			int size = mediaList.size();
			for(int i=0; i<size; i++) {
				if(mediaList.get(i).type != MediaType.Image) {
					isImage = false;
					break;
				}
			}
			if(isImage) {
				return true;
			}
			//如果啟用了禁聲設定
			if(mediaEngine.getMediaDatabase().isVideosMuteExceptSoundArea) {
				return true;
			}
		}
		
		// Collects distinct volumes as strings together with per-track counts and summed range
		// lengths. Overlapping ranges are summed as they are.
		if (musicEntities != null && musicEntities.size() > 0) {
			for (FxVolumeEntity fxVolume : musicEntities) {
				musicCount++;
				if(!mVideoVolumeList.contains(fxVolume.volume+"")) {
					mVideoVolumeList.add(fxVolume.volume+"");
				}
				musicDuration += (fxVolume.endTime - fxVolume.startTime);
			}
		}
		if (voiceEntities != null && voiceEntities.size() > 0) {
			for (FxVolumeEntity fxVolume : voiceEntities) {
				voiceCount++;
				if(!mVideoVolumeList.contains(fxVolume.volume+"")) {
					mVideoVolumeList.add(fxVolume.volume+"");
				}
				voiceDuration += (fxVolume.endTime - fxVolume.startTime); 
			}
		}
		if (fxSoundEntities != null && fxSoundEntities.size() > 0) {
			for (FxVolumeEntity fxVolume : fxSoundEntities) {
				fxSoundCount++;
				if(!mVideoVolumeList.contains(fxVolume.volume+"")) {
					mVideoVolumeList.add(fxVolume.volume+"");
				}
				fxSoundDuration += (fxVolume.endTime - fxVolume.startTime); 
			}
		}
		
		// No entities gives false. A single distinct volume of 50 gives false. A single non-50
		// volume on just one track gives true only when the ranges fall more than 10 short of the
		// total, e.g. one range 0–9000 against 10000 gives 9010 < 10000, so true. Every other mix,
		// including one volume spread over two tracks, gives true.
		if(musicCount+voiceCount+fxSoundCount == 0) {//没有音乐
			MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "DIFF_VOLUME_NO_MUSIC_OR_SOUND_CLIP");
		} else if(mVideoVolumeList.size() == 1 && mVideoVolumeList.contains("50")) {//有音乐但音量都为50
			MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "DIFF_VOLUME_MUSIC_OR_SOUND_50");
		} else if(mVideoVolumeList.size() == 1 && ((musicCount != 0 && voiceCount == 0 && fxSoundCount == 0) || (musicCount == 0 && voiceCount != 0 && fxSoundCount == 0) ||  (musicCount == 0 && voiceCount == 0 && fxSoundCount != 0))) {//只有背景音乐或者只有原音或者只有音效音，音量不为50,这里就需要做进一步的判定了，如果音频的音区大小不足视频的总时长，那么就设置差别音量
			if(musicDuration + voiceDuration + fxSoundDuration + 10 < totalDuration) {
				hasVolumeDiff = true;
			}
			MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "DIFF_VOLUME_MUSIC_OR_SOUND_NOT_50");
		} else {//有两种及以上音量同时存在
			MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "DIFF_VOLUME_CONTAINS_MUSIC_OR_SOUND");
			hasVolumeDiff = true;
		}
		return hasVolumeDiff;
	}

	
	/**
	 * Locks on the manager instance, the same lock the fade loops use for runnableCounter.
	 */
	public synchronized void sortEntities(ArrayList<FxVolumeEntity> list){
			Collections.sort(list, new EntityComparator(1));
	}
	
	/**
	 * Looks only at the music and voice lists, never effects, and is false whenever the fx library
	 * config disables gradual volume.
	 */
	boolean hasGradualVolume() {
		if(!FxLibConfig.supportGradualVolume) {
			return false;
		}
		if(musicEntities != null) {
			int len = musicEntities.size();
			for(int i=0; i<len; i++) {
				if(musicEntities.get(i).hasGradualChange()) {
					return true;
				}
			}
		}
		if(voiceEntities != null) {
			int len = voiceEntities.size();
			for(int i=0; i<len; i++) {
				if(voiceEntities.get(i).hasGradualChange()) {
					return true;
				}
			}
		}
		return false;
	}

	//判断末尾音乐是否要渐隐
	public boolean isFadingOut() {
		if(!FxLibConfig.supportGradualVolume) {
			return false;
		}
		if(musicEntities != null && musicEntities.size() > 0) {
			FxVolumeEntity entity = musicEntities.get(musicEntities.size()-1);
			if(entity.hasFadeOut() && mediaEngine != null) {
				int renderTime = (int) (mediaEngine.getTotalDuration() * 1000);
				return entity.endTime-renderTime+500 >= 0;
			}
		}
		return false;
	}
	
	/**
	 * checkVolumeDiff runs first because it decides whether the per-range lists are written at
	 * all. Values are appended to whatever lists data already holds.
	 */
	public void fillMuxInfo(AudioVideoMuxInfo data){
		boolean haveDiff = checkVolumeDiff();
		//设置背景音乐淡入淡出参数：是否启用渐变、渐变时间间隔(固定为2s)
		{
			if(isFadingOut() || hasGradualVolume()) {
				data.EnableGradualVolume = 1;
			} else {
				data.EnableGradualVolume = 0;
			}
			data.GraduleVolumeDuration = 2000;//渐变时间间隔(固定为2s)
		}
		
		if(!haveDiff) {
			data.HaveMultiVolumeAdjust = 0;
		} else {
			data.HaveMultiVolumeAdjust = 1;
			// Each track's count is capped at 50, matching the loops below that copy at most the
			// first 50 entries.
			data.BMVolumeMultiAdjustNum = Math.min(getMusicCount(), 50);
			data.BVVolumeMultiAdjustNum = Math.min(getVoiceCount(), 50);
			data.FXSoundVolumeMultiAdjustNum = Math.min(getFxSoundCount(), 50);
			LogUtil.debug("JNIMsg", "data.FXSoundVolumeMultiAdjustNum = " + data.FXSoundVolumeMultiAdjustNum);
			if(musicEntities!=null){
				int totalCount = musicEntities.size();

				if(totalCount>50){
					LogUtil.error(tag,"audio multiple clip nums must not exceed 50");
				}
				int maxMusicClipNum = Math.min(totalCount, 50);
				
				for(int i=0;i<maxMusicClipNum;i++){
					FxVolumeEntity fxVolume = musicEntities.get(i);
					data.BGMusicMultiVolume.add(""+fxVolume.volume);
					// The original audio for each range gets the complement of the track volume,
					// e.g. music 70 leaves the original audio at 30.
					data.OrignAudioMultiVolumeToBM.add(""+(100-fxVolume.volume));
					data.BMTrimMultiStartTime.add(""+fxVolume.startTime);
					data.BMTrimMultiEndTime.add(""+fxVolume.endTime);
				}
			}
			
			if(voiceEntities!=null){
				int totalCount = voiceEntities.size();

				if(totalCount>50){
					LogUtil.error(tag,"audio multiple clip nums must not exceed 50");
				}
				int maxVoiceClipNum =  Math.min(totalCount, 50);
				
				for(int i=0;i<maxVoiceClipNum;i++){
					FxVolumeEntity fxVolume = voiceEntities.get(i);
					data.BGVoiceMultiVolume.add(""+fxVolume.volume);
					data.OrignAudioMultiVolumeToBV.add(""+(100-fxVolume.volume));
					data.BVTrimMultiStartTime.add(""+fxVolume.startTime);
					data.BVTrimMultiEndTime.add(""+fxVolume.endTime);
				}
			}
			
			if (fxSoundEntities != null) {
				int totalCount = fxSoundEntities.size();
				
				if (totalCount > 50) {
					LogUtil.error(tag, "audio multiple clip nums must not exceed 50");
				}
				int maxFxSoundClipNum = Math.min(totalCount, 50);

				for (int i = 0; i < maxFxSoundClipNum; i++) {
					FxVolumeEntity fxVolume = fxSoundEntities.get(i);
					data.FXSoundMultiVolume.add("" + fxVolume.volume);
					data.OrignAudioMultiVolumeToFX.add("" + (100 - fxVolume.volume));
					data.FXSoundTrimMultiStartTime.add("" + fxVolume.startTime);
					data.FXSoundTrimMultiEndTime.add("" + fxVolume.endTime);
				}
			}
			
		}
		//如果開啟了背景音樂淡入淡出功能
		if(UserPrefs.isMusicFadeFlag(VideoEditorApplication.getInstance())) {
			fillFadeInfo(data);
		}
	}
	
    /**
     * Returns false when player or sound is null, the fade preference is off, soundType is neither
     * 1 (music) nor 2 (voice), or no entity matches with a gradual change. Otherwise it sets the
     * starting volume and queues a polling loop. Clearing the flag and bumping the task id before
     * matching makes earlier loops for this track exit even when this call then returns false.
     */
    public boolean applyGradualVolume(MediaPlayer player,SoundEntity soundEntity,int soundType,int fadeType) {
    	if(player == null || soundEntity == null) {
    		LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume player:" + player + " soundEntity:" + soundEntity);
    		return false;
    	}
    	boolean fadeStatus = UserPrefs.isMusicFadeFlag(VideoEditorApplication.getInstance());
    	if(!fadeStatus) {
    		LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume return fadeStatus:" + fadeStatus);
    		return false;
    	}
    	ArrayList<FxVolumeEntity> fxVolumeEntities = null;
    	if(soundType == 1) {
    		fxVolumeEntities = musicEntities;
    		musicThreadCanRun = false;
    		musicTaskId++;
    	} else if(soundType == 2) {
    		fxVolumeEntities = voiceEntities;
    		voiceThreadCanRun = false;
    		voiceTaskId++;
    	} 
    	if(fxVolumeEntities == null) {
    		LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume return fxVolumeEntities:" + fxVolumeEntities);
    		return false;
    	}
    	int size = fxVolumeEntities.size();
    	FxVolumeEntity matched = null;
    	for(int i=0; i<size; i++) {
    		FxVolumeEntity fxVolumeEntity = fxVolumeEntities.get(i);
    		// A match needs identical start and end times, the same path ignoring case, and an
    		// entity volume equal to 100 - musicset_video.
    		if(soundEntity.gVideoStartTime == fxVolumeEntity.startTime &&
    				fxVolumeEntity.endTime == soundEntity.gVideoEndTime && 
    				fxVolumeEntity.path.equalsIgnoreCase(soundEntity.path) &&
    				fxVolumeEntity.volume == (100-soundEntity.musicset_video)) {
    			matched = fxVolumeEntity;
    			break;
    		}
    	}
    	final FxVolumeEntity fxVolume = matched;
    	if(fxVolume == null || !fxVolume.hasGradualChange()) {
    		LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume return fxVolumeEntity:" + fxVolume);
    		return false;
    	}
    	
    	// fadeType 1 starts silent for a fade-in. fadeType 2 starts at the target level, (100 -
    	// musicset_video) / 100, and only fades out.
    	if(fadeType == 1) {
    		LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume volume1:" + 0);
    		player.setVolume(0, 0);
    	} else if(fadeType == 2) {
    		LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume volume2:" + (100-soundEntity.musicset_video)/100.0f);
    		player.setVolume((100-soundEntity.musicset_video)/100.0f, (100-soundEntity.musicset_video)/100.0f);
    	}
		
    	LogUtil.debug(tag, "executorService---1:" + executorService);
    	// Once 6 or more loops are counted, the old executor is stopped and its flags are cleared.
    	// Below 6, the old executor is shut down without interrupting, and earlier loops keep running until
    	// their own flag or time range ends them.
    	if(runnableCounter >= 6){
    		stopExecutor();
		}
    	
    	// shutdown only refuses new tasks, so a loop already running in the old pool keeps going
    	// until its flag, task id or range stops it.
    	if (executorService != null) {
    		executorService.shutdown();
    	}
    	executorService = ThreadPools.createExecutor(4);
    	// Captured once so this loop can tell when a later call has replaced it.
    	final int taskId = (soundType == 1) ? musicTaskId : voiceTaskId;
    	executorService.execute(new Runnable(){
    		 @Override
    		  public void run() {
    		      try {
    				boolean fadeFlag = true;
    				// fadeFlag true means the loop is in its fade-in phase. fadeType 2 skips
    				// straight to the fade-out phase.
    				switch (fadeType) {
    				case 2:
    					fadeFlag = false;
    					break;
    				}
    				// Re-enables the flag the caller cleared. Older loops still stop because their
    				// captured task id no longer matches.
    				if (soundType == 1) {
    					musicThreadCanRun = true;
    				} else if (soundType == 2) {
    					voiceThreadCanRun = true;
    				}
    				synchronized (FxVolumeManager.this) { runnableCounter += 1; }
    				boolean volumeThreadCanRunning = true;
    				while (volumeThreadCanRunning) {
    					if (mediaEngine == null) {
    						LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume break-1");
    						break;
    					}
    					int rendTime = (int) (mediaEngine.getRenderTime() * 1000);
    					if (soundType == 1) {
    						volumeThreadCanRunning = musicThreadCanRun && taskId == musicTaskId;
    					} else if (soundType == 2) {
    						volumeThreadCanRunning = voiceThreadCanRun && taskId == voiceTaskId;
    					}
    					LogUtil.debug(tag, "AudioTest soundType:" + soundType
    							+ " musicVolumeThreadCanRunning:"
    							+ musicThreadCanRun
    							+ " voiceVolumeThreadCanRunning:"
    							+ voiceThreadCanRun);
    					LogUtil.debug(tag, "AudioTest executorService---2:"
    							+ executorService + " volumeThreadCanRunning:"
    							+ volumeThreadCanRunning);
    					LogUtil.debug(tag, "AudioTest FxVolumeManager gradualVolume rendTime:"
    							+ rendTime
    							+ " gStart:"
    							+ soundEntity.gVideoStartTime
    							+ " gEnd:"
    							+ soundEntity.gVideoEndTime);
    					// Outside the sound's global range, a fade-out loop ends, while a fade-in
    					// loop keeps polling.
    					if (mediaEngine != null&&(soundEntity.gVideoStartTime > rendTime || rendTime > soundEntity.gVideoEndTime)) {
    						LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume return rendTime:" + rendTime);
    						if (fadeFlag) {
    						} else {
    							LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume break-2");
    							break;
    						}
    					}
    					float volume = 1.0f;
    					try {
    						int curTime = 0;
    						if (fadeFlag) {
    							// Fade-in ratio is elapsed time over startGradualChangeTime. For
    							// example, entity volume 80, 2000 ms fade and 500 ms elapsed give
    							// 0.25, so the player gets 80 × 0.25 / 100 = 0.2. Past the fade
    							// length, the loop switches to the fade-out phase.
    							curTime = rendTime - soundEntity.gVideoStartTime;
    							if (curTime > fxVolume.startGradualChangeTime) {
    								fadeFlag = false;
    							} else {
    								volume = curTime * 1.0f
    										/ fxVolume.startGradualChangeTime;
    							}
    						} else {
    							// In fade-out, the ratio is time left over endGradualChangeTime
    							// once within that window. Before that, the loop sleeps 100 ms and
    							// skips setVolume.
    							curTime = soundEntity.gVideoEndTime - rendTime;
    							if (curTime < fxVolume.endGradualChangeTime) {
    								volume = curTime * 1.0f
    										/ fxVolume.endGradualChangeTime;
    							} else {
    								Thread.sleep(100);
    								continue;
    							}
    						}
    						LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume curTime:" + curTime + " runnableCounter:" + runnableCounter);
    						float volume2 = fxVolume.volume * volume / 100;
    						LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume volume3:" + volume2 + " rate:" + volume + " isUp:" + fadeFlag);
    						player.setVolume(volume2, volume2);
    						// Polls the render time about every 100 ms. An interrupt from
    						// shutdownNow throws here and is caught below, which ends the loop.
    						Thread.sleep(100);
    					} catch (IllegalStateException e) {
    						LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume IllegalStateException ");
    						e.printStackTrace();
    						LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume break-3");
    						break;
    					} catch (Exception e) {
    						LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume Exception ");
    						e.printStackTrace();
    						LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume break-4");
    						break;
    					}
    				}
    				synchronized (FxVolumeManager.this) { runnableCounter -= 1; }
    			} catch (Exception e) {
    				LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume break-5");
    				e.printStackTrace();
    			}
    	      LogUtil.debug(null, "AudioTest FxVolumeManager gradualVolume break-6 renderTime:" + (mediaEngine != null ? mediaEngine.getRenderTime():0) + " runnableCounter:"+ runnableCounter);
    		  }
    	});
		return true;
    }

 public void setVolumeFlag(int soundType,boolean bool) {
		if (soundType == 1) {
			volumeFlagOne = bool;
		} else if (soundType == 2) {
			volumeFlagTwo = bool;
		}
    }
    
    /**
     * Rebuilds the four fade-time lists from scratch, clearing any earlier content, for music
     * entities with a non-null path other than the excluded music path. It works on a sorted copy
     * and writes at most 20 entries.
     */
    public void fillFadeInfo(AudioVideoMuxInfo data) {
    	if (musicEntities == null || musicEntities.size() == 0) {
    		data.AudioFadeNum = 0;
    		return ;
    	} else {
    		ArrayList<FxVolumeEntity> fxVolumeEntities = new ArrayList<FxVolumeEntity>();
    		for(FxVolumeEntity fxVolumeEntity:musicEntities) {
    			if(fxVolumeEntity.path != null && !fxVolumeEntity.path.equalsIgnoreCase(ActivityLauncher.getExcludedMusicPath())) {
    				fxVolumeEntities.add(fxVolumeEntity);
    			}
    		}
			sortEntities(fxVolumeEntities);
			// Every surviving entity adds one entry. Without a gradual change, the fade-in and
			// fade-out windows are zero-length at its start and end.
			int totalCount = fxVolumeEntities.size();
			data.AudioFadeNum = 0;
			if(data.AudioFadeInStartTime == null) {
				data.AudioFadeInStartTime = new ArrayList<String>();
			} else {
				data.AudioFadeInStartTime.clear();
			}
			if(data.AudioFadeInEndTime == null) {
				data.AudioFadeInEndTime = new ArrayList<String>();
			} else {
				data.AudioFadeInEndTime.clear();
			}
			if(data.AudioFadeOutStartTime == null) {
				data.AudioFadeOutStartTime = new ArrayList<String>();
			} else {
				data.AudioFadeOutStartTime.clear();
			}
			if(data.AudioFadeOutEndTime == null) {
				data.AudioFadeOutEndTime = new ArrayList<String>();
			} else {
				data.AudioFadeOutEndTime.clear();
			}
			boolean hasFade = false;
			for(int i=0; i<totalCount && i < 20; i++) {
				FxVolumeEntity fxVolumeEntity = fxVolumeEntities.get(i);
				data.AudioFadeNum += 1;
				if(fxVolumeEntity.path != null && fxVolumeEntity.hasGradualChange()) {
					// Times are written in seconds. For example, start 2000 with a 1500 fade-in
					// and end 10000 with a 2000 fade-out give fade-in "2.0" to "3.5" and fade-out
					// "8.0" to "10.0".
					data.AudioFadeInStartTime.add(""+fxVolumeEntity.startTime/1000.0f);
					data.AudioFadeInEndTime.add(""+(fxVolumeEntity.startTime+fxVolumeEntity.startGradualChangeTime)/1000.0f);
					data.AudioFadeOutEndTime.add(""+fxVolumeEntity.endTime/1000.0f);
					data.AudioFadeOutStartTime.add(""+(fxVolumeEntity.endTime-fxVolumeEntity.endGradualChangeTime)/1000.0f);
					hasFade = true;
				} else {
					data.AudioFadeInStartTime.add(""+fxVolumeEntity.startTime/1000.0f);
					data.AudioFadeInEndTime.add(""+fxVolumeEntity.startTime/1000.0f);
					data.AudioFadeOutEndTime.add(""+fxVolumeEntity.endTime/1000.0f);
					data.AudioFadeOutStartTime.add(""+fxVolumeEntity.endTime/1000.0f);
				}
				LogUtil.debug(tag, "JNIMsg i:" + i + " AudioFadeNum:" + data.AudioFadeNum +
						" FadeIn:[" + data.AudioFadeInStartTime.get(i) + "," + data.AudioFadeInEndTime.get(i) + "]" +
						" FadeOut:[" + data.AudioFadeOutStartTime.get(i) + "," + data.AudioFadeOutEndTime.get(i) + "]");
			}
			// Analytics records whether any exported music range carried a fade.
			if(hasFade) {
				MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "OUTPUT_MUSIC_WITH_MUSIC_FADE");
			} else {
				MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "OUTPUT_MUSIC_WITHOUT_MUSIC_FADE");
			}
    	}
	}
}
