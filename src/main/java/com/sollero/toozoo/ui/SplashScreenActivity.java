/*
 * Runs the launch screen. onCreate shows the splash layout and starts push handling. It applies
 * three Umeng SDK settings and silences standard output. Then it initializes the app environment,
 * reloads the saved user session and sends three menu-sync requests. Each request carries the
 * highest menu id already stored for its type, and SplashFindMenuCallback handles the reply
 * against the shared MenuDatabase. onStart queues a SplashRunnable on the shared ImageTaskQueue.
 */
package com.sollero.toozoo.ui;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.umeng.message.PushAgent;
import com.sollero.proto.AppMenu;
import com.sollero.toozoo.R;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;

import java.io.FileNotFoundException;
import java.io.PrintStream;

/**
 * 
 * 闪屏页类<br>
 * 类名称：SplashScreenActivity<br>
 * .
 */
public class SplashScreenActivity extends AnalyticsActivity
{
    MediaPlayer       mediaPlayer;
    private PushAgent pushAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.splashscreen);
        super.onCreate(savedInstanceState);
        // Push is set up before the remaining startup steps, using the application context rather
        // than the activity.
        initPush();
        // 友盟SDK设置
        com.umeng.a.b_2.a(false);
        com.umeng.a.b_2.c(this);
        com.umeng.a.b_2.b(true);
        try 
        {
            // System.setOut is process-wide, so every later System.out print in the app writes to
            // /dev/null. If the file cannot be opened, the original stream stays in place and only
            // a stack trace is printed.
            PrintStream printStream = new PrintStream("/dev/null"); // 输出到空来截获系统输出
            System.setOut(printStream);
        } 
        catch (FileNotFoundException e) 
        {
            e.printStackTrace(); 
        }
        AppEnvironment.init(this.getApplicationContext());
        UserSession.load();
        // 更新本地菜单
        loadMenu(2);
        loadMenu(0);
        loadMenu(1);
    }

    @Override
    protected void onStart() 
    {
        super.onStart();
        // This is queued in onStart, not onCreate, so it is queued again each time the screen
        // becomes visible, not only on first creation.
        ImageTaskQueue.getInstance().enqueue(new SplashRunnable(this));
    }

    // 菜单更新
    private void loadMenu(int type)
    {
        MenuDatabase db = MenuDatabase.getInstance(this.getApplicationContext()); // 打开菜单数据库
        AppMenu.FindMenuReq.Builder req = AppMenu.FindMenuReq.newBuilder();
        req.setType(type);
        req.setRowcnt(500);
        // The cursor is the largest stored id for this type. For example, if type 0 rows go up to
        // id 340, the request carries cursor 340 and asks for at most 500 rows.
        long maxId = db.findMaxId(type); //查找数据库中相应类别菜单项的最大id值
        req.setCurser(maxId);
        // The callback receives the database, the menu type and the request builder, which is
        // everything it needs to handle the reply.
        SplashFindMenuCallback callback = new SplashFindMenuCallback(this, db, type, req);
        // Command 12 with a FindMenuReq is the same request TopicSearchActivity sends for keyword
        // searches.
        TcpClient.getInstance().send(12, req.build().toByteString(), callback);
    }

    private void initPush()
    {
        pushAgent = PushAgent.getInstance(this.getApplicationContext());
        //开启推送
        pushAgent.onAppStart(); 
        pushAgent.enable();
        //处理通知
        PushMessageHandler messageHandler = new PushMessageHandler(this);
        pushAgent.setMessageHandler(messageHandler);
    }
}
