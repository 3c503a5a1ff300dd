/*
 * Lists props for PropsFragment to buy and drives both loading and buying. The constructor
 * requests the first page at once, and ListItemsCallback fills items and pageIndex from the reply.
 * Tapping a row opens a confirmation dialog whose BuyConfirmListener calls buyItem, and
 * BuyResponseCallback handles that reply. The fields are package-visible because these callbacks
 * read and change them directly.
 */
package com.sollero.toozoo.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppItem;
import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.PropsFragment;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class PropsAdapter2 extends BaseAdapter implements View.OnClickListener{
    /**
     * Created in loadItems and dismissed by both response callbacks.
     */
    Dialog              progressDialog;
    /**
     * Holds AppItem.Item objects, which ListItemsCallback replaces or extends.
     */
    List                items=new ArrayList();
    Fragment            fragment;
    UserSession         userInfo;
    PropsFragment       propsFragment;

    public PropsAdapter2(Fragment fragment){
        this.fragment=fragment;
        this.userInfo=UserSession.getInstance();
        // The fragment passed in must be a PropsFragment, or this cast throws ClassCastException.
        this.propsFragment=(PropsFragment)fragment;
        loadItems();     
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int postion, View view, ViewGroup parent){
        ViewHolder holder;
        if(view==null){
            view=LayoutInflater.from(fragment.getActivity()).inflate(R.layout.props_item, null);
            holder=new ViewHolder();
            holder.layout=(RelativeLayout)view.findViewById(R.id.gift_item);
            holder.photo=(ImageView)view.findViewById(R.id.photo);
            holder.nameView=(TextView)view.findViewById(R.id.name);
            holder.descriptionView=(TextView)view.findViewById(R.id.description);
            holder.priceView=(TextView)view.findViewById(R.id.price);
            // The adapter itself becomes the row's click listener, set once when the row is
            // inflated.
            holder.layout.setOnClickListener(this);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        AppItem.Item item=(AppItem.Item)items.get(postion);
        ImageLoader mImageManager = ImageLoader.getInstance();
        // The image is fetched from a fixed file location named after the item id, with a .png
        // suffix.
        mImageManager.displayImage("http://files.example/file/sys/"+item.getId()+".png", 
                false, holder.photo, mImageManager.imageViewLoader);

        holder.nameView.setText(item.getName());
        holder.descriptionView.setText(item.getDescription());
        holder.priceView.setText(item.getPrice()+" 浮币");
        // The position tag is refreshed on every bind, so a tap on a recycled row reports the item
        // it shows now.
        holder.layout.setTag(Integer.valueOf(postion));
        return view;
    }

    @Override
    public void onClick(View view){
        switch(view.getId()){
        case R.id.gift_item:
            int position=((Integer)view.getTag()).intValue();
            AppItem.Item item=(AppItem.Item)items.get(position);
            int price=item.getPrice();
            // Items with a positive validdays do nothing when tapped. Items priced at zero or less
            // get no dialog either.
            if(item.getValiddays()>0)
                return;

            if(price>0){
                new AlertDialog.Builder(fragment.getActivity())
                    .setPositiveButton("确定", new BuyConfirmListener(this,price,position)).
                    setNegativeButton("取消", new BuyCancelListener(this)).
                    setMessage("礼物需要支付"+price+"浮币,点击确定购买").show();
            }
            break;
        }
    }

    final void buyItem(int position){
        AppItem.BuyItemReq.Builder req=AppItem.BuyItemReq.newBuilder();
        req.setId(((AppItem.Item)items.get(position)).getId());
        // Sends a BuyItemReq carrying only the item id, with command 401. The callback keeps the
        // position so it can look up the bought item later. No progress dialog is created for this
        // request.
        TcpClient.getInstance().send(401, req.build().toByteString(),new BuyResponseCallback(this,position));
    }

    public void loadItems(){
        progressDialog=ViewUtils.createDialog(progressDialog, fragment.getActivity());
        // Mode 1 starts over from offset 0; any other mode continues from the current pageIndex.
        if(propsFragment.loadMode==1)
            propsFragment.pageIndex=0;

        AppItem.ListItemReq.Builder req=AppItem.ListItemReq.newBuilder();
        req.setType(1);
        req.setOffset(propsFragment.pageIndex);
        // Asks for 20 rows starting at pageIndex, with type 1 and time 0.
        req.setRowcnt(20);
        req.setTime(0);
        TcpClient.getInstance().send(400, req.build().toByteString(),new ListItemsCallback(this));
    }

    class ViewHolder{
        RelativeLayout layout;
        ImageView      photo;
        TextView       nameView;
        TextView       descriptionView;
        TextView       priceView;
    }
}
