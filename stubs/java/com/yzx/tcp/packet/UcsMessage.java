// Stand-in for the UCS (yzx) VoIP SDK (com.yzx.tcp.packet.UcsMessage): the app uses it only as a parameter type; this stand-in sends no messages.
package com.yzx.tcp.packet;

public class UcsMessage {
}
