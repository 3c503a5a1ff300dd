/*
 * Shows the items the user owns, with picture, name, description and owned count, and lets the
 * user pick one to send as a gift. Loading is a two-step exchange. loadItems requests a page of
 * the item list, and ItemListCallback stores it in itemsById and requests the user's holdings.
 * UserItemCallback then fills propsList and counts and refreshes the list. Paging state, loadMode
 * and pageIndex, lives on the PropsFragment.
 */
package com.sollero.toozoo.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.util.SparseIntArray;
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
import com.sollero.toozoo.localdata.LocalDataManager;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

public class PropsAdapter
  extends BaseAdapter
  implements View.OnClickListener
{
  /**
   * The item list keyed by item id, used to look up the full item for each owned id.
   */
  SparseArray itemsById = new SparseArray();
  /**
   * Owned items keyed by item id. SparseArray keeps its keys sorted, so rows appear in ascending
   * id order.
   */
  SparseArray propsList = new SparseArray();
  /**
   * Owned count per item id. getView reads it with valueAt at the same position as propsList, so
   * both must hold the same keys.
   */
  SparseIntArray counts = new SparseIntArray();
  Fragment fragment;
  Dialog progressDialog;
  PropsFragment propsFragment;
  LocalDataManager localData;
  
  public PropsAdapter(Fragment fragment)
  {
    this.fragment = fragment;
    this.localData = LocalDataManager.getInstance();
    // The fragment must be a PropsFragment or this cast throws. The constructor also starts the
    // first load.
    this.propsFragment = ((PropsFragment)fragment);
    loadItems();
  }
  
  @Override
  public int getCount()
  {
    return this.propsList.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return this.propsList.valueAt(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    PropsViewHolder holder;
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.props_item, null);
      holder = new PropsViewHolder();
      holder.giftLayout = ((RelativeLayout)convertView.findViewById(R.id.gift_item));
      holder.photo = ((ImageView)convertView.findViewById(R.id.photo));
      holder.name = ((TextView)convertView.findViewById(R.id.name));
      holder.description = ((TextView)convertView.findViewById(R.id.description));
      holder.price = ((TextView)convertView.findViewById(R.id.price));
      holder.giftLayout.setOnClickListener(this);
      convertView.setTag(holder);
    }
    else
    {
      holder = (PropsViewHolder)convertView.getTag();
    }
    AppItem.Item item = (AppItem.Item)this.propsList.valueAt(position);
    int count = this.counts.valueAt(position);
    ImageLoader imageLoader = ImageLoader.getInstance();
    imageLoader.displayImage("http://www.media-host.example/file/sys/" + item.getId() + ".png", false, holder.photo, imageLoader.imageViewLoader);
    holder.name.setText(item.getName());
    holder.description.setText(item.getDescription());
    holder.price.setText(String.valueOf(count) + " 个");
    // The tag is refreshed on every bind, so a recycled row reports its current position to
    // onClick.
    holder.giftLayout.setTag(Integer.valueOf(position));
    return convertView;
  }
  
  class PropsViewHolder
  {
    ImageView photo;
    TextView name;
    TextView description;
    TextView price;
    RelativeLayout giftLayout;
    
    PropsViewHolder() {}
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.gift_item: 
      int position = ((Integer)view.getTag()).intValue();
      // A click opens the confirmation dialog only while propsFragment.returnResult is true;
      // otherwise it does nothing.
      if (this.propsFragment.returnResult) {
        new AlertDialog.Builder(this.fragment.getActivity()).setPositiveButton("确定", new SendGiftListener(this, position))
          .setNegativeButton("取消", new DismissListener(this))
          .setMessage("确定发送礼物？").show();
      }
      break;
    }
  }
  
  public void loadItems()
  {
    // The dialog stays up until the 400 reply is handled; both callbacks dismiss it if it is still
    // showing.
    this.progressDialog = ViewUtils.createDialog(this.progressDialog, this.fragment.getActivity());
    // loadMode 1 restarts from offset 0; other modes continue from pageIndex, which
    // UserItemCallback advances.
    if (this.propsFragment.loadMode == 1) {
      this.propsFragment.pageIndex = 0;
    }
    AppItem.ListItemReq.Builder builder = AppItem.ListItemReq.newBuilder();
    builder.setType(1);
    // Requests 20 rows from offset pageIndex, e.g. offset 20 after a first page that returned 20
    // owned items.
    builder.setOffset(this.propsFragment.pageIndex);
    builder.setRowcnt(20);
    builder.setTime(0);
    TcpClient.getInstance().send(400, builder.build().toByteString(), new ItemListCallback(this));
  }
}
