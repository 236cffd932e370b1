package com.callavex.guitar.utils;

import android.os.AsyncTask;

import java.util.List;

class LoadListTask extends AsyncTask<Void, Void, List> {
    final LoadHelper helper;

    LoadListTask(LoadHelper h) {
        helper = h;
    }

    @Override
    protected List doInBackground(Void... params) {
        return helper.load();
    }

    @Override
    protected void onPostExecute(List loadedSongs) {
        // A null result or a null target list leaves songs unchanged. finishLoading is still
        // called either way.
        if (loadedSongs != null && helper.songs != null)
            helper.songs.addAll(loadedSongs);
        LoadHelper.finishLoading(helper);
    }

    @Override
    protected void onPreExecute() {
        helper.startLoading();
    }
}
