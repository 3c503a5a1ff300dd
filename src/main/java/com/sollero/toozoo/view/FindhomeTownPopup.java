/*
 * Popup built from a DialectalFragment that dims the host activity's window to alpha 0.6 as soon
 * as it is constructed and restores alpha 1.0 in onDismiss. Each of its two buttons starts an
 * activity through the fragment with request 1001, so the fragment's onActivityResult receives the
 * answer. After any click the popup dismisses itself, which triggers the restore.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.DialectalFragment;
import com.sollero.toozoo.ui.InitiateVoteActivity;
import com.sollero.toozoo.ui.IssueDialectsActivity;

public class FindhomeTownPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    LayoutInflater inflater;
    DialectalFragment fragment;
    Window window;
    WindowManager.LayoutParams windowParams;

    public FindhomeTownPopup(Context context, AttributeSet attr) {
        super(context, attr);
    }
    public FindhomeTownPopup(DialectalFragment fragment) {
        super(fragment.getActivity());

        this.fragment = fragment;
        this.window = fragment.getActivity().getWindow();
        // windowParams is the attribute object reused in onDismiss; setAttributes has to be called
        // after each alpha change for it to take effect.
        this.windowParams = window.getAttributes();
        windowParams.alpha = 0.6f;
        window.setAttributes(windowParams);

        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.findhometownpopup, null);

        view.findViewById(R.id.image).setOnClickListener(this);
        view.findViewById(R.id.vote).setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);

        setFocusable(true);
        setOutsideTouchable(true);

        // Together with the focusable and outside-touchable flags, a non-null background lets
        // outside touches and the back key dismiss the popup on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
    	Intent intent=null;
        switch (v.getId()) {
        case R.id.image:
        	intent=new Intent(fragment.getActivity(),IssueDialectsActivity.class);
            break;
        case R.id.vote:
        	intent=new Intent(fragment.getActivity(),InitiateVoteActivity.class);
            break;
        }
    	if(intent!=null){
        	// Starting through the fragment routes the 1001 result to the fragment. The transition
        	// override must come after the start call to apply to it.
        	fragment.startActivityForResult(intent, 1001);
            fragment.getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
            
    	}
        // Runs after every click, matched or not, so onDismiss always brings the window back to
        // full opacity.
        dismiss();
    }

    @Override
    public void onDismiss() {
        windowParams.alpha = 1.0f;
        window.setAttributes(windowParams);
    }
}
