/*
 * Keeps an ordered list of MessageEvent observers and fans out game messages and activity
 * lifecycle calls to each one. init reads a comma-separated class list from the assets file
 * "classes", then builds every listed MessageEvent subclass with its no-arg constructor, calls its
 * init and attaches it. nodifyObservers turns a JSON object string into a map and passes it, with
 * the key, to every observer in attach order; an observer that throws there is skipped. Each
 * lifecycle loop sits inside one try, so an exception from one observer skips all later ones.
 */
package com.ralvenia.warx.fun;

import android.util.Log;

import com.ralvenia.warx.NPlayerActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBus
{
	private List<MessageEvent> list;
	/**
	 * Created on first getInstance call under a class lock; the public constructor can still make
	 * other instances with their own lists.
	 */
	private static EventBus instance;
	
	public EventBus()
	{
		list = new ArrayList<MessageEvent>();
	}
	
	public static EventBus getInstance()
	{
		if (instance == null)
		{
			synchronized (EventBus.class)
			{
				if(instance == null)
				{
					instance = new EventBus();
				}
			}
		}
		return instance;
	}
	
	public void init()
	{
		String assetsClass = "classes";
		try
		{
			// NPlayerActivity.instance must be set before init runs, or the catch below swallows
			// the failure and nothing is attached.
			InputStream is = NPlayerActivity.instance.getAssets().open(assetsClass);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = br.readLine();
			if (line != null)
			{
				// 第一行为逗号分隔的MessageEvent子类名
				String[] classesName = line.split(",");					
				// A failing name, such as an unknown class or one lacking a public no-arg
				// constructor, is printed and skipped, and the names after it are still loaded.
				for (String className : classesName)
				{
					if (className != null)
					try
					{
						Class<?> klass = Class.forName(className.trim());
						Log.d("EventBus", className);
						// Listed classes that are not MessageEvent subtypes are skipped without a
						// log.
						if (MessageEvent.class.isAssignableFrom(klass))
						{
							Constructor c = klass.getConstructor();
							MessageEvent obj = (MessageEvent) c.newInstance();
							if(obj != null)
							{
								obj.init();
								attach(obj);
							}
						}					
					}	
					catch(Exception e)
					{
						e.printStackTrace();
					}
					line = br.readLine();
				}			
			}
			br.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void attach(MessageEvent me)
	{
		list.add(me);
	}
	
	public void detach(MessageEvent me)
	{
		list.remove(me);
	}
	
	public void nodifyObservers(String key, String value)
	{
		Log.d("EventBus", value);
		HashMap<String, Object> map = new HashMap<String, Object>();
		try
		{
			// Input {"gold":5} gives the map {gold=5}. For invalid JSON the map stays empty, but
			// observers are still called.
			JSONObject obj = new JSONObject(value);
			Iterator<String> keys = obj.keys();
			while(keys.hasNext())
			{
				String _key = keys.next();
				map.put(_key, obj.get(_key));
			}		
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			for (MessageEvent me : list)
			{
				try
				{
					me.update(key, map);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onCreate()
	{
		try
		{
			for(MessageEvent me : list)
			{
				me.onCreate();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onStart()
	{
		try
		{
			for(MessageEvent me : list)
			{
				me.onStart();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onRestart()
	{
		try
		{
			for(MessageEvent me : list)
			{
				me.onRestart();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onResume()
	{
		try
		{
			for(MessageEvent me : list)
			{
				me.onResume();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onPause()
	{
		try
		{
			for(MessageEvent me : list)
			{
				me.onPause();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onStop()
	{
		try
		{
			for(MessageEvent me : list)
			{
				me.onStop();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onDestroy()
	{
		try
		{
			for(MessageEvent me : list)
			{
				me.onDestroy();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
