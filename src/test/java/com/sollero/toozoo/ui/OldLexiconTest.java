package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.OldProto;
import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.NewLexiconFragmentActivity;
import com.sollero.toozoo.view.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older lexicon over protocol (a). */
@RunWith(RobolectricTestRunner.class)
public class OldLexiconTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    @Test
    public void aLexiconEntryIsPickedByItsLetter() {
        OldProto.session("13800000209");
        GladLexiconPopup popup = launch(new Intent(RuntimeEnvironment.getApplication(), GladLexiconPopup.class));
        assertTrue(waitFor(() -> popup.entries.size() > 0, 10000));
        SideBar bar = (SideBar) popup.findViewById(R.id.sidrbar);
        float y = (bar.letters.indexOf("X") + 0.5f) * bar.getHeight() / bar.letters.size();
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        ListView list = popup.listView;
        waitFor(() -> false, 50);
        int first = list.getFirstVisiblePosition();
        assertEquals("雪糕", ((ClientProtos.EntryInfo) popup.entries.get(first - 1)).getName());
        list.performItemClick(list.getChildAt(0), first, first);
        Intent entry = nextStarted(1000);
        assertEquals(NewLexiconFragmentActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("雪糕", ((ClientProtos.EntryInfo) entry.getSerializableExtra("EntryInfo")).getName());
    }
}
