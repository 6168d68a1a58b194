/*
 * Fetches the database version for the current level from the content server on a background
 * thread and reports it on the main thread. doInBackground returns the raw body, or null on any
 * error; onPostExecute parses it, and a null or non-numeric body throws, so the listener is then
 * not called.
 */
package com.blogspot.nortaza.jlpt.task;

import android.content.Context;
import android.os.AsyncTask;

import com.blogspot.nortaza.jlpt.R;
import com.blogspot.nortaza.jlpt.common.Const;

import java.io.InputStream;
import java.net.URL;

public class DBVersionChecker extends AsyncTask<Void, Void, String> {
	public interface OnCompleteListener {
		public void onCompleted(int version);
	}

	Context mContext;
	OnCompleteListener mListener;

	public DBVersionChecker(Context context, OnCompleteListener listener) {
		mContext = context;
		mListener = listener;
	}

	protected String doInBackground(Void... values) {
		StringBuilder sb = new StringBuilder();

		try {
			StringBuilder path = new StringBuilder();
			// Appending the current time in milliseconds as a query makes every request URL
			// distinct.
			path.append("http://content.example/data/")
				.append(mContext.getString(R.string.level).toLowerCase())
				.append(Const.PATH_SEPARATOR).append(Const.DB_VERSION)
				.append("?").append(System.currentTimeMillis());

			URL url = new URL(path.toString());
			InputStream input = url.openStream();

			while (true) {
				int i = input.read();
				if (i == -1)
					break;

				sb.append((char) i);
			}

			input.close();
		} catch (Exception e) {
			return null;
		}

		return sb.toString();
	}

	protected void onPostExecute(String version) {
		super.onPostExecute(version);

		try {
			mListener.onCompleted(Integer.parseInt(version));
		} catch (Exception e) {
			// ignore
		}
	}
}
