/*
 * Base observer for EventBus: every hook only logs under the tag "EventBus". A subclass overrides
 * the hooks it needs and needs a public no-arg constructor to be loaded from the assets list.
 */
package com.ralvenia.warx.fun;

import android.util.Log;

import java.util.HashMap;

public class MessageEvent
{	
	public void init()
	{
		Log.d("EventBus", "init");
	}
	
	/**
	 * The map holds the top-level JSON fields and is empty when parsing failed.
	 */
	public void update(String key,HashMap<String, Object> map)
	{
		Log.d("EventBus", "update ->" + key + "," + map.size());
	}
	
	public void onCreate()
	{
		Log.d("EventBus", "onCreate");
	}
	
	public void onStart()
	{
		Log.d("EventBus", "onStart");
	}
	
	public void onRestart()
	{
		Log.d("EventBus", "onRestart");
	}
	
	public void onResume()
	{
		Log.d("EventBus", "onResume");
	}
	
	public void onPause()
	{
		Log.d("EventBus", "onPause");
	}
	
	public void onStop()
	{
		Log.d("EventBus", "onStop");
	}
	
	public void onDestroy()
	{
		Log.d("EventBus", "onDestroy");
	}
}
