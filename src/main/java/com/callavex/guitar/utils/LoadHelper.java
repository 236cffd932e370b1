/*
 * Pages items into a single list, which the adapter receives at construction. loadNext starts a
 * LoadListTask on the thread pool unless a load is running or the source is exhausted.
 * startLoading and finishLoading toggle the flag and the adapter's loading indicator, and reset
 * goes back to offset 0 with an empty list.
 */
package com.callavex.guitar.utils;

import android.os.AsyncTask;

import com.callavex.guitar.ui.adapters.BaseSongAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadHelper<T> {
	BaseSongAdapter<T> adapter;
	boolean loading = false;
	boolean exhausted;

	int pageSize;
	int offset = 0;

	/**
	 * The adapter holds this same instance, so it must be changed in place, never replaced.
	 */
	final List<T> songs;

    LoadHelper(BaseSongAdapter<T> adapter) {
		this.adapter = adapter;
		songs = new ArrayList<>();
		if (adapter != null)
			adapter.setSongEntry(this.songs);
    }

	// Clears the loading state on the helper and its adapter.
	static void finishLoading(LoadHelper<?> helper) {
		helper.loading = false;
		BaseSongAdapter<?> adapter = helper.adapter;
		if (adapter != null)
			adapter.setLoading(false);
	}

	public boolean isLoading() {
		return loading;
	}

	public void loadNext() {
		if (!isLoading() && !exhausted) {
			new LoadListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public void reset() {
		exhausted = false;
		offset = 0;
		songs.clear();
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Must implement this method.
	 * @return The list of loaded items.
	 */
	protected abstract List<T> load();

	protected void startLoading() {
		this.loading = true;
		if (adapter != null)
			adapter.setLoading(true);
	}
}
