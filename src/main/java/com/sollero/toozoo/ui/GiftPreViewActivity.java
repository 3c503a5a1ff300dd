/*
 * Shows one gift's image and a description split into two text views. The data comes either from a
 * UserGift extra, when type is "Gift", or from a ChatMessage record extra. The view is filled in
 * onResume, so it is redrawn each time the screen returns to the foreground.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.ChatMessage;
import com.sollero.toozoo.net.ImageLoader;

public class GiftPreViewActivity extends AnalyticsActivity implements View.OnClickListener {
    private TextView describerText;
    private TextView descText;
    ClientProtos.UserGift gift;

    private ImageView giftImage;
    private String type;
    private ChatMessage record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.giftproview);
        this.initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        record = (ChatMessage) getIntent().getSerializableExtra("record");
        type = getIntent().getStringExtra("type");
        gift = (ClientProtos.UserGift) getIntent().getSerializableExtra(
                "gift");
        this.findViewById(R.id.back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.newtitleText)).setText("礼物详情");
        giftImage = (ImageView) this.findViewById(R.id.gift);
        describerText = (TextView) this.findViewById(R.id.describer);
        descText = (TextView) this.findViewById(R.id.desc);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any type other than "Gift" takes the record branch, which expects a record extra to be
        // present.
        if (type.equals("Gift")) {
            // The image path is built from the gift id, for example id 7 becomes
            // "image/sys/gift/7p.png".
            ImageLoader.loadImage(giftImage, "image/sys/gift/" + gift.getGiftID()
                    + "p.png", false);
            String str = gift.getDescription();
            // The text up to and including the first '。' becomes the heading and the rest becomes
            // the body, so "A。B。" gives "A。" and "B。". Without a '。', indexOf returns -1, which
            // leaves the heading empty and the whole text in the body.
            String describer = str.substring(0, str.indexOf('。') + 1);
            String desc = str.substring(str.indexOf('。') + 1, str.length());
            describerText.setText(describer);
            descText.setText(desc);
        } else {
            String content = record.getContent();
            // The record content holds the gift id and the description joined by ";_;_", so
            // "7;_;_A。B" yields id "7" and description "A。B".
            String[] strs = content.split(";_;_");
            ImageLoader.loadImage(giftImage, "image/sys/gift/" + strs[0]
                    + "p.png", false);

            String str = strs[1];
            String describer = str.substring(0, str.indexOf('。') + 1);
            String desc = str.substring(str.indexOf('。') + 1, str.length());
            describerText.setText(describer);
            descText.setText(desc);
        }
    }

    @Override
    public void onClick(View v) {
        this.finish();
    }
}
