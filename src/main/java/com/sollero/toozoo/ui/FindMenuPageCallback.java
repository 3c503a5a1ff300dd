/*
 * Pages menu data from the server into a MenuDatabase for the record screen. Each successful reply
 * is parsed and saved under this handler's page number. When a reply holds exactly rowcnt ids, the
 * last id becomes the cursor and the same builder is sent again with command 12, with this handler
 * taking the next reply. Paging therefore stops at the first short page or at any error reply.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppMenu;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

class FindMenuPageCallback extends PacketHandler {
    final RecordActivity activity;
    private final MenuDatabase menuStore;
    private final int page;
    private final AppMenu.FindMenuReq.Builder requestBuilder;

    FindMenuPageCallback(RecordActivity activity, MenuDatabase menuStore, int page, AppMenu.FindMenuReq.Builder findMenuReq) {
        this.activity = activity;
        this.menuStore = menuStore;
        this.page = page;
        this.requestBuilder = findMenuReq;
    }

    @Override
    public void handle(AppBase.Packet reqPacket, AppBase.Packet respPacket) {
        if (respPacket.getErr() == 0) {
            try {
                AppMenu.FindMenuResp menuResp = AppMenu.FindMenuResp.parseFrom(respPacket.getMsg());
                menuStore.saveMenus(menuResp, page);

                // With rowcnt 20, for example, a reply of 20 ids asks for more starting after the
                // 20th id, while a reply of 7 ids ends the paging.
                if (menuResp.getIdCount() == requestBuilder.getRowcnt()) {
                    requestBuilder.setCurser(menuResp.getId(menuResp.getIdCount() - 1));
                    TcpClient.getInstance().send(12, requestBuilder.build().toByteString(), this);
                }
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(respPacket.getErr(), respPacket.getCmd()));
        }
    }
}
