/*
 * Android service that posts local notifications at times passed in its starting Intent.
 * onStartCommand checks the Intent with canStartNotification, then schedules one TimerTask per
 * entry on a daemon Timer and records the latest target time. It also asks the system to redeliver
 * the Intent after a kill. Each task posts only if it runs within a minute of its target, and the
 * task holding the latest time stops the service. On API 26 and later, onCreate creates a channel
 * and runs the service in the foreground; onDestroy cancels the timer.
 */
package com.ralvenia.warx.fun;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralvenia.warx.NPlayerActivity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocalNotificationService extends Service
{
	private static final String TAG = "LocalNotificationService";
	private static final String CHANNEL_ONE_ID = "my_channel_01";
	/**
	 * 是否开启Log
	 */
	private static final boolean	DEBUG															= true;
	
	/**
	 * 接收通知内容的key
	 */
	public static final String		KEY_NOTIFICATION_CONTENTS						= "NOTIFICATION_CONTENTS";
	
	/**
	 * 接收通知时间的key
	 */
	public static final String		KEY_NOTIFICATION_TIMES							= "NOTIFICATION_TIMES";
	
	// 此Key指定是否是非常驻后台 Service启动
	public static final String KEY_IS_LOCAL_PUSH_ON_FOREGROUND = "KEY_NOTIFICATION_SERVICE_ON_FOREGROUND";
	
	/**
	 * 服务被重新投递时决定是否继续的条件
	 */
	public static final String KEY_IS_LOCAL_PUSH_BUILD = "BUILD";
	
	/**
	 * On a redelivered start, scheduling continues only if this flag or the BUILD flag is true in
	 * the "SHARED_PREFERENCES_NAME" preferences.
	 */
	public static final String KEY_IS_LOCAL_PUSH_COMBAT = "COMBAT";
	
	/**
	 * Largest target time seen across all start commands; each task compares its own time against
	 * it to decide when to stop the service.
	 */
	private long latestTime = 0;
	private NotificationManager notificationManager;
	/**
	 * Extra key for the titles array, read by index alongside the contents and times arrays.
	 */
	public static final String		KEY_NOTIFICATION_TITLE							= "NOTIFICATION_TITLE";
	
	/**
	 * 定时器
	 */
	private Timer					notifyTaskTimer;
	
	/**
	 * Returning null makes the service start-only; it cannot be bound.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate()
	{
		if (DEBUG)
		{
			Log.d(TAG, "onCreate");
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			String CHANNEL_ONE_NAME = "Channel human readable title";
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
			NotificationManager nms = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			nms.createNotificationChannel(notificationChannel);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
			builder.setSmallIcon(DevTools.getResourceId(this, "icon_app_small", "drawable", getPackageName()));
			Notification notification = builder.setContentTitle("").setContentText("").build();
			// A foreground notification needs a non-zero id, a channel and a small icon; this one
			// uses 1 and has an empty title and text.
			startForeground(1, notification);
			
		}
		
		// 获取通知管理器
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (DEBUG)
		{
			Log.d(TAG, "onStartCommand");
		}
		if (canStartNotification(intent, flags))
		{
			String[] notificationContents = intent.getStringArrayExtra(KEY_NOTIFICATION_CONTENTS);
			long[] notificationTimes = intent.getLongArrayExtra(KEY_NOTIFICATION_TIMES);
			String[] notificaitonTitle = intent.getStringArrayExtra(KEY_NOTIFICATION_TITLE);
			// Every start command schedules on the same Timer, so onDestroy cancels them all.
			if (notifyTaskTimer == null)
			{
				notifyTaskTimer = new Timer("LocalNotificationService Timer", true);
			}
			// Times and titles are indexed with the contents index. canStartNotification checks
			// contents and times for null but not titles, so all three must be present and at
			// least as long as contents.
			for (int i = 0; i < notificationContents.length; i++)
			{
				long notifyTime = notificationTimes[i];
				// latestTime only grows, so a later start with an earlier last time does not lower
				// it.
				if(latestTime < notifyTime)
				{
					latestTime = notifyTime;
				}
				Date when = new Date(notifyTime);
				
				// Ids are index+200, so entry 0 gets 200. A later start command reuses the same
				// ids, and a new notification with a reused id replaces the one on screen.
				notifyTaskTimer.schedule(getTimerTask(getId(i), notificaitonTitle[i], notificationContents[i], notifyTime), when);
				if (DEBUG)
				{
					Log.d(TAG, String.format("Scheduled Notification content: %s, will trigger at time: %s", notificationContents[i], when.toLocaleString()));
				}
			}
			
			// The system resends this Intent after killing the process, and that start arrives
			// with START_FLAG_REDELIVERY.
			return START_REDELIVER_INTENT;
		}
		else
		{
			if (DEBUG)
			{
				Log.d(TAG, "canStartNotification failed, stopSelf");
			}
			stopSelf();
			return START_NOT_STICKY;
		}
	}
	
	/**
	 * Returns false for a null Intent or for missing contents or times arrays. On a redelivered
	 * start it also requires the BUILD or COMBAT preference flag to be true.
	 */
	private boolean canStartNotification(Intent intent, int flags)
	{
		boolean canStartNotification = true;
		if (flags == START_FLAG_REDELIVERY)
		{
			if (DEBUG)
			{
				Log.d(TAG, "START_FLAG_REDELIVERY");
			}
			SharedPreferences sp = this.getSharedPreferences("SHARED_PREFERENCES_NAME", MODE_PRIVATE);
			canStartNotification = sp.getBoolean(KEY_IS_LOCAL_PUSH_BUILD, false) || sp.getBoolean(KEY_IS_LOCAL_PUSH_COMBAT, false);
		}
		if (canStartNotification)
		{
			if (intent == null)
			{
				canStartNotification = false;
			}
			else
			{
				String[] notificationContents = intent.getStringArrayExtra(KEY_NOTIFICATION_CONTENTS);
				long[] notificationTimes = intent.getLongArrayExtra(KEY_NOTIFICATION_TIMES);
				if (notificationContents == null || notificationTimes == null)
				{
					canStartNotification = false;
				}
			}
		}
		return canStartNotification;
	}
	
	private int getId(int i)
	{
		return i+200;
	}
	
	private TimerTask getTimerTask(final int id, final String title, final String content, final long notifyTime)
	{
		return new TimerTask()
		{
			@Override
			public void run()
			{
				// A task can run late, for example after a kill and redelivery. One running 90 s
				// from its target is at least 60000 ms off, so it posts nothing.
				Date curData = new Date(System.currentTimeMillis());
				if (DEBUG)
				{
					Log.d(TAG, String.format("------%d---------%d  : cost: %d",curData.getTime(),notifyTime,Math.abs( curData.getTime() - notifyTime )));
				}
				// 简单起见，将当前时间和通知时间误差在60s内那么就出发这个推送，否则清理这个推送
				if ( Math.abs( curData.getTime() - notifyTime ) < 60000L )
				{
					if (DEBUG)
					{
						Log.w(TAG, String.format("Scheduled getTimerTask content: %s, will trigger at time: %d", content, notifyTime));
					}
					notificationManager.notify(id, getNotification(title, content, notifyTime));
				}else{
					if (DEBUG)
					{
						Log.w(TAG, String.format("Scheduled cancle getTimerTask content: %s, will trigger at time: %d", content, notifyTime));
					}
				}

				// Only the task whose time is at least latestTime stops the service. A later start
				// with a later time moves latestTime, so the earlier batch no longer ends the
				// service.
				if(notifyTime >= latestTime)
				{
					Log.w(TAG, "The last notification triggered, stopSelf");
					stopSelf();
				}
			}
		};
	}
	
	private Notification getNotification(String title, String content, long notifyTime)
	{
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
		// Tapping the notification opens NPlayerActivity.
		Intent i = new Intent(this, NPlayerActivity.class);
		builder.setAutoCancel(true);
		// The small icon is looked up by the name "icon_app_small" through DevTools.getResourceId.
		builder.setSmallIcon(DevTools.getResourceId(this, "icon_app_small", "drawable", getPackageName()));
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setTicker(content);
		
		builder.setContentText(content);
		builder.setContentTitle(title);
		
		// 角标数字
		builder.setNumber(12);
		// The shown time is the target time, not the moment of posting.
		builder.setWhen(notifyTime);
		
		// Request code 0 with FLAG_UPDATE_CURRENT keeps the earlier pending intent, so all these
		// notifications share one that still opens the game.
		PendingIntent intentPend = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(intentPend);
		return builder.build();
	}
	
	@Override
	public void onDestroy()
	{
		if (DEBUG)
		{
			Log.d(TAG, "onDestroy");
		}
		// The timer is null when no start command passed the checks.
		if (notifyTaskTimer != null)
		{
			notifyTaskTimer.cancel();
			notifyTaskTimer.purge();
			notifyTaskTimer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		if (DEBUG)
		{
			Log.d(TAG, "onStart");
		}
		
		super.onStart(intent, startId);
	}
}
