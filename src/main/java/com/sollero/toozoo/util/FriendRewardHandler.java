/*
 * Shows a toast about the first-friend reward only when the reply packet's error code is 0; any
 * other code shows nothing.
 */
package com.sollero.toozoo.util;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;

/**
 * 
 * 此类用于处理首次添加好友赠送浮币的回包
 * 
 */
class FriendRewardHandler extends PacketHandler {
  
  @Override
  public void handle(AppBase.Packet request, AppBase.Packet response) {
    if (response.getErr() == 0) {
      ViewUtils.showToast("首次添加好友赠送20浮币");
    }
  }
}
