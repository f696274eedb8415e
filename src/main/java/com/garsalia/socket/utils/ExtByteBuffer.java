/*
 * Wraps a java.nio.ByteBuffer to build and parse the binary bodies used by the socket protocol.
 * Each write first calls ensureSize, which grows the backing array by doubling and records the end
 * of that write in bbSize. Strings and byte arrays are stored as a 4-byte length followed by the
 * bytes. Reads consume from the current position, so fields must be read in the order they were
 * written.
 */
package com.garsalia.socket.utils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ExtByteBuffer {
    private ByteBuffer byteBuffer;
    /**
     * End offset of the latest write, or the wrapped buffer's capacity; getSize and array() both
     * use it as the logical length.
     */
    private int bbSize = 0;

    public ExtByteBuffer(int size) {
        this.byteBuffer = ByteBuffer.allocate(size);
    }

    public ExtByteBuffer(ByteBuffer bb) {
        // The duplicate shares the bytes but has its own position and limit, so reading here does
        // not move the caller's buffer.
        this.byteBuffer = bb.duplicate();
        this.bbSize = bb.capacity();
    }

    public int getSize() {
        return bbSize;
    }

    /**
     * For example, capacity 1024, position 1020 and addSize 10 give bbSize 1030, so the size
     * doubles to 2048. The old bytes are copied across and the position is restored so the next
     * put continues where it left off.
     */
    private void ensureSize(int addSize) {
        int pos = byteBuffer.position();
        int size = byteBuffer.capacity();
        bbSize = pos + addSize;
        if (bbSize > size) {
            do {
                size *= 2;
            } while (bbSize > size);
            byte[] array = byteBuffer.array();
            byteBuffer = ByteBuffer.allocate(size);
            byteBuffer.put(array);
            ((Buffer) byteBuffer).position(pos);
        }
    }
    
    public byte readByte() {
    	return byteBuffer.get();
    }
    
    public byte readByte(int index) {
    	return byteBuffer.get(index);
    }
    
    public void setPosition (int pos) {
    	((Buffer) byteBuffer).position(pos);
    }
    public int getPosition() {
    	return byteBuffer.position();
    }

    public byte[] readBytes() {
        int len = byteBuffer.getInt();
        byte[] retValue = new byte[len];
        byteBuffer.get(retValue);
        return retValue;
    }
    
    /**
     * Same layout as readBytes: an int length, then exactly that many bytes.
     */
    public byte[] getStringBytes() {
        int len = readInt();
        byte[] retValue = new byte[len];
        byteBuffer.get(retValue);
        return retValue;
    }

    public int readInt() {
        return byteBuffer.getInt();
    }

    public double readDouble() {
        return byteBuffer.getDouble();
    }

    public long readLong() {
        return byteBuffer.getLong();
    }

    /**
     * Decodes with the platform default charset, matching writeString, so both ends must use the
     * same default.
     */
    public String readString() {
        int len = readInt();
        byte[] bytes = new byte[len];
        byteBuffer.get(bytes);
        return new String(bytes);
    }
    public void writeByte(byte b) {
        ensureSize(1);
        byteBuffer.put(b);
    }
    public void writeBytes(byte[] b) {
        int len = b.length;
        ensureSize(len + 4);
        byteBuffer.putInt(len);
        byteBuffer.put(b);
    }
    
    public void appendBytes(byte[] b) {
        int len = b.length;
        ensureSize(len);
        byteBuffer.put(b);
    }
    public void writeInt(int i) {
        ensureSize(4);
        byteBuffer.putInt(i);
    }

    public void writeDouble(double i) {
        ensureSize(8);
        byteBuffer.putDouble(i);
    }

    public void writeLong(long i) {
        ensureSize(8);
        byteBuffer.putLong(i);
    }

    public void writeString(String s) {
        // The length prefix counts encoded bytes, not characters, so multi-byte text still reads
        // back whole.
        byte[] b = s.getBytes();
        int len = b.length;
        ensureSize(len + 4);
        byteBuffer.putInt(len);
        byteBuffer.put(b);
    }
    public void rewind() {
    	((Buffer) byteBuffer).rewind();
    }

    public void flip() {
        ((Buffer) byteBuffer).flip();
    }

    public static ExtByteBuffer wrap(byte[] bytes) {
        return new ExtByteBuffer(ByteBuffer.wrap(bytes));
    }
    /**
     * Copies bytes 0 to bbSize-1 and leaves the position at bbSize.
     */
    public byte[] array(){
    	byte[]  retValue = new byte[bbSize];
    	((Buffer) byteBuffer).position(0);
    	byteBuffer.get(retValue, 0, bbSize);
    	return retValue;
    }
    /**
     * Flipping sets the limit to the current position and the position to 0. Call it once after
     * writing, because a second flip with no writes in between leaves the limit at 0.
     */
    public ByteBuffer getByteBuffer() {
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }
    /**
     * Overwrites the first 4 bytes with the current position, which is the total length including
     * those 4 bytes; for example, position 40 stores 40 at index 0.
     */
    public void calTotalLength(){
    	int curPos = byteBuffer.position();
    	int totalLen = curPos;
    	((Buffer) byteBuffer).position(0);
    	byteBuffer.putInt(totalLen);
    	((Buffer) byteBuffer).position(curPos);
    }

    public static void main(String[] args) throws IOException {
    }


}
