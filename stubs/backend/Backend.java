/*
 * Stand-in for the app's own backend, which can't be had: a small working server on this machine's
 * loopback. It answers both TCP protocols (AppBase.Packet on port 1235, ClientProtos.Proto_t on port
 * 9995; frames are a 4-byte big-endian length that counts itself, then the protobuf bytes; replies
 * carry the request's seq, seq 0 is a push) and the HTTP(S) pages the app calls, from the state it
 * keeps in memory (Store). Each command is answered by the handler registered for its number.
 */
package backend;

import com.google.protobuf.ByteString;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class Backend {

    /** A command's answer: an AppBase.AppError number and the reply message. */
    public static class Reply {
        public final int err;
        public final ByteString msg;

        public Reply(int err, ByteString msg) {
            this.err = err;
            this.msg = msg;
        }
    }

    public interface Command {
        Reply handle(Connection conn, ByteString msg) throws Exception;
    }

    /** One client socket; uid is the user that logged in on it, or -1. */
    public static class Connection {
        public int uid = -1;
        final DataOutputStream out;

        Connection(Socket socket) throws IOException {
            out = socket == null ? null : new DataOutputStream(socket.getOutputStream());
        }

        public synchronized void write(byte[] frame) throws IOException {
            out.writeInt(frame.length + 4);
            out.write(frame);
            out.flush();
        }
    }

    /** Reads a request frame's bytes and returns the reply frame's bytes (null: no reply). */
    interface Framing {
        byte[] answer(Connection conn, byte[] request) throws Exception;
    }

    public static final Store store = new Store();
    static final Map<Integer, Command> packetCommands = new HashMap<>();
    static final Map<Integer, Command> protoCommands = new HashMap<>();
    private static boolean started;

    /** Starts every listener once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        PacketCommands.register(packetCommands);
        listen(1235, PacketCommands::answer);
        ProtoCommands.register(protoCommands);
        listen(9995, ProtoCommands::answer);
        Http.start();
        started = true;
    }

    static void listen(int port, Framing framing) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread reader = new Thread(() -> serve(socket, framing), "backend-" + port);
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-accept-" + port);
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket socket, Framing framing) {
        try (Socket s = socket) {
            Connection conn = new Connection(s);
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int len = in.readInt() - 4;
                byte[] request = new byte[len];
                in.readFully(request);
                byte[] reply = framing.answer(conn, request);
                if (reply != null) {
                    conn.write(reply);
                }
            }
        } catch (Exception e) {
            // the client closed the socket
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening; Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
