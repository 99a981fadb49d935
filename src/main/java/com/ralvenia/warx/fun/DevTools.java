package com.ralvenia.warx.fun;

import android.content.Context;

public class DevTools
{
	/** The id of the resource with this name and type, or 0 when there is none. */
	public static int getResourceId(Context context, String name, String type, String packageName)
	{
		return context.getResources().getIdentifier(name, type, packageName);
	}
}
