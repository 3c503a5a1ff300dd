/*
 * Parses a user property list reply into the fragment's views. Integer codes 1, 10 and 11 select
 * the charm text and the two browse counters. String entries with code 4 are loaded as images
 * through the background loader.
 */
package com.sollero.toozoo.fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;

class PropListHandler extends PacketHandler {
    final PersonalFragment fragment;

    PropListHandler(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet packet) {
        try {
            AppUser.ListUserPropResp listUserPropResp = AppUser.ListUserPropResp.parseFrom(packet.getMsg());
            // Index i addresses both intwhat and intuval; e.g. codes [1, 11] with values [30, 7]
            // put 30 in the charm text and 7 in browseNumAll.
            for (int i = 0, k = listUserPropResp.getIntwhatCount(); i < k; i++) {
                if (listUserPropResp.getIntwhat(i) == 1) {
                    fragment.charmText.setText("魅力值：" + String.valueOf(listUserPropResp.getIntuval(i)));
                }
                if (listUserPropResp.getIntwhat(i) == 10) {
                    System.out.println("访客" + listUserPropResp.getIntuval(i));
                    fragment.browseNumOne.setText(String.valueOf(listUserPropResp.getIntuval(i)));
                }
                if (listUserPropResp.getIntwhat(i) == 11) {
                    fragment.browseNumAll.setText(String.valueOf(listUserPropResp.getIntuval(i)));
                }
            }
            // Bounded by the strtext count while reading strwhat at the same index, so strwhat
            // needs at least as many entries.
            for (int i = 0, k = listUserPropResp.getStrtextCount(); i < k; i++) {
                if (listUserPropResp.getStrwhat(i) == 4) {
                    fragment.imageLoader.loadImage(listUserPropResp.getStrtext(i), false, fragment.imageLoader.backgroundLoader);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
