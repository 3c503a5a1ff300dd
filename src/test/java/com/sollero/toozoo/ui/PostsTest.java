package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void recordAndPublishAVoicePost() {
        Store.Account me = AppTestSupport.signUp("13900000601");
        AppTestSupport.storeSession(me);
        RecordActivity record = launch(new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class));
        assertTrue(waitFor(() -> record.referId != -1, 10000));
        long label = record.referId;
        record.descEdit.setText("听听我的家乡话");
        // the second page records the original voice
        record.findViewById(R.id.point2_layout).performClick();
        View send = record.findViewById(R.id.rec_send);
        View button = ((View) send.getParent().getParent()).findViewById(R.id.rec_background);
        touch(button, MotionEvent.ACTION_DOWN);
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start > 1700, 3000);
        touch(button, MotionEvent.ACTION_UP);
        send.performClick();
        assertTrue(waitFor(record::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(record).getResultCode());

        // it lists under its label (as a hot topic opens it) and in my posts
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), LableClassActivity.class)
                .putExtra("EntryId", label).putExtra("EntryName", "话题");
        Activity byLabel = launch(topic);
        assertTrue(waitFor(() -> AppTestSupport.screen(byLabel).contains("听听我的家乡话"), 10000));
        MyNewsActivity mine = launch(new Intent(RuntimeEnvironment.getApplication(), MyNewsActivity.class));
        assertTrue(waitFor(() -> AppTestSupport.screen(mine).contains("听听我的家乡话"), 10000));

    }
}
