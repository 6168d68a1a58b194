/*
 * Downloads the current level's database file from the content server, swaps it in for the local
 * database, then tells the listener on the main thread. doInBackground yields true only when the
 * download finished and the rename over the database succeeded; onPostExecute calls the listener
 * only in that case, so a failed update is silent.
 */
package com.blogspot.nortaza.jlpt.task;

import android.content.Context;
import android.os.AsyncTask;

import com.blogspot.nortaza.jlpt.R;
import com.blogspot.nortaza.jlpt.common.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class DatabaseUpdater extends AsyncTask<Void, Void, Boolean> {
    public interface OnCompleteListener {
        void onCompleted();
    }

    Context mContext;
    OnCompleteListener mListener;

    public DatabaseUpdater(Context context, OnCompleteListener listener) {
        super();
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... values) {
        // The download goes to a file beside the database and replaces it only once complete, so
        // a dropped connection leaves the database as it was.
        File file = mContext.getDatabasePath(mContext.getString(R.string.db_name));
        File part = new File(file.getPath() + ".part");

        try {
            StringBuilder path = new StringBuilder();
            // The URL is the level in lower case, the path separator and the database file name,
            // plus the current time in milliseconds so every request URL differs.
            path.append("http://content.example/data/").append(mContext.getString(R.string.level).toLowerCase())
                .append(Const.PATH_SEPARATOR).append(mContext.getString(R.string.db_name)).append("?")
                .append(System.currentTimeMillis());

            URL url = new URL(path.toString());
            InputStream input = url.openStream();
            FileOutputStream db = new FileOutputStream(part);

            byte[] buffer = new byte[1024];

            while (true) {
                int len = input.read(buffer);

                if (len == -1)
                    break;

                db.write(buffer, 0, len);
            }

            db.close();
            input.close();
            // The rename's own result is returned, so a failed rename also counts as not updated.
            return part.renameTo(file);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean updated) {
	    super.onPostExecute(updated);

        if (updated)
            mListener.onCompleted();
    }
}
