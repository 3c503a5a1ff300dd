/*
 * Runs a background Android service that holds one TCP connection to a fixed host and port, and
 * exchanges length-framed protobuf messages over it. Callers hand requests to the static enqueue,
 * which gives each one a unique sequence number, records it in pendingRequests and queues it for
 * the send worker. handleResponse reads one frame and matches its sequence number against
 * pendingRequests, then posts the matching handler to the main thread. Frames with sequence 0 are
 * server pushes: a forced logout (cmd 1014) or a notification (cmd 1031) that handleNotify stores
 * in local data. The lock monitor is notified after a successful connect or check, and on destroy.
 */
package com.sollero.toozoo.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.sollero.proto.ClientProtos.LoginReq;
import com.sollero.proto.ClientProtos.NotifyMessageResp;
import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.proto.ClientProtos.UserMsg;
import com.sollero.proto.ClientProtos.UserSimple;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.localdata.ChatMessage;
import com.sollero.toozoo.localdata.ChatMessage2;
import com.sollero.toozoo.localdata.ChatSession;
import com.sollero.toozoo.localdata.ConversationStore;
import com.sollero.toozoo.localdata.LocalDataManager;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.ui.MainActivity;
import com.sollero.toozoo.ui.WelcomeActivity;
import com.sollero.toozoo.util.AppEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class Server extends Service {

    /**
     * Static, so it is shared by every instance and by the static disconnect; connect replaces it
     * and disconnect closes it and sets it to null.
     */
    static Socket socket;
    static LinkedBlockingQueue sendQueue = new LinkedBlockingQueue();
    private DataOutputStream output;
    private DataInputStream input;
    /**
     * Maps sequence numbers, boxed from long in enqueue, to waiting requests; enqueue and
     * handleResponse both lock on the map itself before touching it.
     */
    static Map pendingRequests = new HashMap();

    /**
     * Volatile so that the false written by onDestroy is seen by threads other than the one that
     * wrote it.
     */
    volatile boolean running = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each service creation starts a new pair of send and receive threads.
        start2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // running is cleared and the socket closed before the notify, so any thread woken from
        // lock sees both changes.
        running = false;
        disconnect();
        synchronized (lock) {
            lock.notifyAll();
        }
    }


    /**
     * Starts one sender and one receiver thread, each given this service, and sets running to true
     * first.
     */
    public void start2() {
        running = true;
        new Thread(new SendWorker(this)).start();
        new Thread(new ReceiveWorker(this)).start();
    }

    /**
     * Returns true only for a non-null socket that is connected with neither direction shut down,
     * and wakes lock waiters in that case. A socket in any other state is closed but left in the
     * field, and a null socket just returns false.
     */
    final boolean checkConnection() {
        try {
            if (socket != null) {
                if (socket.isConnected() && !socket.isInputShutdown()
                        && !socket.isOutputShutdown()) {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                    return true;
                } else {
                    socket.close();
                }

            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Synchronized on the service, so two reconnects cannot interleave. Any old socket is closed
     * first, and the new one gets a 15 second connect timeout. An IOException at any step returns
     * false.
     */
    final synchronized boolean connect() {
        System.out.println("newConnect");
        try {
            if (socket != null)
                socket.close();
            InetSocketAddress socketAddr = new InetSocketAddress(
                    "www.server.example", 9995);
            socket = new Socket();
            socket.connect(socketAddr, 15000);
            output = new DataOutputStream(socket.getOutputStream());
            input = new DataInputStream(socket.getInputStream());
            if (socket.isConnected()) {
                System.out.println("socket连接成功");
                // 已登录过则重连后自动重新登录
                if (UserSession.userId > 0) {
                    // The login frame is cmd 1000. The password is sent only when it is non-null,
                    // and the account type only when it is 0 or above.
                    Proto_t.Builder proto = Proto_t.newBuilder();
                    proto.setCmd(1000);
                    LoginReq.Builder login = LoginReq.newBuilder();
                    login.setAccount(UserSession.account);
                    if (UserSession.password != null)
                        login.setPassword(UserSession.password);
                    if (UserSession.accountType >= 0)
                        login.setType(UserSession.accountType);
                    proto.setMsg(login.build().toByteString());
                    sendMessage(proto.build());
                }
                synchronized (lock) {
                    lock.notifyAll();
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        System.out.println("socket连接失败");
        return false;
    }

    /**
     * Monitor used only for notifyAll in this class, after connect, after a passing
     * checkConnection, and in onDestroy.
     */
    Object lock = new Object();

    /**
     * Rebuilds the proto with the request's seq so handleResponse can match the reply to it. A
     * request with a null proto is skipped without any error.
     */
    void sendWithSeq(ProtoRequest request) throws IOException {
        Proto_t proto = request.getProto();
        if (proto != null)
            sendMessage(proto.toBuilder().setSeq(request.getSeq()).build());
    }

    /**
     * Frame layout is a 4-byte big-endian length that counts itself plus the body, then the body.
     * For example, a 96-byte body is sent with the header 100.
     */
    private void sendMessage(Proto_t proto) throws IOException {
        int length = proto.getSerializedSize() + 4;
        DataOutputStream dos = new DataOutputStream(output);
        dos.writeInt(length);
        System.out.println("发送命令：" + proto.getCmd() + "长度：" + length);
        proto.writeTo(output);
    }

    private Proto_t readResponse() throws IOException {
        // Removes the 4 header bytes counted in the length. Any header below 4 gives a negative
        // length and is rejected.
        int length = input.readInt() - 4;
        if (length < 0)
            throw new IOException("invalid message length: " + length);
        // The initial buffer is capped at 1024 bytes, so a large declared length does not
        // preallocate that much.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 1024));
        byte[] chunk = new byte[1024];
        int read = 0;
        // read may return fewer bytes than asked, so this loops in steps of at most 1024. For a
        // 2500-byte body, that is at least 1024, 1024 and 452. If the stream ends mid-body, an
        // EOFException is thrown.
        while (read < length) {
            int bufLen = length - read > 1024 ? 1024 : length - read;
            int n = input.read(chunk, 0, bufLen);
            if (n < 0)
                throw new EOFException();
            buffer.write(chunk, 0, n);
            read += n;
        }
        byte[] data = buffer.toByteArray();
        Proto_t proto_t = Proto_t.parseFrom(data);
        System.out.println("收到响应：" + proto_t.getCmd() + "长度："
                + proto_t.getSerializedSize() + "返回码：" + proto_t.getErr());
        return proto_t;
    }

    /**
     * The seq starts at the current millisecond and is raised until it is free, so two requests in
     * the same millisecond t get t and t+1. The request is registered before it is queued, so a
     * reply can never arrive before its entry exists.
     */
    public static void enqueue(ProtoRequest request) {
        long seq = System.currentTimeMillis();
        synchronized (pendingRequests) {
            while (pendingRequests.containsKey(seq))
                seq++;
            pendingRequests.put(seq, request);
        }
        request.setSeq(seq);
        sendQueue.add(request);
    }

    /**
     * Blocks until one full frame has been read. A null frame clears every pending request. A push
     * (seq 0) goes to the main looper as a ServerPushTask. Otherwise the entry is removed under
     * the map lock, and its handler is called outside the lock.
     */
    final void handleResponse() throws IOException {

        Proto_t proto = readResponse();
        ProtoRequest request = null;
        long seq = 0;
        synchronized (pendingRequests) {
            if (proto == null) {
                System.out.println("网络错误,清空请求");
                pendingRequests.clear();
                return;
            }
            seq = proto.getSeq();
            // seq 为 0 表示服务器主动推送
            if (seq == 0) {
                new Handler(AppEnvironment.appContext.getMainLooper()).post(new ServerPushTask(this, proto));
                return;
            }
            request = (ProtoRequest) pendingRequests.get(seq);
            pendingRequests.remove(seq);
        }
        // 已超时的请求不再回调
        if (request != null)
            dispatch(request.getHandler(), proto);
    }

    /**
     * Posting to the main looper makes every response handler run on the UI thread, not on the
     * receive thread.
     */
    private void dispatch(final ResponseHandler handler, final Proto_t response) {
        new Handler(AppEnvironment.appContext.getMainLooper()).post(new ProtoResponseTask(handler, response));
    }

    /**
     * Any exception, including a parse failure, is caught and printed, so a bad push never reaches
     * the receive loop.
     */
    void handleServerCommand(Proto_t command) {
        try {
            if (command.getCmd() == 1014) {
                // The socket is closed even when no live MainActivity exists. In that case the
                // session reset, file deletion and toast are skipped.
                socket.close();
                if (MainActivity.instance != null
                        && !MainActivity.instance.isFinishing()) {
                    MainActivity.instance.startActivity(new Intent(
                            MainActivity.instance, WelcomeActivity.class));
                    UserSession.reset();
                    // Removes the user.prop file from the app files directory.
                    File file = new File(AppEnvironment.filesDir, "user.prop");
                    if (file.exists()) {
                        file.delete();
                    }
                    Toast.makeText(AppEnvironment.appContext, "你的账号已在其他地方登陆！",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (command.getCmd() == 1031) {
                NotifyMessageResp entity = NotifyMessageResp.parseFrom(command
                        .getMsg());
                handleNotify(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one push notification into local records. If reading any sender or message field
     * throws, the whole notification is dropped. The msgCount is raised in memory for every type
     * that gets past the field reads, but data.save runs only for the types listed in the switch.
     */
    private void handleNotify(NotifyMessageResp resp) {
        UserSimple sp = resp.getSp();
        UserMsg msg = resp.getMsg();
        String nickName = null;
        int senderId = 0;
        int time = 0;
        int msgType = 0;
        String content = null;
        int chatBoxID = 0;
        String photoId = null;
        try {
            nickName = sp.getNick();
            senderId = sp.getUserID();
            time = msg.getTime();
            msgType = msg.getType();
            content = msg.getContent();
            chatBoxID = sp.getChatBoxID();
            photoId = sp.getHeadPhotoID();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        UserData data = UserData.getInstance();
        // Notice-list entry, with state -1. Types 108, 100, 104, 105, 101 and 107 fill in its kind
        // and text and save it.
        ChatMessage2 message = new ChatMessage2();
        message.setAvatar(photoId);
        message.setState(-1);
        message.setNick(nickName);
        message.setTime(msg.getTime());
        message.setUserId(sp.getUserID());
        message.setContentId(msg.getContentID());
        data.setMsgCount(data.getMsgCount() + 1);
        // This gets the manager with a null context, while the chat branch below uses the app
        // context.
        LocalDataManager manager = LocalDataManager.getInstance((Context) null);
        switch (msgType) {
            case 108:
                data.setNewNotice(1);
                message.setKind(2);
                message.setText(content);
                manager.save(message);
                break;
            case 100:// 收到礼物
                data.setGiftFlag(1);
                data.setGiftCount(data.getGiftCount() + 1);
                message.setKind(3);
                message.setText("送你一个礼物，快打开看看吧");
                manager.save(message);
                // 礼物消息同时存入聊天记录
            case 0:
            case 1:
            case 2:
            case 3:
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setAvatar(photoId);
                chatMessage.setNick(nickName);
                chatMessage.setRead(false);
                chatMessage.setSent(false);
                chatMessage.setTime(time);
                chatMessage.setType(msgType);
                chatMessage.setContent(content);
                chatMessage.setUserId(senderId);
                chatMessage.setChatBoxId(chatBoxID);
                LocalDataManager.getInstance(AppEnvironment.appContext).save(
                        chatMessage);
                ChatSession session = new ChatSession(senderId);
                session.setContent(content);
                session.setAvatar(photoId);
                session.setTime(time);
                session.setUnreadCount(1);
                session.setNick(nickName);
                session.setType(msgType);
                ConversationStore.save(session);
                break;
            case 104:
                UserData.getInstance().setNewMessage(1);
                message.setKind(1);
                message.setText(content);
                manager.save(message);
                break;
            case 105:
                UserData.getInstance().setNewMessage(1);
                message.setKind(6);
                message.setText(msg.getContent());
                manager.save(message);
                break;
            case 102:// 访客
                data.setNewVisit(1);
                data.setVisitCount(data.getVisitCount() + 1);
                break;
            case 101:// 被关注
                // The new-focus flag is set only for the exact content "newfocus", but the notice
                // is saved for any content.
                if (content.equals("newfocus")) {
                    data.setNewFocus(1);
                }
                message.setKind(5);
                message.setText("关注了你");
                manager.save(message);
                break;
            case 103:// 评论，赞
                // The content holds counts separated by ";". For example, "5;12" sets 5 comments
                // and 12 likes, while "5" sets only the comment count.
                String[] nums = content.split(";");
                data.setCommentCount(Integer.parseInt(nums[0]));
                if (nums.length > 1)
                    data.setLikeCount(Integer.parseInt(nums[1]));
                break;
            case 107:
                data.setNewFriend(data.getNewFriend() + 1);
                message.setKind(4);
                long type = msg.getContentID();
                // Only content IDs 3 and 1 get a text. Any other ID saves the notice with no text.
                if (type == 3)
                    message.setText("新浪微博好友：" + msg.getContent());
                else if (type == 1)
                    message.setText("手机联系人：" + msg.getContent());
                manager.save(message);
                break;
            default:
                // Unknown types return here, so data.save is skipped and nothing is written.
                System.err.println("错误的消息类型!");
                return;
        }
        data.save();
    }

    /**
     * If close throws, the field is not set to null, so it still holds the old socket.
     */
    public static void disconnect() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
