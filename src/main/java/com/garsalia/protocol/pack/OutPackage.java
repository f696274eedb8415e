/*
 * Contract for outbound packets: each one builds the buffer to be sent through encode.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

public interface OutPackage {
    ExtByteBuffer encode();
}
