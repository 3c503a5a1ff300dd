/*
 * Lets the user pick one of six fixed post labels and hands the choice back to the screen that
 * started it. The caller's labelnum and labelname extras seed the fields, and refreshTypeSelection
 * turns labelNum into one selected button plus a matching labelName. The done button returns both
 * with result code 300, while back finishes without setting a result. Both grids show one shared
 * adapter over labelList, and loadHotLabels sends the request whose reply goes to
 * LabelListCallback.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.view.LogoTextView;
import com.sollero.toozoo.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SelectLabelActivity extends AnalyticsActivity implements View.OnClickListener{

	private LogoTextView backButton;
	private LogoTextView okButton;
    private TextView diyLabelButton;
	/**
	 * Backing list for labelAdapter; it starts empty, and both grids display it.
	 */
	List labelList;
	ArrayAdapter labelAdapter;
	MyGridView hotLabelGrid;
	MyGridView usedLabelGrid;
	/**
	 * Chosen label code. The values 1561 to 1566 each select one button; any other value leaves
	 * all six unselected and keeps labelName as the caller gave it.
	 */
	int labelNum;
	String labelName;
    ImageView typeLabelBtn1,typeLabelBtn2,typeLabelBtn3,typeLabelBtn4,typeLabelBtn5,typeLabelBtn6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectlabel_layout);
		// Order matters here. initTypeButtons calls refreshTypeSelection only after all six
		// buttons are found, and initHotGrid reuses the adapter that initUsedGrid creates, so it
		// must run after it.
		initHeader();
		initTypeButtons();
		initUsedGrid();
		initHotGrid();
	}
	
	private void initHeader() {
		backButton = (LogoTextView)findViewById(R.id.back);
		backButton.setLabelText("返回");
		backButton.setOnClickListener(this);
		
		((TextView)findViewById(R.id.newtitleText)).setText("添加标签");
		okButton = (LogoTextView)findViewById(R.id.selectlabel_ok);
		okButton.setLogoResource(R.drawable.citys_ok);
		okButton.setLabelText("完成");
		okButton.setOnClickListener(this);
        
		diyLabelButton=(TextView)findViewById(R.id.diy_labelbtn);
		diyLabelButton.setOnClickListener(this);
	}
    private void initTypeButtons(){
    	// The caller's choice seeds the selection, but refreshTypeSelection may overwrite
    	// labelName to match the code: labelnum 1564 always ends with "#表白#", whatever labelname
    	// was passed.
    	labelNum=(Integer)getIntent().getSerializableExtra("labelnum");
        labelName=(String)getIntent().getSerializableExtra("labelname");
    	typeLabelBtn1 = (ImageView)findViewById(R.id.type_label_btn1);
    	typeLabelBtn2 = (ImageView)findViewById(R.id.type_label_btn2);
    	typeLabelBtn3 = (ImageView)findViewById(R.id.type_label_btn3);
    	typeLabelBtn4 = (ImageView)findViewById(R.id.type_label_btn4);
    	typeLabelBtn5 = (ImageView)findViewById(R.id.type_label_btn5);
    	typeLabelBtn6 = (ImageView)findViewById(R.id.type_label_btn6);
    	typeLabelBtn1.setOnClickListener(this);
        typeLabelBtn2.setOnClickListener(this);
        typeLabelBtn3.setOnClickListener(this);
        typeLabelBtn4.setOnClickListener(this);
        typeLabelBtn5.setOnClickListener(this);
        typeLabelBtn6.setOnClickListener(this);
        refreshTypeSelection();
    }
    
	private void initUsedGrid() {
		usedLabelGrid = (MyGridView) findViewById(R.id.used_label_gv);
		labelList = new ArrayList();
		// simple_list_item_1 shows each entry's toString() in a plain text row; the hot-label
		// request starts before the adapter is attached to the grid.
		labelAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, labelList);
		loadHotLabels();
		usedLabelGrid.setAdapter(labelAdapter);
	}

	private void initHotGrid() {
		hotLabelGrid = (MyGridView) findViewById(R.id.hot_label_gv);
		// This is the same adapter instance as usedLabelGrid's, so both grids reflect the same
		// labelList.
		hotLabelGrid.setAdapter(labelAdapter);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.selectlabel_ok:
			Intent intent=new Intent();
		    intent.putExtra("labelnum", labelNum);
		    intent.putExtra("labelname", labelName);
		    // The result code is 300 rather than RESULT_OK, and the caller checks for 300. Back
		    // leaves the default canceled result, so the caller changes nothing.
		    setResult(300, intent);
			finish();
			break;
		case R.id.diy_labelbtn:
		    // Started without asking for a result, so nothing chosen there flows back into
		    // labelNum here.
		    startActivity(new Intent(this, DiyLabelActivity.class));
		    break;
		case R.id.type_label_btn1:
			// Codes do not follow button order: btn4 is 1562 and btn6 is 1563.
			// refreshTypeSelection uses the same pairing.
			labelNum=1561;
			refreshTypeSelection();
			break;
		case R.id.type_label_btn2:
			labelNum=1564;
			refreshTypeSelection();
			break;
		case R.id.type_label_btn3:
			labelNum=1566;
			refreshTypeSelection();
			break;
		case R.id.type_label_btn4:
			labelNum=1562;
			refreshTypeSelection();
			break;
		case R.id.type_label_btn5:
			labelNum=1565;
			refreshTypeSelection();
			break;
		case R.id.type_label_btn6:
			labelNum=1563;
			refreshTypeSelection();
			break;
		default:
			break;
		}
	}
    /**
     * Puts a GetEntryListReq with hot list 20 into the payload bytes of a Proto_t with command
     * 1009 and sends it through RequestSender; LabelListCallback, given this activity, handles the
     * reply.
     */
    public void loadHotLabels() {
        ClientProtos.GetEntryListReq.Builder builder = ClientProtos.GetEntryListReq.newBuilder();
        builder.setHotList(20);
        ClientProtos.Proto_t.Builder protoBuilder = ClientProtos.Proto_t.newBuilder();
        protoBuilder.setCmd(1009);
        protoBuilder.setMsg(builder.build().toByteString());

        RequestSender.send(new ProtoRequest(protoBuilder.build(), new LabelListCallback(this)));
    }
    /**
     * For a known code, exactly one button ends selected and labelName becomes that code's tag.
     * For any other code, such as 0, all six are cleared and labelName stays as is, possibly null.
     * Returns the resulting labelName; for example, 1565 selects only btn5 and gives "#恶搞#".
     */
    public String refreshTypeSelection(){
    	if(labelNum==1561){
    		typeLabelBtn1.setSelected(true);
    		typeLabelBtn2.setSelected(false);
    		typeLabelBtn3.setSelected(false);
    		typeLabelBtn4.setSelected(false);
    		typeLabelBtn5.setSelected(false);
    		typeLabelBtn6.setSelected(false);
    		labelName="#日常#";
    		
    	}
    	else if(labelNum==1564){
    		typeLabelBtn1.setSelected(false);
    		typeLabelBtn2.setSelected(true);
    		typeLabelBtn3.setSelected(false);
    		typeLabelBtn4.setSelected(false);
    		typeLabelBtn5.setSelected(false);
    		typeLabelBtn6.setSelected(false);
    		labelName="#表白#";
    	
    	}
    	else if(labelNum==1566){
    		typeLabelBtn1.setSelected(false);
    		typeLabelBtn2.setSelected(false);
    		typeLabelBtn3.setSelected(true);
    		typeLabelBtn4.setSelected(false);
    		typeLabelBtn5.setSelected(false);
    		typeLabelBtn6.setSelected(false);
    		labelName="#祝福#";
    	
    	}
    	else if(labelNum==1562){
    		typeLabelBtn1.setSelected(false);
    		typeLabelBtn2.setSelected(false);
    		typeLabelBtn3.setSelected(false);
    		typeLabelBtn4.setSelected(true);
    		typeLabelBtn5.setSelected(false);
    		typeLabelBtn6.setSelected(false);
    		labelName="#音乐#";
    	
    	}
    	else if(labelNum==1565){
    		typeLabelBtn1.setSelected(false);
    		typeLabelBtn2.setSelected(false);
    		typeLabelBtn3.setSelected(false);
    		typeLabelBtn4.setSelected(false);
    		typeLabelBtn5.setSelected(true);
    		typeLabelBtn6.setSelected(false);
    		labelName="#恶搞#";
    	
    	}
    	else if(labelNum==1563){
    		typeLabelBtn1.setSelected(false);
    		typeLabelBtn2.setSelected(false);
    		typeLabelBtn3.setSelected(false);
    		typeLabelBtn4.setSelected(false);
    		typeLabelBtn5.setSelected(false);
    		typeLabelBtn6.setSelected(true);
    		labelName="#段子#";
    
    	}
    	else{
    		typeLabelBtn1.setSelected(false);
    		typeLabelBtn2.setSelected(false);
    		typeLabelBtn3.setSelected(false);
    		typeLabelBtn4.setSelected(false);
    		typeLabelBtn5.setSelected(false);
    		typeLabelBtn6.setSelected(false);
    	}
    	return labelName;
    }
}
