/*
 * Plays an Android app's sound effects and music, with each clip registered under a slot number
 * below 64. Type 0 clips are preloaded into a SoundPool and played as short streams. Type 1 clips
 * are streamed through one MediaPlayer that is rebuilt on each play, so starting one stops the
 * last. A looping type 1 clip is remembered so it can be paused with stopThisSound and resumed
 * with startThisSound.
 */
package sz.net.ldbx;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class YayoSound {
	private Context context;
	private SoundPool soundPool;
	private final int maxSoundNum = 10;
	private HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Indexed by slot number; soundStreamID keeps only the latest SoundPool stream of each slot.
	 */
	private int[] soundStreamID = new int[64];
	private int[] soundType = new int[64];
	private int[] soundRaw = new int[64];
	int streamVolume;
	private MediaPlayer player;
	/**
	 * Stays -1 until play starts a type 1 slot with loop -1.
	 */
	private int thisSoundId = -1;
	
	public YayoSound(Context context) {
		this.context = context;
		initSounds();
	}
	public void addVolume(){
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (streamVolume < mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)){
			streamVolume++;
		}
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
	}
	public void decVolume(){
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (streamVolume > 0){
			streamVolume--;
		}
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
	}
	/**
	 * Only type 0 is loaded now; other types just record the resource for MediaPlayer.
	 */
	public void initSound(int resID,int soundID,int SoundType){
		soundType[soundID] = SoundType;
		soundRaw[soundID] = resID;
		if (SoundType == 0)this.loadSfx(resID,soundID);
	}
	public void initSounds() {
		soundPool = new SoundPool(maxSoundNum, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<>();
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reads the current music volume and writes it back unchanged, caching it in streamVolume.
        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        mgr.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
		initSound(R.raw.beijing1,1,1);
		initSound(R.raw.baozha,2,0);
		initSound(R.raw.shuijing,3,0);
		initSound(R.raw.hudun,4,0);
		initSound(R.raw.baozou1,5,0);
		// 10 以上，是一些界面的声音
		initSound(R.raw.music1,10,0);
		initSound(R.raw.music2,11,0);
		initSound(R.raw.music3,12,0);
		initSound(R.raw.music4,13,1);
		initSound(R.raw.music6,15,0);
		initSound(R.raw.music7,16,0);
		initSound(R.raw.music8,17,0);
		initSound(R.raw.music9,18,0);
		initSound(R.raw.music10,19,0);
		initSound(R.raw.music11,20,0);
		initSound(R.raw.music12,21,0);
		initSound(R.raw.music13,22,0);
		initSound(R.raw.music14,23,0);
		initSound(R.raw.music15,24,0);
	}

	public void loadSfx(int rawId, int id) {
		// The slot number is also passed as SoundPool priority; the returned sample ID is kept
		// under the slot.
		soundPoolMap.put(id, soundPool.load(context, rawId, id));
		soundStreamID[id] = 0;
	}

	public void play(int index, int loop) {
		if (soundType[index] == 1){
			if (player != null){
				player.stop();
				player.release();
			}
			player = MediaPlayer.create(context, soundRaw[index]);
			// Only loop -1 loops here, while for type 0 the loop count goes to SoundPool
			// unchanged.
			if (loop == -1){
				player.setLooping(true);
				thisSoundId = index;
			}
			else{
				player.setLooping(false);
			}
			player.start();
		}
		else{
			soundStreamID[index] = soundPool.play(soundPoolMap.get(index), streamVolume,
					streamVolume, 1, loop, 1f);
		}
	}
	public void stop(int index){
		// Stops whatever clip the shared player holds, whichever slot started it, and forgets the
		// looping slot.
		if (soundType[index] == 1 && player != null){
			player.stop();
			player.release();
			player = null;
			thisSoundId = -1;
		}
		if (soundType[index] == 0)soundPool.stop(soundStreamID[index]);
	}
	public void release() {
		// Unregistered slots default to type 0 with stream 0, so they are stopped too.
		for (int i = 0;i < 64;i++){
			if (soundType[i] == 0)soundPool.stop(soundStreamID[i]);
		}
		soundPool.release();
		if (player != null){
			player.stop();
			player.release();
			player = null;
		}
	}
	public void stopThisSound(){
		// Keeps thisSoundId so startThisSound can recreate the same loop; a value of 0 or less
		// skips both methods.
		if (thisSoundId > 0 && player != null){
			player.stop();
			player.release();
			player = null;
		}
	}
	public void startThisSound(){
		if (thisSoundId > 0 && soundType[thisSoundId] == 1 && player == null){
			player = MediaPlayer.create(context, soundRaw[thisSoundId]);
			player.setLooping(true);
			player.start();
		}
	}
}
