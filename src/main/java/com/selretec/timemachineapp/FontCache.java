/*
 * Loads typefaces from the app's assets by path and keeps them in a static Hashtable, so a path
 * that loaded once is not read from assets again.
 */
package com.selretec.timemachineapp;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public final class FontCache
{
	public static String regularFontPath = "fonts/roboto_regular.ttf";
	public static String boldFontPath = "fonts/roboto_bold.ttf";
	public static String lightFontPath = "fonts/roboto_light.ttf";

	private static Hashtable fontCache = new Hashtable();

	public static Typeface getTypeface( Context context,String s )
	{
	    Typeface tempFont = (Typeface)fontCache.get(s);

	    if( tempFont == null )
	    {
	        try
	        {
	            tempFont = Typeface.createFromAsset(context.getAssets(), s);
	        }
	        catch (Exception localException)
	        {
	            // A failed load returns null and is not cached, so the next call for that path
	            // tries again.
	            return tempFont;
	        }
	        fontCache.put(s, tempFont);
	    }
	      return tempFont;
	}
}
