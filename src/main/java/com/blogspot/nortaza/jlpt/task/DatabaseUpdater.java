package com.blogspot.nortaza.jlpt.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import com.blogspot.nortaza.jlpt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class DatabaseUpdater extends AsyncTask<Void, Void, InputStream> {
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
    protected InputStream doInBackground(Void... values) {
        InputStream input = null;

        try {
            StringBuilder path = new StringBuilder();
            path.append("http://content.example/data/").append(mContext.getString(R.string.level).toLowerCase())
                .append("/").append(mContext.getString(R.string.db_name)).append("?")
                .append(System.currentTimeMillis());

            URL url = new URL(path.toString());
            input = url.openStream();
        } catch (Exception e) {
            // ignore
        }

        return input;
    }

    @Override
    protected void onPostExecute(InputStream input) {
	    super.onPostExecute(input);

        if (input != null) {
            try {
                FileOutputStream db = null;

                if (Build.VERSION.SDK_INT > 8) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

                StringBuilder filePath = new StringBuilder();
                filePath.append(mContext.getDatabasePath(mContext.getString(R.string.db_name)).getPath());

                File file = new File(filePath.toString());
                db = new FileOutputStream(file);

                byte[] buffer = new byte[1024];

                while (true) {
                    int len = input.read(buffer);

                    if (len == -1)
                        break;

                    db.write(buffer, 0, len);
                }

                db.close();
            } catch (Exception e) {
                // ignore
            }

            mListener.onCompleted();
        }
    }
}
