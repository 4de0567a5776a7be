package com.prideza.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * This class contains an implementation of an image loader that downloads
 * on a thread and then calls a listener on the UI thread
 */
public class ImageThreadLoader {
    
    // This provides our image cache        
    private final HashMap<String, SoftReference<Bitmap>> Cache = new HashMap<String, SoftReference<Bitmap>>();

    // This is our download queue     
    private final ArrayList<QueueItem> Queue = new ArrayList<QueueItem>();

    // An item in the download queue    
    private final class QueueItem
    {
      public URL url;
      public ImageLoadedListener listener;
    }
    
    // This handler is pinned to the UI thread     
    private final Handler handler = new Handler();
    
    // This runnable processes the download queue     
    private QueueRunner runner = new QueueRunner();
    
    // This is the thread     
    private Thread thread;

    // True while a worker is set to drain the queue, guarded by the queue lock
    private boolean running;

    private static final String TAG = "ImageThreadLoader";

    // ImageLoadedListener     
    public interface ImageLoadedListener
    {
        public void imageLoaded(Bitmap imageBitmap);
    }

    // Constructor     
    public ImageThreadLoader()
    {
        // Constructs the thread without starting it, since the first miss in loadImage starts it.
        // Construct this loader on a thread with a Looper, because the handler binds to that
        // thread and listeners run there.
        this.thread = new Thread(this.runner);
    }

   /**
    * This is the public method to get an image given a URL     
    * @param url Image url
    * @param listener El listener
    * @return bitmap
    * @throws MalformedURLException MalformedURLException
    */
    public Bitmap loadImage(String url, ImageLoadedListener listener)
            throws MalformedURLException
    {
        // If a cached version exists, use that
        final SoftReference<Bitmap> tmpStrongReference;
        synchronized (this.Cache) {
            tmpStrongReference = this.Cache.get(url);
        }
        if (tmpStrongReference != null) {
            Bitmap cached = tmpStrongReference.get();
            if (cached != null)
                return cached;
        }

        // Add it to the queue         
        QueueItem item = new QueueItem();
        // A malformed url throws here, before anything is queued.
        item.url = new URL(url);
        item.listener = listener;
        // Every miss queues an item, so repeated calls for one url queue it again. The runner then
        // serves the later items from the cache.
        synchronized (this.Queue) {
            this.Queue.add(item);

            // Start the thread if we need to         
            if (!this.running || !this.thread.isAlive())
            {
                this.running = true;
                if (this.thread.getState() == Thread.State.NEW)
                    this.thread.start();
                else
                {
                    // A finished Thread cannot be restarted, so a new one wraps the same runner. While
                    // the worker is still running, its loop picks up new items.
                    this.thread = new Thread(this.runner);
                    this.thread.start();
                }
            }
        }
        // not loaded in cache send nulll
        return null;
    }

   /**
    * This is the runnable that will process the download queue     
    */
    private class QueueRunner implements Runnable
    {
        public void run()
        {
            synchronized (this)
            {
                while (true)
                {
                    // Items are served in arrival order.
                    final QueueItem item;
                    synchronized (ImageThreadLoader.this.Queue) {
                        if (ImageThreadLoader.this.Queue.isEmpty()) {
                            ImageThreadLoader.this.running = false;
                            return;
                        }
                        item = ImageThreadLoader.this.Queue.remove(0);
                    }

                    // A url already downloaded for an earlier item is answered from the cache
                    // without a second download.
                    final SoftReference<Bitmap> cachedReference;
                    synchronized (ImageThreadLoader.this.Cache) {
                        cachedReference = ImageThreadLoader.this.Cache.get(item.url.toString());
                    }
                    if (cachedReference != null && cachedReference.get() != null) {

                        ImageThreadLoader.this.handler.post(new Runnable()
                        {
                            public void run()
                            {
                                if (item.listener != null) {
                                    SoftReference<Bitmap> reference;
                                    synchronized (ImageThreadLoader.this.Cache) {
                                        reference = ImageThreadLoader.this.Cache.get(item.url.toString());
                                    }
                                    // The soft reference may have been cleared, so the listener
                                    // can receive null.
                                    if (reference != null)
                                        item.listener.imageLoaded((reference.get()));
                                }
                            }
                        });
                    } else {

                        // Blocking download, which runs on the worker thread.
                        final Bitmap bmp = ImageThreadLoader.readBitmapFromNetwork(item.url);

                        // On a failed download nothing is cached, and the listener is never
                        // called.
                        if (bmp != null)
                        {
                        	// Soft references let the garbage collector drop bitmaps under memory
                        	// pressure.
                        	synchronized (ImageThreadLoader.this.Cache) {
                        	    ImageThreadLoader.this.Cache.put(item.url.toString(), new SoftReference<Bitmap>(bmp));
                        	}

                            // Listeners run on the handler's thread, not the worker.
                            ImageThreadLoader.this.handler.post(new Runnable()
                            {
                                public void run()
                                {
                                    if (item.listener != null)
                                        item.listener.imageLoaded(bmp);
                                }
                            });
                        }
                    }
                }
            }
        }
    }



   /**
    * This holds the actual download code     
    * @param url image url
    * @return the decoded bitmap, or null if it could not be read
    */
    public static Bitmap readBitmapFromNetwork(URL url)
    {
        Bitmap bitmap = null;
        URLConnection conn;
        InputStream is = null;
        BufferedInputStream bis = null;
        // MalformedURLException is an IOException subclass, so it is caught first. Other
        // exceptions reach the caller.
        try {
        
            // instrument wraps the connection for Firebase Performance Monitoring and returns
            // Object, hence the cast.
            conn = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is);
            // decodeStream returns null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(bis);

        } catch (MalformedURLException e) {
            Log.e(TAG, "Bad ad URL", e);
        } catch (IOException e) {
            Log.e(TAG, "Could not get remote ad image", e);
        } finally
        {
            // Each stream is closed separately, and a failed close is only logged.
            if (is != null)
            {
                try {
                    is.close();
                }
                catch (IOException e)
                {
                    Log.w(TAG, "Error closing stream.");
                }
            }
            if (bis != null)
            {
                try {
                    bis.close();
                }
                catch (IOException e)
                {
                    Log.w(TAG, "Error closing stream.");
                }
            }
        }
        // Returns null when the connection, read or decode failed.
        return bitmap;
    }
}
