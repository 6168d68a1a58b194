/*
 * Holds process-wide static state shared across activities and fragments: the database handle,
 * stored and newer database versions, current mondai, mode, and values passed between screens.
 */
package com.blogspot.nortaza.jlpt;

import android.app.Application;
import android.graphics.Bitmap;

import com.blogspot.nortaza.jlpt.db.DBAdater;

public class AppSingleton extends Application {
	public static int localDbVersion;
	public static int serverDbVersion;
	public static int mondai;
	public static int mode;
	public static Bitmap image;
	public static DBAdater db;
	public static boolean isRandom;
	public static String cachePath;
	public static String message;
	public static int activities;
}
