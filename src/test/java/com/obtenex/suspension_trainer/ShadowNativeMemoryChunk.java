/*
 * Backs each Fresco native memory chunk with a Java byte array, kept in a static sorted map under
 * a made-up start address. Every read or copy by address takes the entry at or below that address
 * and indexes its array by the distance from that start, so an address may point inside a chunk as
 * well as at its start.
 */
package com.obtenex.suspension_trainer;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Fresco keeps downloaded images in native memory, from a library built for Android that
 * Robolectric can't load; this keeps each chunk in a Java array, its "address" pointing into it.
 */
@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {

    /**
     * Shared by every chunk; sorted so that floorEntry can map an inner address back to the chunk
     * that holds it.
     */
    private static final ConcurrentSkipListMap<Long, byte[]> sChunks = new ConcurrentSkipListMap<>();
    private static final AtomicLong sNextAddress = new AtomicLong(16);

    /**
     * An empty body here means the real class's static initializer never runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        // Each chunk is followed by a 16-byte gap. Allocating 100 and then 8 bytes gives starts 16
        // and 132, so address 20 resolves to the first array at offset 4.
        long address = sNextAddress.getAndAdd(size + 16L);
        sChunks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static void nativeFree(long address) {
        sChunks.remove(address);
    }

    private static Map.Entry<Long, byte[]> chunk(long address) {
        return sChunks.floorEntry(address);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = chunk(address);
        System.arraycopy(array, offset, chunk.getValue(), (int) (address - chunk.getKey()), count);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> chunk = chunk(address);
        System.arraycopy(chunk.getValue(), (int) (address - chunk.getKey()), array, offset, count);
    }

    @Implementation
    protected static void nativeMemcpy(long destination, long source, int count) {
        Map.Entry<Long, byte[]> to = chunk(destination);
        Map.Entry<Long, byte[]> from = chunk(source);
        // Source and destination are each resolved on their own, so they may lie in different
        // chunks.
        System.arraycopy(from.getValue(), (int) (source - from.getKey()), to.getValue(), (int) (destination - to.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> chunk = chunk(address);
        return chunk.getValue()[(int) (address - chunk.getKey())];
    }
}
