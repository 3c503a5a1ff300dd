/*
 * A popup menu whose click handler sends the chosen entry to handler as message 3503 or 3531 and
 * then dismisses itself. The first entry is refused with a toast when the session reports a
 * nonzero owned-tribe value.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.util.ViewUtils;

/**
 * 
 * 此类的作用是自定义创建圈子弹出菜单栏
 * 
 */
public class CreateTribeActivityPopup extends PopupWindow implements View.OnClickListener {

    Handler handler;

    public CreateTribeActivityPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addfr_layout:
                // 若用户已拥有部落，提示不能重复创建
                if (UserSession.getInstance().getTribeOwned() != 0) {
                    ViewUtils.showToast("您已拥有部落，不能重复创建");
                    // Returning here skips dismiss, so the popup stays open after the toast.
                    return;
                }

                handler.sendEmptyMessage(3503);
                break;
            case R.id.cregrp_layout:
                // This case falls through to default, which only breaks, so dismiss still runs.
                handler.sendEmptyMessage(3531);
            default:
                break;
        }

        this.dismiss();
    }

}
