/*
 * Saves the image shown on the viewer's current page. The url at the pager's current index is
 * downloaded to a bitmap, written as a JPEG under AppEnvironment.imageDir, announced to the media
 * scanner and reported by a toast.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveImageClickListener implements View.OnClickListener {

    final ImagesViewer viewer;

    SaveImageClickListener(ImagesViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View view) {
        Bitmap bitmap = AppUtils.downloadAvatar((String)viewer.urls.get(viewer.viewPager.getCurrentItem()));
        // The name comes from the current time in milliseconds, so a time of 12345 gives
        // 12345.jpg. If that file already exists, the click does nothing.
        File file = new File(AppEnvironment.imageDir, System.currentTimeMillis()+ ".jpg");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                Bitmap.CompressFormat f = Bitmap.CompressFormat.JPEG;
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // Quality 100 is the highest JPEG quality. The stream is closed in finally, so
                    // a failing write still releases the file.
                    bitmap.compress(f, 100, out);
                } finally {
                    out.close();
                }
                // The scan broadcast lets gallery apps list the new file.
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file));
                viewer.sendBroadcast(intent);
                Toast.makeText(viewer, "保存成功:" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            }
            catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(viewer, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
