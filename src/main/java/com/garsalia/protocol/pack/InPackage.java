/*
 * Contract for inbound packets: each implementation fills its own fields from a received buffer in
 * decode.
 */
package com.garsalia.protocol.pack;

import com.garsalia.socket.utils.ExtByteBuffer;

import java.io.Serializable;

public interface InPackage extends Serializable {
    void decode(ExtByteBuffer buff);
}
