/*
 * Handles the server's reply to the buy request sent by PropsAdapter2.buyItem. On success it
 * reloads the props, shows a centered toast and hands the bought item back to the fragment. On
 * failure it shows the error text. In both cases it then closes the adapter's progress dialog.
 */
package com.sollero.toozoo.adapter;

import android.view.Gravity;
import android.widget.Toast;

import com.sollero.proto.AppBase;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

import java.io.Serializable;

class BuyResponseCallback extends PacketHandler{
    private final int      position;

	BuyResponseCallback(PropsAdapter2 propsAdapter2,int position) {
		this.adapter = propsAdapter2;
	    this.position=position;
	}

	@Override
    public void handle(AppBase.Packet req, AppBase.Packet resp){
        if(resp.getErr()==0){
            adapter.propsFragment.loadProps();
            Toast notice=Toast.makeText(adapter.fragment.getActivity(), "购买成功", Toast.LENGTH_SHORT);
            notice.setGravity(Gravity.CENTER, 0, 0);
            notice.show();
            // The item is found by the position captured when buying started, and it must be
            // Serializable or this cast throws.
            adapter.propsFragment.returnSelectedItem((Serializable) adapter.items.get(this.position));
        }else{
            ViewUtils.showToast(ErrorHandler.getErrMsg(resp.getErr(), resp.getCmd()));
        }
        // The null and isShowing checks let this run whether the dialog was never created or is
        // already closed.
        if(adapter.progressDialog != null && adapter.progressDialog.isShowing()){
        	adapter.progressDialog.dismiss();
        }
        
    }
    final PropsAdapter2 adapter;
}
