/*
 * Shows a full-width popup with a label grid and an "all" text, and dims the host activity's
 * window while it is open. The constructor inflates the layout, routes clicks to this object, then
 * sends a menu request whose FindMenuCallback is bound to this popup. Either kind of choice calls
 * the fragment's setEntry and dismisses the popup, and onDismiss restores full opacity.
 */
package com.sollero.toozoo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollero.proto.AppMenu;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.LabelGridAdapter;
import com.sollero.toozoo.fragment.LexiconFragment;
import com.sollero.toozoo.net.TcpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LablePopupwindow extends PopupWindow implements View.OnClickListener,AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{

	private LexiconFragment fragment;
	private LayoutInflater inflater;
	private TextView allLabel;
	private GridView gridView;
	/**
	 * Grid positions index this list, so its order must match the adapter's rows; a label id with
	 * no entry in labelNames reaches setEntry as a null name.
	 */
	List<Integer> items = new ArrayList<Integer>();
	Map<Integer,String> labelNames = new HashMap<Integer,String>();
	
	public LablePopupwindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	LabelGridAdapter adapter;
	public LablePopupwindow(LexiconFragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
		//使背景变暗
		setWindowAlpha(0.6f);

		inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popurView = inflater.inflate(R.layout.lable, null);
		setContentView(popurView);

		allLabel = (TextView) popurView.findViewById(R.id.all);
		allLabel.setOnClickListener(this);

		gridView = (GridView) popurView.findViewById(R.id.gridView);
		adapter = new LabelGridAdapter(fragment.getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);  
		this.setOutsideTouchable(false);
		setOnDismissListener(this);
		update();

		ColorDrawable dw = new ColorDrawable(fragment.getActivity().getResources().getColor(R.color.white));
		this.setBackgroundDrawable(dw);
		requestMenu();
	}

	@Override
	public void onDismiss() {
		setWindowAlpha(1f);
	}

	/*************** 
	 * 设置窗口的背景透明度 
	 * 
	 * @param alpha 
	 */ 
	public void setWindowAlpha(float alpha){ 
		// The activity's window attributes are changed, not the popup's, so everything behind the
		// popup fades: 0.6 while open, back to 1 on dismiss.
		WindowManager.LayoutParams lp = fragment.getActivity().getWindow().getAttributes(); 
		lp.alpha = alpha; 
		fragment.getActivity().getWindow().setAttributes(lp); 
	} 

	private void requestMenu() {   
		AppMenu.FindMenuReq.Builder reqBuilder = AppMenu.FindMenuReq.newBuilder();
		reqBuilder.setType(1);
		reqBuilder.setPrev(2);
		// The request is serialized to a ByteString and sent as command 12, and the callback keeps
		// a reference to this popup.
		TcpClient.getInstance().send(12, reqBuilder.build().toByteString(), new FindMenuCallback(this));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks do nothing while items is empty; otherwise position 0 sends items.get(0) with its
		// name from labelNames.
		if(!items.isEmpty()){
			fragment.setEntry(items.get(position), labelNames.get(items.get(position)));
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The "all" choice sends id -1 with a fixed title instead of an entry from items.
		fragment.setEntry(-1L, "最新");
		this.dismiss();
	}
}
