/*
 * Loads thumbnails for photos and videos into ImageViews off the main thread and keeps them in a
 * memory cache. A request first tags the view with the file path and looks in an LRU cache keyed
 * by path plus size. On a miss it shows the placeholder and queues a task on a six-thread pool,
 * which decodes a down-sampled, EXIF-rotated image or builds a video thumbnail, caches it and
 * posts a display task to a main-thread Handler. The display task draws only if the view's tag
 * still equals the path, so a recycled view does not show an image meant for an earlier path.
 * Callers obtain one lazily created instance, and the placeholder and error drawables are shared
 * statically.
 */
package com.melnetor.gallery.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;
import com.melnetor.gallery.helper.AlbumLoader;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.gallery.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultAlbumLoader implements AlbumLoader {
	private static final String TAG = "DefaultAlbumLoader";

	/**
	 * Bitmap cache shared by all tasks; every read and write is wrapped in synchronized(mLruCache)
	 * because worker threads write while the caller's thread reads.
	 */
	private final LruCache<String, Bitmap> mLruCache;
	
	/**
	 * Six worker threads; further requests wait in the pool's queue in submission order.
	 */
	private final ExecutorService mExecutorService = Executors.newFixedThreadPool(6);
	
	/**
	 * Main-thread Handler, created lazily by getHandler; every bitmap is applied to a view through
	 * it, because views must be touched on the main thread.
	 */
	private static Handler instanceHandler;
	
	private static DefaultAlbumLoader mInstance;

	/**
	 * Both defaults are the same solid colour; the setters below replace them for every later load
	 * in the process.
	 */
	private static Drawable sErrorDrawable = new ColorDrawable(Color.parseColor("#FF2B2B2B"));
	private static Drawable sPlaceHolderDrawable = new ColorDrawable(Color.parseColor("#FF2B2B2B"));

	/**
	 * Error drawable shown when loading fails
	 * @param errorDrawable
	 */
	public static void setErrorDrawable(Drawable errorDrawable) {
		// A null argument is ignored, so the previous drawable stays in use.
		if (null != errorDrawable) {
			sErrorDrawable = errorDrawable;
		}
	}

	/**
	 * PlaceHolder drawable shown while loading
	 * @param placeHolderDrawable
	 */
	public static void setPlaceHolderDrawable(Drawable placeHolderDrawable) {
		if (null != placeHolderDrawable) {
			sPlaceHolderDrawable = placeHolderDrawable;
		}
	}

	/**
	 * Creates the main-looper Handler once under the class lock, so tasks on any thread can post
	 * back to the UI.
	 */
	private static Handler getHandler() {
		if (instanceHandler == null) {
			synchronized (DefaultAlbumLoader.class) {
				if (instanceHandler == null) {
					instanceHandler = new Handler(Looper.getMainLooper());
				}	
			}	
		}	
		return instanceHandler;
	}
	
	public static DefaultAlbumLoader getInstance() {
		if (mInstance == null) {
			synchronized(DefaultAlbumLoader.class) {
				if (mInstance == null) {
					mInstance = new DefaultAlbumLoader();
					
				}
			}
		}
		return mInstance;
	}
	
	private DefaultAlbumLoader() {
        // The cache budget is a quarter of the heap limit in bytes, for example 64 MB for a 256 MB
        // maxMemory. sizeOf matches this unit by returning each bitmap's byte count.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 4);
        mLruCache = new LruCache<String, Bitmap>(maxMemory) {
 	       @Override
            protected int sizeOf(String key, Bitmap bitmap) {
 	               // The cache size is measured in bytes rather than
 	               // number of items.
 	    	   		if (bitmap == null) {
 	    	   			// A null entry counts as zero bytes.
 	    	   			return 0;
 	    	   		}
 	               	return bitmap.getByteCount();
            }
		};
		
	}
	
	private Bitmap getImageFromCache(String path, int w, int h) {
		Bitmap bitmap;
		synchronized (mLruCache) {
			// The key joins path, width and height as text, for example "/a.jpg" at 200x200 gives
			// "/a.jpg200200", so one file cached at two sizes holds two entries.
			bitmap = mLruCache.get(path + w + h);
		}
		return bitmap;
	}

	private void addImageToCache(String path, int w, int h, Bitmap bitmap) {
		// Null results are not cached, so a failed load is tried again on the next request.
		if (bitmap != null) {
			synchronized (mLruCache) {
				mLruCache.remove(path + w + h);
				mLruCache.put(path + w + h, bitmap);
			}
		}
		
	}
	
	@Override
	public void loadAlbumFile(ImageView imageView, PhotoInfo info, int w, int h) {
		// Anything whose type is not PHOTO is treated as a video and goes through the thumbnail
		// path.
		if (info.getType() == Type.PHOTO) {
			loadImage(imageView, info.getPath(), w, h);
		} else {
			loadVideo(imageView, info, w, h);
		}
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees; normal, mirrored or unknown orientations
	 * and any read failure give 0.
	 */
	public static int readDegree(String path) {
		int result = 0;
		try {
			ExifInterface ei = new ExifInterface(path);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					result = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					result = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					result = 270;
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static Bitmap readImageFromPath(String path, int w, int h) {
		Bitmap bitmap = null;
		File temp = new File(path);
		// A missing file yields null, which the display task turns into the error drawable.
		if (!temp.exists()) {
			return null;
		}
		BufferedInputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(temp));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass, with inJustDecodeBounds set, only fills options.outWidth and
			// outHeight. The stream is then closed so the real decode can start again from the
			// beginning of the file.
			options.inJustDecodeBounds = true;
			BitmapInjector.decodeStream(is,null, options, "android.graphics.BitmapFactory", "decodeStream");
			is.close();
			
			// For example, a 4000x3000 photo requested at 500x500 gets inSampleSize 8 and decodes
			// at about 500x375.
			options.inSampleSize = calculateInSampleSize(options, w, h);
			options.inJustDecodeBounds = false;
			boolean isDecoded = false;
			// Keep halving the resolution until decoding succeeds
			while (!isDecoded) {
				is = new BufferedInputStream(new FileInputStream(temp));
				try {
					bitmap = BitmapInjector.decodeStream(is,null, options, "android.graphics.BitmapFactory",
							"decodeStream");
					isDecoded = true;
				} catch (Exception | OutOfMemoryError e) {
					// Any decode failure, including running out of memory, doubles the sample size
					// and reopens the file. So 8 becomes 16, and the next attempt decodes a
					// quarter of the pixels.
					options.inSampleSize *= 2;
				}
				is.close();
			}
			// Try to rotate jpeg image
			if (isDecoded && (path.endsWith(".jpg") || path.endsWith(".JPG") || 
					 path.endsWith(".jpeg") || path.endsWith(".JPEG"))) {
				int degree = readDegree(path);
				if (degree > 0) {
					Matrix m = new Matrix();
					// Rotates about the centre with filtering; createBitmap returns a new bitmap
					// whose width and height are swapped for 90 and 270 degrees.
					m.setRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
							true);
				}
			}
		} catch (Exception e) {
			// Any other error, such as failing to open the file, results in null.
			bitmap = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		}
		return bitmap;
	}
	
	/**
	 * Runs on the main thread and applies a loaded result, or the error drawable, to a view.
	 */
	private static class BitmapDisplayTask implements Runnable {
		
		String path;
		ImageView view;
		Bitmap bitmap;

		@Override
		public void run() {
			MobileDispatcher.IxnodorThreadStart();
			// The view may have been rebound to another path while the load ran; comparing with
			// the tag set in loadImage or loadVideo drops results meant for the old path.
			if (path.equals(view.getTag(R.id.data))) {
				if (bitmap == null) {
					// A null bitmap means loading failed, so the error drawable is shown instead.
					view.setImageDrawable(sErrorDrawable);
				} else {
					view.setImageBitmap(bitmap);
				}				
			}
			MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
		}
	}

	private static class ImageLoadTask implements Runnable {

		private DefaultAlbumLoader loader;
		private ImageView view;
		private String path;
		private int width;
		private int height;

		ImageLoadTask(DefaultAlbumLoader loader, ImageView imageView, String imagePath, int w, int h) {
			this.loader = loader;
			this.path = imagePath;
			this.view = imageView;
			this.width = w;
			this.height = h;
		}

		/**
		 * Caches before posting, so a request arriving after this point hits the cache instead of
		 * decoding again.
		 */
		private void deliverBitmap(Bitmap bitmap) {
			loader.addImageToCache(path, width, height, bitmap);
			BitmapDisplayTask bitmapDisplayTask = new BitmapDisplayTask();
			bitmapDisplayTask.bitmap = bitmap;
			bitmapDisplayTask.view = view;
			bitmapDisplayTask.path = path;
			getHandler().post(bitmapDisplayTask);
		}

		@Override
		public void run() {
			MobileDispatcher.IxnodorThreadStart();
			Bitmap bitmap = readImageFromPath(path, width, height);
			deliverBitmap(bitmap);
			MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
		}
	}
	
	/**
	 * Package-visible so ResultDeliveryTask can read its listener, view and info when delivering
	 * the frame.
	 */
	static class VideoFrameLoadTask implements Runnable {
		private DefaultAlbumLoader loader;
		PhotoInfo info;
		ImageView view;
		AlbumLoader.OnResultListener listener;
		private int width;
		private int height;

		VideoFrameLoadTask(DefaultAlbumLoader loader, ImageView view, PhotoInfo info, int width, int height, OnResultListener listener) {
			this.loader = loader;
			this.info = info;
			this.view = view;
			this.width = width;
			this.height = height;
			this.listener = listener;
		}

		@Override
		public void run() {
			MobileDispatcher.IxnodorThreadStart();
			Bitmap temp = null;
			try {
				// A failure is only logged; the null result is then delivered to the listener just
				// as a frame would be.
				temp = new ThumbnailBuilder(view.getContext()).getThumbnailForVideo(info);
			} catch (Exception e) {
				Log.w(TAG, "Load thumbnail error, the path of file: " + info.getPath(), e);
			}
			deliverThumbnail(temp);
			MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
		}

		private void deliverThumbnail(final Bitmap bitmap) {
			// Stored under width and height -1, the same key that both loadVideoFrameAtTime
			// overloads look up.
			this.loader.addImageToCache(this.info.getPath(), width, height, bitmap);
			getHandler().post(new ResultDeliveryTask(this, bitmap));
		}
	}

	/**
	 * Does the same thumbnail work as VideoFrameLoadTask, but caches at the requested size and
	 * sends the result to the ImageView through BitmapDisplayTask rather than to a listener.
	 */
	private static class VideoThumbnailLoadTask implements Runnable {

		private DefaultAlbumLoader loader;
		private ImageView view;
		private PhotoInfo info;
		private int width;
		private int height;

		VideoThumbnailLoadTask(DefaultAlbumLoader loader, ImageView imageView, PhotoInfo info, int w, int h) {
			this.loader = loader;
			this.info = info;
			this.view = imageView;
			this.width = w;
			this.height = h;
		}
		
		private void deliverThumbnail(Bitmap bitmap) {
			loader.addImageToCache(info.getPath(), width, height, bitmap);
			BitmapDisplayTask bitmapDisplayTask = new BitmapDisplayTask();
			bitmapDisplayTask.bitmap = bitmap;
			bitmapDisplayTask.view = view;
			bitmapDisplayTask.path = info.getPath();
			getHandler().post(bitmapDisplayTask);
		}
		
		@Override
		public void run() {
			MobileDispatcher.IxnodorThreadStart();
			Bitmap temp = null;
			try {
				temp = new ThumbnailBuilder(view.getContext()).getThumbnailForVideo(info);
			} catch (Exception e) {
				Log.w(TAG, "Load thumbnail error, the path of file: " + info.getPath(), e);
			}
			deliverThumbnail(temp);
			MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
		}
		
	}

	@Override
	public void loadImage(ImageView view, String path, int width, int height) {
		// The tag must be set before any work is queued, because BitmapDisplayTask compares
		// against it to discard results for an older path.
		view.setTag(R.id.data, path);
		Bitmap bitmap = getImageFromCache(path, width, height);
		if (bitmap == null) {
			view.setImageDrawable(sPlaceHolderDrawable);
			mExecutorService.execute(new ImageLoadTask(this, view, path, width, height));
		} else {
			// Even a cache hit is applied through the main-thread Handler, so the view changes on
			// a later main-loop pass rather than inside this call.
			BitmapDisplayTask bitmapDisplayTask = new BitmapDisplayTask();
			bitmapDisplayTask.bitmap = bitmap;
			bitmapDisplayTask.view = view;
			bitmapDisplayTask.path = path;
			getHandler().post(bitmapDisplayTask);
		}
	}

	public void loadVideo(ImageView imageView, PhotoInfo info, int w, int h) {
		// Videos are tagged and cached by their file path, exactly as photos are.
		imageView.setTag(R.id.data, info.getPath());
		Bitmap bitmap = getImageFromCache(info.getPath(), w, h);
		if (bitmap == null) {
			imageView.setImageDrawable(sPlaceHolderDrawable);
			mExecutorService.execute(new VideoThumbnailLoadTask(this, imageView, info, w, h));
		} else {
			BitmapDisplayTask bitmapDisplayTask = new BitmapDisplayTask();
			bitmapDisplayTask.bitmap = bitmap;
			bitmapDisplayTask.view = imageView;
			bitmapDisplayTask.path = info.getPath();
			getHandler().post(bitmapDisplayTask);
		}
	}
	
	@Override
	public void loadVideoFrameAtTime(ImageView view,
			PhotoInfo info,
			OnResultListener listener) {
		// Frames for listeners are cached under -1 x -1, separately from any sized thumbnail of
		// the same path.
		Bitmap bitmap = getImageFromCache(info.getPath(), -1, -1);
		if (bitmap == null) {
			mExecutorService.execute(new VideoFrameLoadTask(this, view, info, -1, -1, listener));
		} else if (listener != null){
			listener.onResultLoaded(view, info, bitmap);
		}
	}

	@SuppressWarnings("unused")
	private Bitmap loadBitmapFromPath(Context context, String path) {
		Bitmap bitmap;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(context, Uri.fromFile(new File(path)));
		bitmap = retriever.getFrameAtTime();
		return bitmap;
	}
	
	/**
	 * Starts at 1 and doubles until both the full height and width divided by the factor fit
	 * within the request; an image already within bounds gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        final int halfHeight = height ;
	        final int halfWidth = width;

	        // Calculate the smallest inSampleSize value that is a power of 2 and keeps both
	        // height and width within the requested height and width.
	        while ((halfHeight / inSampleSize) > reqHeight
	                || (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;
	}

	@Override
	public Bitmap loadVideoFrameAtTime(Context context, PhotoInfo info) {

		// Reuses a frame cached by the listener overload; on a miss it builds the thumbnail on the
		// calling thread and does not store it.
		Bitmap bitmap = getImageFromCache(info.getPath(), -1, -1);
		if (bitmap == null) {
			ThumbnailBuilder builder = new ThumbnailBuilder(context);
			bitmap = builder.getThumbnailForVideo(info);
		}
		return bitmap;
	}
}
