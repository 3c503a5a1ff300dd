/*
 * Shows a fixed list of six recharge packages and reports a tap to the owning screen through its
 * Handler. The amounts and prices arrays run in parallel: a row's position indexes both, first
 * when the labels are built and again when the message is filled.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeAdapter extends BaseAdapter implements View.OnClickListener{
    List    items  =new ArrayList();
    /**
     * Coins granted per package, paired by index with prices.
     */
    private int[]   amounts={60,200,340,600,1200,2180};
    private int[]   prices = {6,18,30,50,98,168};
    private Context context;
    Handler handler;

    @SuppressWarnings("unchecked")
    public RechargeAdapter(Context context,Handler handler){
        super();
        this.context=context;
        this.handler=handler;          
        items=buildItems();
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
    public View getView(int position, View view, ViewGroup parent){
        // A new row is inflated on every call, and the recycled view is ignored.
        view=LayoutInflater.from(context).inflate(R.layout.recharge_item, null);
        RelativeLayout itemLayout=(RelativeLayout)view.findViewById(R.id.item);
        TextView       amountView=(TextView)view.findViewById(R.id.amount);
        Button         priceView=(Button)view.findViewById(R.id.price);
        Map            item   =(Map)items.get(position);
        amountView.setText((String)item.get("amount"));
        priceView.setText((String)item.get("price"));
        itemLayout.setOnClickListener(this);
        priceView.setOnClickListener(this);
        // Both the row and its price button carry the position, so a tap on either one picks the
        // same package.
        itemLayout.setTag(Integer.valueOf(position));
        priceView.setTag(Integer.valueOf(position));
        return view;
    }

    @Override
    public void onClick(View view){
        switch(view.getId()){
        case R.id.item:
        case R.id.price:
            int position=((Integer)view.getTag()).intValue();
            Message msg=Message.obtain();
            // The Handler receives what 553, with arg1 as the coin amount and arg2 as the price;
            // for position 1 these are 200 and 18.
            msg.what=553;
            msg.arg1 = amounts[position];
            msg.arg2 = prices[position];
            handler.sendMessage(msg);
            break;
        }
    }

    
    @SuppressWarnings("unchecked")
    private List buildItems(){
    	for(int i=0; i<amounts.length ;i++){
    		Map item=new HashMap();
    		// 超出 价格*10 的部分作为赠送显示
    		int temp = amounts[i]-prices[i]*10;
    		// For example, 60 coins at a price of 6 gives 60-60=0 and a plain label. 200 coins at
    		// 18 leaves 20 over 180, so the label reads as 180 plus 20.
    		if(temp == 0){
    			item.put("amount",amounts[i]+"浮币");
    		}else{
    			item.put("amount",(amounts[i]-temp)+"+"+temp+"浮币");
    		}
           
            item.put("price","￥"+prices[i]);
            items.add(item);
    	}
        return items;
    }
}
