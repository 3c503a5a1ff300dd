/*
 * Holds an AppBase.Packet exposed through a getter; no setter exists.
 */
package com.sollero.toozoo.entity;

import com.sollero.proto.AppBase;

public class PacketHolder {
    private AppBase.Packet packet;
    public AppBase.Packet getPacket() {
        return packet;
    }
}
