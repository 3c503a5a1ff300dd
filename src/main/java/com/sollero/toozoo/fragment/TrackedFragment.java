/*
 * Base fragment that, on resume and on pause, looks up a page title by the concrete subclass's
 * simple name. When one exists it passes the title to com.umeng.a.b_2.a or b respectively; pages
 * without a title are skipped.
 */
package com.sollero.toozoo.fragment;

import android.support.v4.app.Fragment;

import com.sollero.toozoo.util.PageTitles;

public abstract class TrackedFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        String title = PageTitles.getTitle(this.getClass().getSimpleName());
        if(title != null){
            com.umeng.a.b_2.a(title);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        String title = PageTitles.getTitle(this.getClass().getSimpleName());
        if(title != null){
           com.umeng.a.b_2.b(title);
        }
    }
}
