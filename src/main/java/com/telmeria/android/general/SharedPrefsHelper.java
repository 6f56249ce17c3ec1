/*
 * Wraps one named private SharedPreferences file. The constructor opens the file at once, each
 * setter writes one typed value and commits it synchronously, and numberOfDaysSince counts
 * calendar days between now and a timestamp.
 */
package com.telmeria.android.general;

import android.content.Context;
import android.content.SharedPreferences;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class SharedPrefsHelper 
{
	private  Context 	_context 	= null;	
	private  SharedPreferences _prefs 		= null;
	private String      _prefsFileName = null; 
	/**
	 * The lock is static, so lazy opening is serialised across all instances and not just within
	 * one.
	 */
	private static 	Object 	prefsLock 	= new Object();

	public SharedPrefsHelper(Context context, String preferenceFileName) 
	{
		super();
		_context = context;
		_prefsFileName = preferenceFileName;
		// Runs the null-context check early, so a missing context throws IllegalArgumentException
		// from the constructor.
		getSharedPrefs();

	}

	public void setPreference(String key, boolean value)
	{
		SharedPreferences.Editor editor = getSharedPrefs().edit();	
		editor.putBoolean(key, value);
		// commit writes to disk before returning; its boolean result is not checked here.
		editor.commit();
	}
	
	public void setPreference(String key, int value)
	{
		SharedPreferences.Editor editor = getSharedPrefs().edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void setPreference(String key, long value)
	{
		SharedPreferences.Editor editor = getSharedPrefs().edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public int numberOfDaysSince(long lastCheckIn)
	{
		// Both dates are cut to midnight in the default time zone, so 23:50 yesterday against
		// 00:10 today counts as 1 day.
		DateTime checkInDate = new DateTime(System.currentTimeMillis()).withTimeAtStartOfDay();
		DateTime lastCheckInDate = new DateTime(lastCheckIn).withTimeAtStartOfDay();
		// abs makes the order irrelevant, so a timestamp three days ahead also gives 3.
		return Math.abs(Days.daysBetween(checkInDate, lastCheckInDate).getDays());
	}
	
	public SharedPreferences getSharedPrefs() 
	{
		if (_context == null)
		{
			throw new IllegalArgumentException("Context not provided for Preferences.");
		}
		
		else
		{
			synchronized(prefsLock)
			{
				if (_prefs == null)
				{
					// Opened once per instance and reused by every later call.
					_prefs = _context.getSharedPreferences(_prefsFileName, Context.MODE_PRIVATE);
				}
			}
		}

		return _prefs;
	}
}
