package com.sollero.proto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void errorMessagesPreferTheCommandsOwnText() {
        ErrorHandler.put(10, 20, "banned");
        assertEquals("banned", ErrorHandler.getErrMsg(10, 20));
        assertEquals("已被禁止发言,请联系客服", ErrorHandler.getErrMsg(10, 201));
        assertEquals("未知错误(99)", ErrorHandler.getErrMsg(99, 5));
        // a reply with no command of its own gets the error's own text, and another command's
        // err 10 (cmd 212, the townee search) is not given the login's text
        assertEquals("参数值有错误", ErrorHandler.getErrMsg(3, 0));
        assertEquals("已被禁止发言,请联系客服", ErrorHandler.getErrMsg(10, 212));
    }
}
