/*
 * Lets the user pick an area, either from a CityPicker wheel or from the device's located province
 * and city, and sends the result to the caller's Handler. onCreate loads the picker, wires the
 * confirm, cancel and location-toggle views, and asks CommandRouter for the location.
 * LocationCallback later fills in province, city and the label text. On confirm, the area text
 * goes in obj and its code goes in arg1 of a message whose what is 5503 or 3631.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.command.CommandRouter;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.util.ViewUtils;

public class CityDialog extends  Dialog implements OnClickListener{
	/**
	 * 显示定位城市，我的城市，区县 对应的行政单位
	 */
	boolean useLocation=false;
	TextView positionText;
	CityPicker cityPicker;
	Context context;
	Handler handler;
	/**
	 * Defaults to 5503 when the dialog is built with the three-argument constructor. Confirm
	 * copies only 5503 or 3631 into the message, so any other value leaves what unset by this
	 * code.
	 */
	int messageWhat=5503;
	boolean withDistrict;
	/**
	 * province and city stay null until LocationCallback fills them in, and confirm checks for
	 * that.
	 */
	String province;
	String city;
	MenuDatabase cityDatabase;
	String selectedArea;
	int selectedCode;
	Drawable arrowDrawable;
	
	public CityDialog(Context context,Handler handler,int messageWhat,boolean withDistrict){
		super(context,R.style.CityDialog);
		this.context=context;
		this.handler=handler;
		this.withDistrict=withDistrict;
		this.messageWhat=messageWhat;
	}

	public CityDialog(Context context,Handler handler,boolean withDistrict){
		super(context,R.style.CityDialog);
		this.context=context;
		this.handler=handler;
		this.withDistrict=withDistrict;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citydialog);
		cityDatabase=MenuDatabase.getInstance(context);
		positionText=(TextView) findViewById(R.id.nowpostion);
		cityPicker=(CityPicker) findViewById(R.id.citypicker);
		cityPicker.loadData(withDistrict);
		findViewById(R.id.infirm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		positionText.setOnClickListener(this);
		// At start useLocation is false, so the drawable chosen here is the one for the picker
		// mode.
		arrowDrawable=ViewUtils.getCityCheckDrawable(useLocation);
		positionText.setCompoundDrawables(null, null, arrowDrawable, null);
		// Location is requested only after positionText has been looked up, because the callback
		// writes into that view.
		requestLocation();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.nowpostion:
			//使用定位城市
			useLocation=!useLocation;
			arrowDrawable=ViewUtils.getCityCheckDrawable(useLocation);
			positionText.setCompoundDrawables(null, null, arrowDrawable, null);
			 break;
		case R.id.infirm:
			//正在使用定位城市   采用最新获取的城市信息   通过数据库获取对应ID
			if(!useLocation){
				// In picker mode, the text and code come straight from the wheel's current
				// selection.
				selectedArea=cityPicker.getSelectedText();
				selectedCode=cityPicker.getSelectedCode();
			}else{
			  // When location is chosen but not yet known, nothing is sent and the dialog
			  // stays open.
			  if(province!=null&&city!=null){
				selectedArea=province+"·"+city;
				// The area text joins province and city with a middle dot, so province A and city
				// B give A·B. The id is looked up by the city name with type 0.
				selectedCode=cityDatabase.findIdByNameAndType(city, 0);
			  }else{
				break;
			  }
			}
			Message message=Message.obtain();
			if(messageWhat==5503){
				  message.what=5503;
			  }else if(messageWhat==3631){
				  message.what=3631;
			  }
			//具体的行政单位  作为信息传递  住区id保存在arg1上
				message.obj=selectedArea;
				message.arg1=selectedCode;
				handler.sendMessage(message);
				dismiss();
			break;
		default:
			break;
		}
		
	}
	private void requestLocation(){
		Transfer transfer=new Transfer(10005, new LocationCallback(this));
		CommandRouter.route(transfer);
	}
		
	  
}
