package com.callavex.guitar.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoadImageHelper {

	private static final String TAG = LoadImageHelper.class.getSimpleName();

	private final LruCache<String, Bitmap> cache;
	private final Map<String, ImageLoader> loaders;
	private final Handler handler;
	private Bitmap placeholder;
	final int loadedColor;
	private final int loadingColor;

	/**
	 * A single pool of 5 threads shares one FIFO of loaders. Its monitor also guards the outer
	 * cache and loaders map.
	 */
	public static class WorkQueue {
		private final int threadCount;
		protected final LinkedList<ImageLoader> mQueue;
		private final PoolWorker[] workers;

		private static WorkQueue instance = null;

		private WorkQueue(int threadCount) {
			this.threadCount = threadCount;
			mQueue = new LinkedList<>();
			workers = new PoolWorker[this.threadCount];

			// start workers
			for (int i = 0; i < this.threadCount; i++) {
				workers[i] = new PoolWorker();
				workers[i].start();
			}
		}

		public static synchronized WorkQueue getInstance() {
			if (instance == null) {
				instance = new WorkQueue(5);
			}
			return instance;
		}

		/**
		 * An equal loader (same url) is removed first, so a repeated request moves to the back.
		 * When 13 or more wait, the oldest is dropped, so at most 13 remain queued.
		 */
		public void execute(ImageLoader r) {
			synchronized (mQueue) {
				mQueue.remove(r);
				int overflow = mQueue.size() - 12;
				if (overflow > 0) {
					ImageLoader removed = mQueue.removeFirst();
					// cancel only evicts the url from the memory cache. The dropped loader never
					// runs.
					removed.cancel();
					removed.helper.loaders.remove(removed.url);
				}
				mQueue.addLast(r);
				// One item was added, so waking one worker is enough.
				mQueue.notify();
			}
		}

		private class PoolWorker extends Thread {
			private boolean running = true;

			@Override
			public void run() {
				Runnable r;

				while (running) {
					synchronized (mQueue) {
						// The loop guards against spurious wakeups. Interrupts are ignored.
						while (mQueue.isEmpty() && running) {
							try {
								mQueue.wait();
							} catch (InterruptedException ignored) {
							}
						}
						r = mQueue.removeFirst();
					}

					// Catch RuntimeException so a failing loader
					// does not stop this worker
					try {
						// Runs outside the lock, so slow loads do not block callers of execute.
						r.run();
					} catch (RuntimeException e) {
						YokeeLog.error(TAG, "RuntimeException", e);
					}
				}
				YokeeLog.info(TAG, "PoolWorker finished");
			}
		}
	}

	public LoadImageHelper(Handler handler, Bitmap placeholder, int loadedColor, int loadingColor) {
		// 2 * 1024 * 1024 = 2,097,152.
		this.cache = new BitmapMemoryCache(this, 2 * 1024 * 1024);
		this.loaders = new ConcurrentHashMap<>();
		this.handler = handler;
		this.placeholder = placeholder;
		this.loadedColor = loadedColor;
		this.loadingColor = loadingColor;
	}

	public void cleanupCache() {
		cache.evictAll();
	}

	/**
	 * Will asynchronously retrieve a thumbnail for a given URL and attach it to
	 * the given view.
	 */
	public void getCachedThumbnailAsync(ImageView view, String imageUri) {
		if (view == null) {
            return;
        }
		// It is possible that the view has already been used for another url so
		// we save the current url in the tag so that we can always retrieve it later
		view.setTag(imageUri);

		Bitmap cachedImage = null;
		WorkQueue workQue = WorkQueue.getInstance();
		// Holding the queue monitor makes this cache check and loaders update atomic with the
		// cache.put and loaders.remove in ImageLoader.run.
		synchronized (workQue.mQueue) {
			boolean queryIsNotEmpty = imageUri != null && !imageUri.isEmpty();
			if (queryIsNotEmpty) {
				cachedImage = cache.get(imageUri);
			}
			if (cachedImage == null) {
				// Setting the default image, it will be replaced in the
				// handler when the image is loaded.
				view.setImageBitmap(placeholder);
				// 0 leaves the background unchanged.
				if (loadingColor != 0) {
                    view.setBackgroundColor(loadingColor);
                }

				if (queryIsNotEmpty) {
					ImageLoader loader = loaders.get(imageUri);
					// We make sure there is only one loader per URL
					if (loader == null) {
						loader = new ImageLoader(view, handler, imageUri);
						loaders.put(imageUri, loader);
						workQue.execute(loader);
					} else {
						// Views added to a running loader receive its result.
						loader.addView(view);
					}
				}
			} else {
				if (loadedColor != 0) {
                    view.setBackgroundColor(loadedColor);
                }
				view.setImageBitmap(cachedImage);
			}
		}
	}

	protected int getRequiredImageHeight() {
		return 200;
	}

	protected int getRequiredImageWidth() {
		return 200;
	}

	/**
	 * Runs on a worker thread before caching, so the customised bitmap is the one cached.
	 */
	public Bitmap customizeBitmapBeforeSetting(Bitmap bitmap) {
		return bitmap;
	}

	public class ImageLoader implements Runnable {
		final LoadImageHelper helper = LoadImageHelper.this;
		private Handler handler;
		String url;
		List<ImageView> views = new ArrayList<>();;
		Bitmap bitmap;

		public ImageLoader(ImageView view, Handler handler, String imageUrl) {
			super();
			if (view != null) {
                views.add(view);
            }
			this.handler = handler;
			this.url = imageUrl;
		}

		public void addView(ImageView v) {
			views.add(v);
		}

		public void cancel() {
			cache.remove(url);
		}

		/**
		 * Equality uses only the url, which lets mQueue.remove find a duplicate request.
		 */
		@Override
		public boolean equals(Object o) {
			boolean compareResult = false;
			if (o != null && o instanceof ImageLoader) {
				String test = ((ImageLoader) o).url;
				if (url != null) {
                    compareResult = url.equals(test);
                }
			}

			return compareResult;
		}

		@Override
		public int hashCode() {
			return url.hashCode();
		}

		@Override
		public void run() {
			// First we look in the local storage
			bitmap = ImageDiskCache.get(MD5Util.md5(url));
			if (bitmap == null) {
				// If we still don't have a bitmap, we fetch it
				// through ThumbnailHelper
				bitmap = ThumbnailHelper.getThumbnail(url, getRequiredImageWidth(), getRequiredImageHeight());

				// If we found a bitmap, we save it on local storage
				if (bitmap != null) {
					// Saving runs on its own thread so this worker is not held by the disk write.
					Thread bitmapDiskSaver = new BitmapDiskSaver(this, bitmap);
					bitmapDiskSaver.start();
				}
			}

			if (bitmap != null) {
                bitmap = customizeBitmapBeforeSetting(bitmap);
            }
			synchronized (WorkQueue.getInstance().mQueue) {
				if (bitmap != null) {
					cache.put(url, bitmap);
				}
				// TODO: Won't this fail if we've already re-added another loader with the same URL?
				loaders.remove(url);
			}
			// View updates are posted to the handler rather than done on this worker thread.
			if (bitmap != null)
				handler.post(new ImageViewUpdater(this));
			else
	  	        YokeeLog.error(TAG, "ImageLoader.run() - bitmap is null for uri: " + url);
		}
	}
}
