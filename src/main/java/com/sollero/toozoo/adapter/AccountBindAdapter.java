/*
 * Lists three account-binding rows in a fixed order and marks a row as bound when its type string
 * is in boundTypes. loadBindings fetches the bound types from the server, adds them to boundTypes
 * and then calls notifyDataSetChanged, so getView only shows the state that has arrived so far.
 * Until then every row shows its default icon and layout text.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindAdapter extends BaseAdapter{

	private Context context;
	public AccountBindAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * This array fixes the row order: index 0 is phone, 1 is Sina and 2 is WeChat. getCount uses
	 * its length and getView checks these positions, so reordering it mislabels rows.
	 */
	public int []icons = {R.drawable.phone_number,R.drawable.sina_gray,R.drawable.wechat_gray};
	
	/**
	 * Holds type strings such as "phone", "weibo" or "weixin". The posted runnable in loadBindings
	 * writes them on the main thread, and getView reads them there.
	 */
	public List boundTypes = new ArrayList();
	
	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int arg0) {
		return icons[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so no state from a previous row has to be reset.
		convertView = LayoutInflater.from(context).inflate(R.layout.accountbind_item, null);
		ImageView images = (ImageView) convertView.findViewById(R.id.item_images);
		TextView nameText = (TextView) convertView.findViewById(R.id.name);
		TextView bindState = (TextView) convertView.findViewById(R.id.bindState);
		// The default icon is set first, and the bound branches below replace it.
		images.setImageResource(icons[position]);
		
		// Row 0 keeps its label from the layout; only the icon, colour and state text change when
		// "phone" is bound.
		if(position == 0 && boundTypes.contains("phone")){//手机绑定
			images.setImageResource(R.drawable.phone_numberbind);
			nameText.setTextColor(Color.parseColor("#FFA64D"));
			bindState.setText("已绑定");
		}
		
		if(position==1){//新浪绑定
			nameText.setText("新浪微博");
			if(boundTypes.contains("weibo")){
				images.setImageResource(R.drawable.set_sina);
				nameText.setTextColor(Color.parseColor("#EC512D"));
				bindState.setText("已绑定");
			}
		}
		
		if(position==2){//微信绑定
			nameText.setText("微信");
			if(boundTypes.contains("weixin")){
				images.setImageResource(R.drawable.set_wechat);
				nameText.setTextColor(Color.parseColor("#04BB28"));
				bindState.setText("已绑定");
			}
		}
		return convertView;
	}
	
	/**
	 * Appends without clearing, so repeated calls add duplicates. That is harmless for contains().
	 * The request runs on a worker thread; the adapter is notified once the reply is in.
	 */
	public void loadBindings(){
		Map params = new HashMap();
		params.put("token", UserSession.token);
		// The network call runs on a worker thread. The reply is posted through a Handler on the
		// context's main looper, because adapter changes and notifyDataSetChanged belong on the UI
		// thread.
		new Thread(new Runnable() {
			public void run() {
				JSONObject response = AppUtils.postFormData(params, "https://www.service.example/html/main.php?q=listbind");
				new Handler(context.getMainLooper()).post(new Runnable() {
					public void run() {
						// A null reply returns before notifyDataSetChanged, so the rows are not
						// redrawn.
						if (response == null) {
							return;
						}
						try {
							String state = response.getString("status");
							if(state.equals("ok")){
								JSONArray reply = response.getJSONArray("reply");
								for(int i=0;i<reply.length();i++){
									JSONObject obj = reply.getJSONObject(i);
									boundTypes.add(obj.getString("type"));
								}
							}else{
								// Any status other than "ok" is shown as a toast with the raw
								// status text.
								ViewUtils.showToast(state);
							}
						} catch (JSONException e) {
							// After a JSON error the code still reaches notifyDataSetChanged, so
							// any types added before the error are shown.
							e.printStackTrace();
						}
						notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

}
