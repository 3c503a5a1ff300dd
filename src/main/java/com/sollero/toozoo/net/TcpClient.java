/*
 * Singleton TCP client for the protobuf packet protocol. send wraps a Packet with a sequence
 * number and command in a PendingRequest and queues it; the PacketWriter and PacketReader threads
 * started by the constructor take over from there. connect opens the socket and logs in again when
 * a valid session exists, readPacket decodes one length-prefixed frame, and replies are handed to
 * handlers on the main looper through deliver and PendingRequest.deliver.
 */
package com.sollero.toozoo.net;

import android.os.Handler;

import com.google.protobuf.ByteString;
import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.AppEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class TcpClient {
    static public TcpClient instance = null;
    
    private Socket socket;
    private DataInputStream input;
    DataOutputStream output;
    PacketHandler listener;
    
    Map<Long, PendingRequest> callbacks = new HashMap<Long, PendingRequest>();
    LinkedBlockingQueue<PendingRequest> sendQueue;
    PendingRequest currentRequest;
    
    public TcpClient() {
        // The queue is created before either thread starts, because both threads receive this
        // client and use its fields.
        sendQueue = new LinkedBlockingQueue<PendingRequest>();
        new Thread(new PacketWriter(this)).start();
        new Thread(new PacketReader(this)).start();
    }
    
    public static synchronized TcpClient getInstance() {
        if (instance == null) {
            instance = new TcpClient();
        }
        return instance;
    }
    
    public void send(int cmd, ByteString msg, PacketHandler listener) {
        AppBase.Packet.Builder builder = AppBase.Packet.newBuilder();
        // Adding a random int to the current time makes two packets built in the same millisecond
        // usually get different sequence numbers.
        builder.setSeq(System.currentTimeMillis() + new Random().nextInt());
        builder.setCmd(cmd);
        if (msg != null) {
            builder.setMsg(msg);
        }
        sendQueue.add(new PendingRequest(builder.build(), listener));
    }

    /**
     * Returns true once the socket and streams are open; on failure it disconnects, sleeps 5
     * seconds and returns false, so a caller looping on it retries at most once every 5 seconds.
     */
    final boolean connect() {
        try {
            if (socket != null) {
                disconnect();
            }
            
            socket = new Socket();
            socket.connect(new InetSocketAddress("www.server.example", 1235), 5000);

            input = new DataInputStream(socket.getInputStream());
            output = new DataOutputStream(socket.getOutputStream());
            
            // userId -1 means no logged-in user; an unexpired session is logged in again on the
            // new socket.
            if (UserSession.userId != -1 && !UserSession.isExpired()) {
                new LoginFlow(null, null, null, null, 0, null).login2();
            }
            
        } catch (IOException ioe) {
            disconnect();
                
            try {
                Thread.sleep(5000);
            } 
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            return false;
        } catch (IllegalArgumentException e) {
            disconnect();
            try {
                Thread.sleep(5000);
            } 
            catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            return false;
        }
        return true;
    }
    
    private void disconnect() {
        // Clearing the queue drops every request not yet written, so their handlers are never
        // called.
        sendQueue.clear();
        try {
            socket.close();
        } 
        catch (IOException e) {
            socket = null;
        }
    }
    
    /**
     * A frame is a 4-byte big-endian length that counts itself, then the Packet bytes: a header of
     * 20 means 16 body bytes. A negative length or an early end of stream sets input to null, so
     * later calls return null until connect opens new streams.
     */
    final AppBase.Packet readPacket() {
        if (input != null) {
            try {
                // 包长度包含长度字段本身的4个字节
                int len = input.readInt() - 4;
                if (len < 0) {
                    input = null;
                    return null;
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(len, 8192));
                byte[] chunk = new byte[Math.min(len, 8192)];
                
                int read = 0;
                int count = 0;
                while (count < len) {
                    // Asking for no more than the bytes still missing keeps the next frame's data
                    // in the stream.
                    read = input.read(chunk, 0, Math.min(chunk.length, len - count));
                    if (read <= 0) {
                        input = null;
                        return null;
                    } else {
                        buffer.write(chunk, 0, read);
                        count += read;
                    }
                }
                byte[] bytes = buffer.toByteArray();
                
                AppBase.Packet pkt = AppBase.Packet.parseFrom(bytes);
                System.out.println("收到响应：" + pkt.getCmd() + "长度：" + len + "返回码：" + pkt.getErr());
                return pkt;
            } catch (IOException e1) {
                input = null;
            }
        }
        return null;
    }
    
    public void setListener(PacketHandler listener) {
        this.listener = listener;
    }
    
    void deliver(AppBase.Packet pkt) {
        // Without a listener the packet is dropped; otherwise a PacketDeliverTask is posted so it
        // is handled on the main thread.
        if (listener != null) {
            Handler handler = new Handler(AppEnvironment.appContext.getMainLooper());
            handler.post(new PacketDeliverTask(this, pkt));
        }
    }
    
    /**
     * Pairs an outgoing packet with the handler for its reply; deliver posts a ResponseTask on the
     * main looper for that reply.
     */
    class PendingRequest {
        AppBase.Packet packet;
        PacketHandler callback;
        
        public PendingRequest(AppBase.Packet pkt, PacketHandler listener) {
            callback = listener;
            packet = pkt;
        }
        
        public byte[] toBytes() {
            return packet.toByteArray();
        }
        
        public AppBase.Packet getPacket() {
            return packet;
        }
        
        public void deliver(AppBase.Packet pkt) {
            Handler handler = new Handler(AppEnvironment.appContext.getMainLooper());
            handler.post(new ResponseTask(this, pkt));
        }
    }
}
