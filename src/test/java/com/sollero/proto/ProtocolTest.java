package com.sollero.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void packetCarriesAMessageWithItsWireNumbers() throws Exception {
        AppUser.LoginReq login = AppUser.LoginReq.newBuilder().setUserid(10001).setSession("abc").build();
        AppBase.Packet packet = AppBase.Packet.newBuilder().setCmd(20).setSeq(7L).setMsg(login.toByteString()).build();
        byte[] bytes = packet.toByteArray();
        // field 1 (cmd) is the first varint on the wire: tag 0x08, value 20
        assertEquals(0x08, bytes[0]);
        assertEquals(20, bytes[1]);
        AppBase.Packet back = AppBase.Packet.parseFrom(ByteString.copyFrom(bytes));
        assertEquals(7L, back.getSeq());
        assertEquals("abc", AppUser.LoginReq.parseFrom(back.getMsg()).getSession());
    }

    @Test
    public void enumMapsResolveTheNumbersTheCodeSends() {
        assertEquals(20, new AppUser$UserCmd$1().findValueByNumber(20).getNumber());
        assertEquals(300, new PostCmdValueMap().findValueByNumber(300).getNumber());
        assertEquals(12, new MenuCmdValueMap().findValueByNumber(12).getNumber());
        assertEquals(403, new ItemCmdValueMap().findValueByNumber(403).getNumber());
        assertNull(new PostCmdValueMap().findValueByNumber(999));
    }

    @Test
    public void errorMessagesPreferTheCommandsOwnText() {
        ErrorHandler.put(10, 20, "banned");
        assertEquals("banned", ErrorHandler.getErrMsg(10, 20));
        assertEquals("已被禁止发言,请联系客服", ErrorHandler.getErrMsg(10, 201));
        assertEquals("未知错误(99)", ErrorHandler.getErrMsg(99, 5));
    }
}
