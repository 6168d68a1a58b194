/*
 * Constants shared across the app: test mode codes, file extensions, path pieces joined under a
 * storage root, the server's base address and two key names.
 */
package com.blogspot.nortaza.jlpt.common;

public class Const {
	public static final int MODE_SAMPLE = 0;
	public static final int MODE_PRACTICE = 1;
	public static final int MODE_EXAM = 2;

	public static final String PNG = ".png";
	public static final String JPG = ".jpg";
	public static final String MP3 = ".mp3";

	public static final String PATH_SEPARATOR = "/";
	public static final String IMAGE_PATH = PATH_SEPARATOR + "image";
	public static final String AUDIO_PATH = PATH_SEPARATOR + "audio";
	/**
	 * DATA_PATH and DATABASES_PATH end with the separator, so a file name can be appended
	 * directly; IMAGE_PATH and AUDIO_PATH do not.
	 */
	public static final String DATA_PATH = PATH_SEPARATOR + "data"
			+ PATH_SEPARATOR;
	public static final String DATABASES_PATH = PATH_SEPARATOR + "databases"
			+ PATH_SEPARATOR;
	public static final String SERVER_URL = "http://app-server.example/data/";
	
	public static final String GUIDE = "guide";
	public static final String DB_VERSION = "db_version";
}
