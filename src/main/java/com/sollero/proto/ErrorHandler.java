package com.sollero.proto;

import android.util.SparseArray;

public class ErrorHandler {
    /**
     * Keys 0 to 15 hold the generic messages; put adds category-specific keys.
     */
    static SparseArray errs;
    static {
    	ErrorHandler.errs = new SparseArray();
        ErrorHandler.errs.put(0, "无错误");
        ErrorHandler.errs.put(1, "错误的数据包");
        ErrorHandler.errs.put(2, "错误的命令号");
        ErrorHandler.errs.put(3, "参数值有错误");
        ErrorHandler.errs.put(4, "系统维护中");
        ErrorHandler.errs.put(5, "SQL错误");
        ErrorHandler.errs.put(6, "登陆失败");
        ErrorHandler.errs.put(7, "未登陆,请登陆");
        ErrorHandler.errs.put(8, "账户已在别处登陆");
        ErrorHandler.errs.put(9, "数据中包含敏感词");
        ErrorHandler.errs.put(10, "已被禁止发言,请联系客服");
        ErrorHandler.errs.put(11, "已存在相关数据");
        ErrorHandler.errs.put(12, "未找到相关数据");
        ErrorHandler.errs.put(13, "数量不足");
        ErrorHandler.errs.put(14, "权限受限");
        ErrorHandler.errs.put(15, "已达到上限");
    }
    
    public static String getErrMsg(final int errtype, final int category) {
        // The key is (category << 16) + errtype, e.g. category 1 and errtype 3 give 65539.
        // Lookup tries that key first, then the generic errtype entry, then a text
        // that includes the code.
        return (String)ErrorHandler.errs.get((category << 16) + errtype, ErrorHandler.errs.get(errtype, "未知错误(" + errtype + ")"));
    }
    
    public static void put(final int errtype, final int category, final String err) {
        // Must use the same key formula as getErrMsg.
        ErrorHandler.errs.put((category << 16) + errtype, err);
    }
}
