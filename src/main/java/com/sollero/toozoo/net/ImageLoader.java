/*
 * Singleton loader that shows remote images through a disk cache and uploads bitmaps or local
 * files. The display and load methods turn an http URL into a cache file name with
 * PasswordUtil.encode; on a cache hit, and for any non-http path, the callback runs at once on the
 * caller's thread. On a cache miss, and for every upload, an ImageTask is added to pendingTasks
 * for the DispatchLoop thread the constructor starts. downloadImage and uploadImage finish by
 * calling postResult, which runs the task's callback on the main looper.
 */
package com.sollero.toozoo.net;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import android.text.TextUtils;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.PasswordUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

public class ImageLoader {
    private static ImageLoader instance = null;
    /**
     * Unbounded queue of ImageTask objects, so add never blocks; the raw type means nothing stops
     * other objects from being queued.
     */
    LinkedBlockingQueue pendingTasks;
    /**
     * One shared task reused for every synchronous callback; its fields are overwritten on the
     * next cache hit, so a callback must not keep it after onLoaded returns.
     */
    private ImageTask templateTask = null;

    public interface ImageCallback {
        void onLoaded(ImageTask task, String path);
    }
    
    /**
     * upload chooses between the upload and download paths; target is a View for display tasks,
     * the Bitmap for bitmap uploads and null for file uploads.
     */
    public class ImageTask {
        public boolean upload;
        public String path;
        public Object target;
        public ImageCallback callback;
        
        /**
         * A Handler on the main looper queues a CallbackTask with this task and the result string,
         * so the callback runs on the UI thread rather than on the thread that finished the
         * network work.
         */
        public void postResult(ImageTask task, String result) {
            Handler handler = new Handler(AppEnvironment.appContext.getMainLooper());
            handler.post(new CallbackTask(this, task, result));
        }
    }
    
    /**
     * 旧协议（Proto_t）页面的上传回调：上传成功后收到文件的 id（服务器返回的 url）
     */
    public interface ImageHandler {
        void onUploadImage(ClientProtos.ImageInfo imageInfo);
    }

    public ImageCallback imageViewLoader = null;
    public ImageCallback backgroundLoader = null;
    public ImageCallback bitmapLoader = null;
    
    /**
     * pendingTasks is created before the dispatch thread starts, because that thread receives this
     * loader and reads the queue from it.
     */
    private ImageLoader() {
        templateTask = new ImageTask();
        imageViewLoader = new ImageViewCallback(this);
        backgroundLoader = new BackgroundCallback(this);
        bitmapLoader = new NinePatchCallback(this);
        pendingTasks = new LinkedBlockingQueue();
        new Thread(new DispatchLoop(this)).start();
    }
    
    /**
     * Lazily creates the single loader; the first call also starts its dispatch thread.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }
    
    /**
     * 旧协议的图片、音频 id 转成地址：上传得到的 url 和本地路径原样返回，其余是文件服务器上的相对路径
     */
    public static String toUrl(String id) {
        if (TextUtils.isEmpty(id) || id.startsWith("http://") || id.startsWith("/")) {
            return id;
        }
        return "http://www.appserver.example/" + id;
    }

    /**
     * 按 id 显示图片到 imageView
     */
    public static void loadImage(ImageView view, String id, boolean thumb) {
        ImageLoader loader = getInstance();
        loader.displayImage(toUrl(id), thumb, view, loader.imageViewLoader);
    }

    /**
     * 音频 id 对应的播放地址
     */
    public static String getAudioFile(String id) {
        return toUrl(id);
    }

    /**
     * 上传图片（kind 为 "upload_image" 等），成功后回调 handler
     */
    public static void upload(String kind, Bitmap bmp, ImageHandler handler) {
        // kind is not read; the bitmap is queued for upload and UploadReplyCallback receives the
        // server's reply line on behalf of handler.
        getInstance().loadBitmap(bmp, new UploadReplyCallback(handler));
    }

    /**
     * 上传本地文件（kind 为 "upload_audio" 等），成功后回调 handler
     */
    public static void upload(String kind, String path, ImageHandler handler) {
        getInstance().loadLocalFile(path, new UploadReplyCallback(handler));
    }

    /**
     * 获取本地缓存图片的路径
     * @param key
     * @return
     */
    private String getCachePath(String key) {
        // The key is appended directly, so externalCacheDir must already end with a separator for
        // the file to land inside that directory.
        return AppEnvironment.externalCacheDir + key;
    }
    
    /**
     * 上传本地图片
     * @param bmp
     * @param callback
     */
    public void loadBitmap(Bitmap bmp, ImageCallback callback) {
        // A null bitmap or callback drops the request silently; a null path with the Bitmap as
        // target is how uploadImage recognises a bitmap upload.
        if (callback !=null && bmp != null) {
            ImageTask task = new ImageTask();
            task.callback = callback;
            task.upload = true;
            task.path = null;
            task.target = bmp;
            pendingTasks.add(task);
        }
    }
    
    /**
     * 上传本地路径
     * @param path
     * @param callback
     */
    public void loadLocalFile(String path, ImageCallback callback) {
        // Skipped when the path is null or empty, the file does not exist, or the callback is
        // null; the null target marks a file upload.
        if (path != null && !path.equals("")) {
            File file = new File(path);
            if (callback !=null && file.exists()) {
                ImageTask task = new ImageTask();
                task.callback = callback;
                task.upload = true;
                task.path = path;
                task.target = null;
                pendingTasks.add(task);
            }
        }
    }
    
    /**
     * 处理imageView
     * @param path
     * @param thumb
     * @param view
     * @param callback
     */
    public void displayImage(String path, boolean thumb, View view, ImageCallback callback) {
        if (callback !=null && !TextUtils.isEmpty(path)) {
            if (path.startsWith("http://")) {
                if (thumb) {
                    // The size suffix is part of the cache key, so thumbnails and full images are
                    // cached as separate files.
                    path += "/100";
                }
                String cache = getCachePath(PasswordUtil.encode(path));
                if (new File(cache).exists()) {
                    path = cache;
                } else {
                    ImageTask task = new ImageTask();
                    task.callback = callback;
                    task.upload = false;
                    task.path = path;
                    task.target = view;
                    pendingTasks.add(task);
                    return;
                }
            }
            templateTask.callback = callback;
            templateTask.upload = false;
            templateTask.path = path;
            templateTask.target = view;
            // Runs synchronously on the caller's thread, unlike queued tasks, which reach the
            // callback through postResult.
            callback.onLoaded(templateTask, path);
        }
    }
    
    public void displayImageAt(String path, int size, View view, ImageCallback callback) {
        if (callback !=null && !TextUtils.isEmpty(path)) {
            if (path.startsWith("http://")) {
                String crtPath = path + "/" + size;
                
                String cache = getCachePath(PasswordUtil.encode(crtPath));
                if (new File(cache).exists()) {
                    path = cache;
                } else {
                    ImageTask task = new ImageTask();
                    task.callback = callback;
                    task.upload = false;
                    task.path = crtPath;
                    task.target = view;
                    pendingTasks.add(task);
                    return;
                }
            }
            templateTask.callback = callback;
            templateTask.upload = false;
            templateTask.path = path;
            templateTask.target = view;
            callback.onLoaded(templateTask, path);
        }
    }
    
    /**
     * Same cache lookup as displayImage but without a view; a queued task here has a null target.
     */
    public void loadImage(String path, boolean thumb, ImageCallback callback) {
        if (callback !=null && !TextUtils.isEmpty(path)) {
            if (path.startsWith("http://")) {
                if (thumb) {
                    path += "/100";
                }
                String cache = getCachePath(PasswordUtil.encode(path));
                if (new File(cache).exists()) {
                    path = cache;
                } else {
                    ImageTask task = new ImageTask();
                    task.callback = callback;
                    task.upload = false;
                    task.path = path;
                    pendingTasks.add(task);
                    return;
                }
            }
            templateTask.callback = callback;
            templateTask.upload = false;
            templateTask.path = path;
            callback.onLoaded(templateTask, path);
        }
    }
    
    /**
     * Streams the response body into the cache file named after the encoded URL, then points
     * task.path at that file and posts an empty result.
     */
    final void downloadImage(ImageTask task) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(task.path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setConnectTimeout(10000);
            
            byte[] bytes = new byte[1024];
            String cache = getCachePath(PasswordUtil.encode(task.path));
            
            FileOutputStream fos = new FileOutputStream(cache);
            boolean done = false;
            try {
                while (true) {
                    int count = connection.getInputStream().read(bytes, 0, bytes.length);
                    if (count == -1) {
                        break;
                    } else {
                        fos.write(bytes, 0, count);
                    }
                }
                fos.close();
                done = true;
            } finally {
                // If reading or writing throws, the partial file is deleted so a later lookup does
                // not treat a truncated file as a cache hit.
                if (!done) {
                    new File(cache).delete();
                    fos.close();
                }
            }
            // Swapping in the local path lets callbacks decode from disk, just as on a cache hit.
            task.path = cache;
            task.postResult(task, "");
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * POSTs the raw bytes to the createfile endpoint with the session token, then posts the first
     * reply line as the result.
     */
    final void uploadImage(ImageTask task) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL("https://www.server.example/html/main.php?q=createfile&token=" + UserSession.token);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setConnectTimeout(10000);
            
            // A null target means a file upload from loadLocalFile, copied in 1024-byte chunks;
            // otherwise target is the Bitmap from loadBitmap.
            if (task.target == null) {
                byte[] bytes = new byte[1024];
                FileInputStream fis = new FileInputStream(task.path);
                
                try {
                    while (true) {
                        int count = fis.read(bytes, 0, bytes.length);
                        if (count == -1) {
                            break;
                        } else {
                            connection.getOutputStream().write(bytes, 0, count);
                        }
                    }
                } finally {
                    fis.close();
                }
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bmp = (Bitmap) task.target;
                // The whole bitmap is compressed as JPEG at quality 50 into memory before being
                // written in one piece.
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                connection.getOutputStream().write(baos.toByteArray());
            }
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String result;
            try {
                // Only the first line of the reply is read; the callback receives it as the result
                // string.
                result = reader.readLine();
            } finally {
                reader.close();
            }
            task.postResult(task, result);
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure still reaches the callback as a JSON status, so upload callers get an
            // answer; a malformed URL posts nothing.
            task.postResult(task, "{\"status\":\"网络错误\"}");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
