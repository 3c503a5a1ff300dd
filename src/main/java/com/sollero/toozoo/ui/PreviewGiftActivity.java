/*
 * Shows one gift's details from the id in intent extra "giftId". The image is loaded from a server
 * path built from that id, and the text comes from an ItemDao opened with "Items": its description
 * for the id is split at newlines, the first line going to the name view and the second to the
 * description view. The back button gets a sized icon and a close listener.
 */
package com.sollero.toozoo.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.ItemDao;
import com.sollero.toozoo.net.ImageLoader;

public class PreviewGiftActivity extends AnalyticsActivity {
	private ItemDao giftDescriptions;
	private int giftId;
	private TextView titleView;
	private TextView backButton;
	private TextView nameView;
	private TextView descView;
	private ImageView giftImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previewgift);
		// A missing extra gives id 0, which is still used for the image path and lookup below.
		this.giftId=this.getIntent().getIntExtra("giftId", 0);
		
		
		this.backButton = (TextView)findViewById(R.id.back);
		this.nameView = (TextView)findViewById(R.id.name);
		this.descView = (TextView)findViewById(R.id.desc);
		
		Drawable backIcon = getResources().getDrawable(R.drawable.backbtn);
		//设置图标的大小和位置
		backIcon.setBounds(0, 0, backIcon.getMinimumWidth(), backIcon.getMinimumHeight());
		this.backButton.setCompoundDrawables(backIcon, null, null, null);
		this.backButton.setOnClickListener(new PreviewGiftCloseListener(this));
		
		this.titleView = (TextView)findViewById(R.id.titleText);
		this.titleView.setText("礼物详情");
		
		this.giftImage = (ImageView)findViewById(R.id.gift);
		ImageLoader loader = ImageLoader.getInstance();
        // The id is inserted into the file name, e.g. giftId 12 loads ".../gift/12p.png".
        loader.displayImage("http://www.appserver.example/image/sys/gift/"+this.giftId+"p.png", false, this.giftImage, loader.imageViewLoader);	
        
        this.giftDescriptions = new ItemDao(this,"Items");
        System.out.println("gift desc :"+this.giftDescriptions.getItemDescription(this.giftId));
        
        // Only the first two lines are used; a one-line description leaves descView untouched, and
        // trailing empty lines are dropped by split.
        String[] desc = this.giftDescriptions.getItemDescription(this.giftId).split("\n");
        if(desc.length>0){
        	this.nameView.setText(desc[0]);
        }
        if(desc.length>1){
        	this.descView.setText(desc[1]);
        }
	}

}
