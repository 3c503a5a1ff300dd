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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
        ReflectionHelpers.setStaticField(com.sollero.toozoo.uploadphotos.MediaStoreHelper.class, "instance", null);
        MediaImages.install();
    }

    static File pictures() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
    }

    @Test
    public void chooseTwoImagesFromABucketAndPublishThemWithText() throws Exception {
        AppTestSupport.storeSession(AppTestSupport.signUp("13900000602"));
        backend.PostCommands.put(AppTestSupport.signUp("13900000603").userId,
                AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("老乡们好").build());
        MediaImages.add(pictures(), "Camera", "a.png", 40, 30, 0xff0000);
        MediaImages.add(pictures(), "Camera", "b.png", 30, 40, 0x00ff00);
        MyCircleActivitys circle = launch(new Intent(RuntimeEnvironment.getApplication(), MyCircleActivitys.class));
        circle.findViewById(R.id.posting).performClick();
        Intent posting = nextStarted(1000);
        IssuePostActivity issue = launch(posting);
        issue.findViewById(R.id.issuepost_image).performClick();
        SeletePhotoActivity buckets = launch(nextStarted(1000));
        GridView bucketGrid = buckets.findViewById(R.id.gridView);
        assertTrue(waitFor(() -> bucketGrid.getAdapter() != null && bucketGrid.getAdapter().getCount() == 2, 5000));
        bucketGrid.performItemClick(null, 1, 1);
        ImageChooseActivity choose = launch(nextStarted(1000));
        GridView imageGrid = choose.findViewById(R.id.gridView);
        imageGrid.performItemClick(null, 0, 0);
        imageGrid.performItemClick(null, 1, 1);
        choose.findViewById(R.id.confirm).performClick();
        assertTrue(waitFor(() -> issue.images.size() == 2, 5000));
        assertEquals(3, issue.gridView.getAdapter().getCount());
        assertTrue(buckets.isFinishing());

        issue.editText.setText("晒两张家乡的照片");
        issue.findViewById(R.id.issue).performClick();
        assertTrue(waitFor(issue::isFinishing, 10000));
        AppPost.Post.Builder post = backend.PostCommands.posts.lastEntry().getValue().body;
        assertEquals(3, post.getType());
        assertEquals("晒两张家乡的照片", post.getStrtext());
        assertEquals(2, post.getUrlimageCount());
        // my circle reloads and shows it
        Shadows.shadowOf(circle).receiveResult(posting, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> AppTestSupport.screen(circle).contains("晒两张家乡的照片"), 10000));
    }
}
