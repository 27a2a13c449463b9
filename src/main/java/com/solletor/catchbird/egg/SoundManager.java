/*
 * One lazily created shared instance holds a MediaPlayer for the current track and a SoundPool
 * preloaded with four effect resources, whose pool ids are mapped by resource id. initialize reads
 * the saved volumes and builds the pool. release frees both players and nulls them. After that,
 * playMusic builds a fresh player, while playEffect does nothing until initialize runs again. The
 * mute flag is read when a sound starts; setMute only pauses or restarts the track already loaded.
 */
package com.solletor.catchbird.egg;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Looping background music through a MediaPlayer, one track at a time, and the short effects
 * through a SoundPool. Both stay silent while GameDoc.m_bSoundMute is set.
 */
public class SoundManager {
	private static SoundManager _sharedSoundManager = null;
	private static int[] m_nEffects = { R.raw.enter, R.raw.remove, R.raw.delete, R.raw.wide };
	
	private MediaPlayer m_player;
	private int m_nMusicId;
	private SoundPool m_pool;
	private HashMap<Integer, Integer> m_mapEffects = new HashMap<Integer, Integer>();
	private float m_ftSoundVolume = 0.5f;
	private float m_ftEffectVolume = 0.5f;
	
	public static SoundManager sharedSoundManager() {
		if (_sharedSoundManager == null) {
			_sharedSoundManager = new SoundManager();
		}
		return _sharedSoundManager;
	}
	
	/** Must follow GameSetting.initialize: the volumes are the saved ones. */
	public static void initialize() {
		SoundManager manager = sharedSoundManager();
		manager.m_ftSoundVolume = GameSetting.getFloatValue("SOUND_VOLUME", 0.5f);
		manager.m_ftEffectVolume = GameSetting.getFloatValue("EFFECT_VOLUME", 0.5f);
		
		// At most four effect streams sound at once.
		manager.m_pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		manager.m_mapEffects.clear();
		for (int nResId : m_nEffects) {
			manager.m_mapEffects.put(nResId, manager.m_pool.load(GameDoc.g_Activity, nResId, 1));
		}
	}
	
	public static void release() {
		SoundManager manager = sharedSoundManager();
		if (manager.m_player != null) {
			manager.m_player.release();
			manager.m_player = null;
		}
		if (manager.m_pool != null) {
			manager.m_pool.release();
			manager.m_pool = null;
		}
	}
	
	/** The same track keeps playing; another one takes its place. */
	public void playMusic(int nResId) {
		// A null player counts as not playing, so after release or a failed create the same id is
		// loaded again.
		if (m_player != null && m_nMusicId == nResId) {
			return;
		}
		if (m_player != null) {
			m_player.release();
		}
		m_nMusicId = nResId;
		m_player = MediaPlayer.create(GameDoc.g_Activity, nResId);
		// create gives null when the resource cannot be prepared; m_nMusicId already holds the new
		// id, but the null player makes the next call retry.
		if (m_player == null) {
			return;
		}
		m_player.setLooping(true);
		m_player.setVolume(m_ftSoundVolume, m_ftSoundVolume);
		// While muted, the track is loaded, looped and given its volume but left stopped;
		// setMute(false) starts it later.
		if (!GameDoc.m_bSoundMute) {
			m_player.start();
		}
	}
	
	public void playEffect(int nResId) {
		if (GameDoc.m_bSoundMute || m_pool == null) {
			return;
		}
		m_pool.play(m_mapEffects.get(nResId), m_ftEffectVolume, m_ftEffectVolume, 1, 0, 1.0f);
	}
	
	public void setMute(boolean bMute) {
		if (m_player == null) {
			return;
		}
		if (bMute) {
			m_player.pause();
		}
		else {
			m_player.start();
		}
	}
	
	public void setSoundVolume(float ftVolume) {
		m_ftSoundVolume = ftVolume;
		if (m_player != null) {
			m_player.setVolume(ftVolume, ftVolume);
		}
	}
	
	public void setEffectVolume(float ftVolume) {
		// Only stored: the next playEffect uses it, and streams already playing keep their old
		// volume.
		m_ftEffectVolume = ftVolume;
	}
}
