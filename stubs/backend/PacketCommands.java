/*
 * Stand-in for the app's own backend: the AppBase.Packet commands (protocol of net.TcpClient).
 */
package backend;

import com.google.protobuf.ByteString;
import com.sollero.proto.AppBase;

import java.util.Map;

class PacketCommands {

    static void register(Map<Integer, Backend.Command> commands) {
    }

    static byte[] answer(Backend.Connection conn, byte[] frame) throws Exception {
        AppBase.Packet request = AppBase.Packet.parseFrom(frame);
        Backend.Command command = Backend.packetCommands.get(request.getCmd());
        Backend.Reply reply;
        if (command == null) {
            reply = new Backend.Reply(AppBase.AppError.ERR_COMMAND_VALUE, null);
        } else if (conn.uid == -1 && request.getCmd() != 20 && request.getCmd() != 12) {
            reply = new Backend.Reply(AppBase.AppError.ERR_NEED_LOGIN_VALUE, null);
        } else {
            reply = command.handle(conn, request.getMsg());
        }
        AppBase.Packet.Builder out = AppBase.Packet.newBuilder()
                .setCmd(request.getCmd()).setSeq(request.getSeq()).setErr(reply.err);
        if (reply.msg != null) {
            out.setMsg(reply.msg);
        }
        return out.build().toByteArray();
    }
}
