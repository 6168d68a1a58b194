package com.blogspot.nortaza.jlpt.task;

import android.content.Context;
import android.os.AsyncTask;

import com.blogspot.nortaza.jlpt.R;

import java.io.InputStream;
import java.net.URL;

public class DBVersionChecker extends AsyncTask<Void, Void, InputStream> {
	public interface OnCompleteListener {
		public void onCompleted(int version);
	}

	Context mContext;
	OnCompleteListener mListener;

	public DBVersionChecker(Context context, OnCompleteListener listener) {
		mContext = context;
		mListener = listener;
	}

	protected InputStream doInBackground(Void... values) {
		InputStream input = null;

		try {
			StringBuilder path = new StringBuilder();
			path.append("http://content.example/data/")
				.append(mContext.getString(R.string.level).toLowerCase())
				.append("/").append("db_version")
				.append("?").append(System.currentTimeMillis());

			URL url = new URL(path.toString());
			input = url.openStream();
		} catch (Exception e) {
			// ignore
		}

		return input;
	}

	protected void onPostExecute(InputStream input) {
		super.onPostExecute(input);

		StringBuilder sb = new StringBuilder();

		try {
			while (true) {
				int i = input.read();
				if (i == -1)
					break;

				sb.append((char) i);
			}

			mListener.onCompleted(Integer.parseInt(sb.toString()));
		} catch (Exception e) {
			// ignore
		}
	}
}
