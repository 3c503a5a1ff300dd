/*
 * Processes the reply to the item-list request sent by PropsAdapter2.loadItems. A successful reply
 * is parsed as ListItemResp, and the item count sets the fragment's empty prompt and load-more
 * switch. The fragment's loadMode then decides whether the adapter's list is replaced (1) or
 * extended (2), and pageIndex becomes the offset for the next request. Errors are shown as a
 * toast, and the progress dialog is closed after both success and error replies.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppItem;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.cache.ItemDao;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class ListItemsCallback extends PacketHandler{

	ListItemsCallback(PropsAdapter2 propsAdapter2) {
		this.adapter = propsAdapter2;
	}

	@Override
    public void handle(AppBase.Packet req, AppBase.Packet resp){
        if(resp.getErr()==0){
            try{
                AppItem.ListItemResp lir=AppItem.ListItemResp.parseFrom(resp.getMsg());
                if(lir.getItemCount()!=0){
                    adapter.propsFragment.promptLayout.setVisibility(View.GONE);
                }else{
                    adapter.propsFragment.promptLayout.setVisibility(View.VISIBLE);
                }
                // Load more stays on only when exactly 12 items arrived in this reply; any other
                // count turns it off.
                adapter.propsFragment.listView.setLoadMoreEnabled(lir.getItemCount()==12?true:false);
                if(adapter.propsFragment.loadMode==1){
                    adapter.items.clear();
                    adapter.items.addAll(lir.getItemList());
                    adapter.propsFragment.sortList(adapter.items);
                    adapter.notifyDataSetChanged();
                    // In replace mode pageIndex becomes the count just received, for example 12.
                    // Only this mode writes the received items to the local cache.
                    adapter.propsFragment.pageIndex=lir.getItemCount();
                    new ItemDao(adapter.fragment.getActivity(),"Items").saveItems(lir.getItemList());
                }else if(adapter.propsFragment.loadMode==2){
                    adapter.items.addAll(lir.getItemList());
                    adapter.propsFragment.sortList(adapter.items);
                    adapter.notifyDataSetChanged();
                    // In append mode the count is added, so two pages of 12 leave pageIndex at 24.
                    // A loadMode other than 1 or 2 leaves the list untouched.
                    adapter.propsFragment.pageIndex=adapter.propsFragment.pageIndex+lir.getItemCount();
                }
            }catch(InvalidProtocolBufferException e){
                e.printStackTrace();
            }
        }else{
            ViewUtils.showToast(ErrorHandler.getErrMsg(resp.getErr(), resp.getCmd()));
        }
        if(adapter.progressDialog != null && adapter.progressDialog.isShowing()){
        	adapter.progressDialog.dismiss();
        }
        
    }
    final PropsAdapter2 adapter;
}
