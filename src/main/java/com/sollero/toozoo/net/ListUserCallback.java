/*
 * Caches the user records from a user-list reply in the loader's users array, each keyed by the id
 * at the same index. Later post and tag replies then skip those users. Error codes show a toast,
 * and finishRequest closes the request on every path.
 */
package com.sollero.toozoo.net;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class ListUserCallback extends PacketHandler {


    final PostLoader loader;

    ListUserCallback( PostLoader loader ) {
        this.loader = loader;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        if(resp.getErr()==0)
        {
            AppUser.ListUserResp loginResp;
            try {
                loginResp = AppUser.ListUserResp.parseFrom(resp.getMsg());

                for(int i =0;i<loginResp.getUserCount();i++)
                {
                    // An id that is already cached is overwritten with the newer record.
                    loader.users.put(loginResp.getId(i), loginResp.getUser(i));
                }

            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }else
        {
            ViewUtils.showToast(ErrorHandler.getErrMsg(resp.getErr(),resp.getCmd()));
        }

        loader.finishRequest();
    }

}
