/*
 * Plays a movie from the assets full screen over the activity. A tap skips it when it may be
 * skipped. When it ends or is skipped, its view is removed and the listener, if any, hears it
 * once. A movie that cannot be opened is logged and ends at once.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class VideoPlayer
{
	private static final String TAG = "VideoPlayer";
	private static MediaPlayer player;
	private static View view;
	private static EventListener listener;
	
	public static void Play(Activity activity, String assetName, boolean canSkip, EventListener eventListener)
	{
		end();
		listener = eventListener;
		final MediaPlayer mediaPlayer = new MediaPlayer();
		try (AssetFileDescriptor afd = activity.getAssets().openFd(assetName))
		{
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mediaPlayer.prepare();
		}
		catch (Exception e)
		{
			Log.e(TAG, "cannot play " + assetName + ": " + e);
			mediaPlayer.release();
			end();
			return;
		}
		player = mediaPlayer;
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				end();
			}
		});
		SurfaceView surface = new SurfaceView(activity);
		surface.getHolder().addCallback(new SurfaceHolder.Callback()
		{
			@Override
			public void surfaceCreated(SurfaceHolder holder)
			{
				if (player == mediaPlayer)
				{
					mediaPlayer.setDisplay(holder);
				}
			}
			
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
			{
			}
			
			@Override
			public void surfaceDestroyed(SurfaceHolder holder)
			{
			}
		});
		if (canSkip)
		{
			surface.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					end();
				}
			});
		}
		view = surface;
		activity.addContentView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mediaPlayer.start();
	}
	
	public static boolean isMoviePlaying()
	{
		return player != null;
	}
	
	/** Stops the movie, removes its view and tells the listener, once. */
	private static void end()
	{
		if (player != null)
		{
			player.release();
			player = null;
		}
		if (view != null)
		{
			((ViewGroup)view.getParent()).removeView(view);
			view = null;
		}
		EventListener ended = listener;
		listener = null;
		if (ended != null)
		{
			ended.onFinish();
		}
	}
}
