/*
 * Fetches one audio or image file into the app's cache directory unless it is already there, then
 * always notifies the listener on the main thread. The file name is passed as the first execute
 * argument and kept in fileName; since onCompleted gets no result, a caller has to check the
 * cached file itself to know whether the fetch worked.
 */
package com.blogspot.nortaza.jlpt.task;

import android.content.Context;
import android.os.AsyncTask;

import com.blogspot.nortaza.jlpt.AppSingleton;
import com.blogspot.nortaza.jlpt.R;
import com.blogspot.nortaza.jlpt.common.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class Downloader extends AsyncTask<String, Void, Void> {
    public interface OnCompleteListener {
        void onCompleted();
    }

    Context mContext;
    OnCompleteListener mListener;
    String fileName;

    public Downloader(Context context, OnCompleteListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(String... value) {
        // Exactly one name is expected; calling execute with no arguments throws here, outside the
        // try block.
        fileName = value[0];
        File file = new File(AppSingleton.cachePath, fileName);

        try {
            if (!file.exists()) {
                StringBuilder path = new StringBuilder();
                path.append("http://content.example/data/")
                    .append(mContext.getString(R.string.level).toLowerCase());

                // Names ending in the MP3 constant are fetched from the audio path, all others
                // from the image path, each placed straight after the level.
                if (fileName.endsWith(Const.MP3))
                    path.append(Const.AUDIO_PATH);
                else
                    path.append(Const.IMAGE_PATH);

                path.append(fileName);

                URL url = new URL(path.toString());
                InputStream input = url.openStream();
                FileOutputStream output = new FileOutputStream(file);
                byte[] buffer = new byte[1024];

                while (true) {
                    int len = input.read(buffer);

                    if (len == -1)
                        break;

                    output.write(buffer, 0, len);
                }

                output.close();
                input.close();
            }
        } catch (Exception e) {
            // drop the incomplete file so it is fetched again next time
            file.delete();
        }

	    return null;
    }

    @Override
    protected void onPostExecute(Void result) {
	    super.onPostExecute(result);
        mListener.onCompleted();
    }
}
