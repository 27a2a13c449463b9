/*
 * Static typed reads and writes over one private preferences file named GameSetting; initialize
 * must run once GameDoc.g_Activity is set and before any get or put, because m_prefs stays null
 * until then.
 */
package com.solletor.catchbird.egg;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved settings, kept in the activity's SharedPreferences; every put is written at once.
 */
public class GameSetting {
	private static SharedPreferences m_prefs;
	
	public static void initialize() {
		m_prefs = GameDoc.g_Activity.getSharedPreferences("GameSetting", Context.MODE_PRIVATE);
	}
	
	public static boolean getBooleanValue(String strKey, boolean bDefault) {
		return m_prefs.getBoolean(strKey, bDefault);
	}
	
	public static int getIntValue(String strKey, int nDefault) {
		return m_prefs.getInt(strKey, nDefault);
	}
	
	public static float getFloatValue(String strKey, float ftDefault) {
		return m_prefs.getFloat(strKey, ftDefault);
	}
	
	public static void putValue(String strKey, boolean bValue) {
		// commit, unlike apply, writes synchronously on the calling thread, so a get made right
		// after already returns the new value.
		m_prefs.edit().putBoolean(strKey, bValue).commit();
	}
	
	public static void putValue(String strKey, int nValue) {
		m_prefs.edit().putInt(strKey, nValue).commit();
	}
	
	public static void putValue(String strKey, float ftValue) {
		m_prefs.edit().putFloat(strKey, ftValue).commit();
	}
}
