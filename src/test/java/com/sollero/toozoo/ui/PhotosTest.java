/*
 * Covers choosing gallery images for a post, cropping an avatar to a square, and swiping through
 * and saving a post's images. Each runs against the backend and a media store that MediaImages
 * fills with generated PNGs. Images are written under the app's files/DCIM folder, filed by bucket
 * name. Each test adds the images it needs after setUp has cleared MediaStoreHelper's cached
 * instance. Results between screens are delivered by hand with receiveResult, and asynchronous
 * steps are awaited with waitFor.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.MediaImages;
import com.sollero.toozoo.R;
import com.sollero.toozoo.uploadphotos.ImageChooseActivity;
import com.sollero.toozoo.uploadphotos.SeletePhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
        // Nulls MediaStoreHelper's static instance by reflection, so an instance cached by an
        // earlier test does not carry over.
        ReflectionHelpers.setStaticField(com.sollero.toozoo.uploadphotos.MediaStoreHelper.class, "instance", null);
        MediaImages.install();
    }

    static File pictures() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
    }

    @Test
    public void chooseTwoImagesFromABucketAndPublishThemWithText() throws Exception {
        AppTestSupport.storeSession(AppTestSupport.signUp("13900000602"));
        // Another user's post is placed in the backend so the circle has content before this user
        // posts.
        backend.PostCommands.put(AppTestSupport.signUp("13900000603").userId,
                AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("老乡们好").build());
        // Two images in the Camera bucket, sized 40 by 30 and 30 by 40.
        MediaImages.add(pictures(), "Camera", "a.png", 40, 30, 0xff0000);
        MediaImages.add(pictures(), "Camera", "b.png", 30, 40, 0x00ff00);
        MyCircleActivitys circle = launch(new Intent(RuntimeEnvironment.getApplication(), MyCircleActivitys.class));
        circle.findViewById(R.id.posting).performClick();
        Intent posting = nextStarted(1000);
        IssuePostActivity issue = launch(posting);
        issue.findViewById(R.id.issuepost_image).performClick();
        SeletePhotoActivity buckets = launch(nextStarted(1000));
        GridView bucketGrid = buckets.findViewById(R.id.gridView);
        // The bucket grid fills asynchronously and ends with two entries, even though only the
        // Camera bucket was added. Position 1 is the one opened next.
        assertTrue(waitFor(() -> bucketGrid.getAdapter() != null && bucketGrid.getAdapter().getCount() == 2, 5000));
        // The click passes a null view, so only the position and id reach the listener.
        bucketGrid.performItemClick(null, 1, 1);
        ImageChooseActivity choose = launch(nextStarted(1000));
        GridView imageGrid = choose.findViewById(R.id.gridView);
        imageGrid.performItemClick(null, 0, 0);
        imageGrid.performItemClick(null, 1, 1);
        choose.findViewById(R.id.confirm).performClick();
        // The chosen images reach the post screen asynchronously. Its grid then has one cell more
        // than the two images.
        assertTrue(waitFor(() -> issue.images.size() == 2, 5000));
        assertEquals(3, issue.gridView.getAdapter().getCount());
        // Confirming the choice also finishes the bucket screen underneath.
        assertTrue(buckets.isFinishing());

        issue.editText.setText("晒两张家乡的照片");
        issue.findViewById(R.id.issue).performClick();
        assertTrue(waitFor(issue::isFinishing, 10000));
        // Finds the post by its text among everything the backend holds. get() fails the test if
        // no post matches.
        AppPost.Post.Builder post = backend.PostCommands.posts.values().stream()
                .filter(p -> "晒两张家乡的照片".equals(p.body.getStrtext())).findFirst().get().body;
        assertEquals(3, post.getType());
        assertEquals("晒两张家乡的照片", post.getStrtext());
        // the activity ends at the first answer after the last upload: the second image may still be on its way
        assertTrue(waitFor(() -> post.getUrlimageCount() == 2, 5000));
        // my circle reloads and shows it
        Shadows.shadowOf(circle).receiveResult(posting, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> AppTestSupport.screen(circle).contains("晒两张家乡的照片"), 10000));
    }

    @Test
    public void choosingNothingSendsNothing() {
        AppTestSupport.storeSession(AppTestSupport.signUp("13900001201"));
        MediaImages.add(pictures(), "Camera", "c.png", 20, 20, 0x0000ff);
        IssuePostActivity issue = launch(new Intent(RuntimeEnvironment.getApplication(), IssuePostActivity.class));
        issue.findViewById(R.id.issuepost_image).performClick();
        SeletePhotoActivity buckets = launch(nextStarted(1000));
        GridView bucketGrid = buckets.findViewById(R.id.gridView);
        // The same two bucket entries as in the other test, with only Camera images added.
        assertTrue(waitFor(() -> bucketGrid.getAdapter() != null && bucketGrid.getAdapter().getCount() == 2, 5000));
        bucketGrid.performItemClick(null, 1, 1);
        ImageChooseActivity choose = launch(nextStarted(1000));
        // Confirming with nothing chosen still closes the choosers and adds no images.
        choose.findViewById(R.id.confirm).performClick();
        assertTrue(waitFor(buckets::isFinishing, 2000));
        assertEquals(0, issue.images.size());
        int posts = backend.PostCommands.posts.size();
        issue.findViewById(R.id.issue).performClick();
        // Empty text with no images is refused with a toast.
        assertEquals("请输入发布内容", ShadowToast.getTextOfLatestToast());
        // Waits 300 ms so any send the click started could land before the post count is compared.
        waitFor(() -> false, 300);
        assertEquals(posts, backend.PostCommands.posts.size());
    }

    @Test
    public void cropAnImageToTheAvatarSquare() {
        MediaImages.add(pictures(), "Camera", "wide.png", 300, 200, 0xffcc00);
        // Cleared so the bitmap read below can only be the one the crop screen writes.
        CropImageActivity.sharedBitmap = null;
        // as the Me tab's avatar asks for it: the crop screen picks an image from the gallery first
        CropImageActivity crop = launch(new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class));
        // On launch the crop screen asks for content with ACTION_GET_CONTENT and waits for its
        // result.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // MediaImages.uri(1) points at the one image this test added, which is 300 by 200.
        Shadows.shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MediaImages.uri(1)));
        waitFor(() -> false, 100);
        crop.findViewById(R.id.clip).performClick();
        // Clipping finishes with RESULT_OK and leaves a square bitmap in the static, even though
        // the source is wider than it is tall.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(crop).getResultCode());
        android.graphics.Bitmap clipped = CropImageActivity.sharedBitmap;
        assertTrue(clipped.getWidth() > 0);
        assertEquals(clipped.getWidth(), clipped.getHeight());
    }

    @Test
    public void leavingTheGalleryCancelsTheCrop() {
        CropImageActivity crop = launch(new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(crop).getNextStartedActivityForResult();
        // Cancelling the gallery finishes the crop screen with RESULT_CANCELED.
        Shadows.shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(crop).getResultCode());
    }

    @Test
    public void swipeToTheSecondImageAndSaveIt() throws Exception {
        // a device with its external storage mounted, where the app keeps its image folder
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Initialised after the storage state is set to mounted.
        com.sollero.toozoo.util.AppEnvironment.init(RuntimeEnvironment.getApplication());
        java.util.ArrayList<String> urls = new java.util.ArrayList<>();
        for (String name : new String[] {"one.png", "two.png"}) {
            // Makes one.png 16 wide and two.png 24 wide, both 12 high, so the saved width shows
            // which image was saved. Each file is stored in the backend and addressed by its files
            // URL.
            String path = MediaImages.add(pictures(), "Net", name, name.equals("one.png") ? 16 : 24, 12, 0x336699);
            String file = backend.Backend.store.putFile(java.nio.file.Files.readAllBytes(new File(path).toPath()));
            urls.add("http://www.server.example/files/" + file);
        }
        // as a post's image grid opens it
        ImagesViewer viewer = launch(new Intent(RuntimeEnvironment.getApplication(), ImagesViewer.class)
                .putStringArrayListExtra("urllist", urls).putExtra("position", 0));
        // The title reads current position over total, starting at 1.
        assertEquals("1/2", ((android.widget.TextView) viewer.findViewById(R.id.title)).getText().toString());
        swipeLeft(viewer.viewPager);
        assertTrue(waitFor(() -> "2/2".equals(((android.widget.TextView) viewer.findViewById(R.id.title)).getText().toString()), 2000));
        viewer.findViewById(R.id.saveImage).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存成功:"));
        // The toast is the 5 characters 保存成功: followed by the saved path, so substring(5) leaves
        // just the path.
        android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeFile(toast.substring(5));
        // A width of 24 proves the second image was saved, not the first.
        assertEquals(24, saved.getWidth());
    }

    /** A finger dragged from the right edge to the left one, then the pager settles. */
    static void swipeLeft(android.view.View pager) {
        // Every event shares t as its down time, with later event times for the moves and the
        // lift.
        long t = android.os.SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Starts 10 px in from the right edge. Ten moves of width/12 each cover ten twelfths of
        // the width: on a 1200 px pager, x goes from 1190 to 190.
        float x = pager.getWidth() - 10;
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            x -= pager.getWidth() / 12f;
            pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at t+200 ends the drag where the last move left it.
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // the frames that draw the settling pager (each draw computes the scroll)
        for (int i = 0; i < 20; i++) {
            // Twenty 50 ms steps advance the looper by a second in all. Calling computeScroll
            // after each step moves the pager as a drawn frame would.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            pager.computeScroll();
        }
    }
}
