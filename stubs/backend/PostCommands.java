/*
 * Stand-in for the app's own backend: the AppBase.Packet commands of one area, answered from the
 * state this file keeps (with the accounts in Store).
 */
package backend;

import java.util.Map;

class PostCommands {

    static void register(Map<Integer, Backend.Command> commands) {
    }
}
