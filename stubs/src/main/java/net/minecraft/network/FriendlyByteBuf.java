// Stand-in for the game (not the real one): only what the mod calls.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;

/** A byte buffer written to, then read back in the same order. */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    public FriendlyByteBuf() {}
    /**
     * A written buffer can't be read back, because only this constructor sets in; the game's
     * buffer reads what was written to it.
     */
    public FriendlyByteBuf(byte[] data) { in = new DataInputStream(new java.io.ByteArrayInputStream(data)); }

    public byte[] toByteArray() { return bytes.toByteArray(); }
    public int readableBytes() { try { return in.available(); } catch (IOException e) { throw new UncheckedIOException(e); } }

    private interface Write { void run() throws IOException; }
    private interface Read<T> { T run() throws IOException; }
    private FriendlyByteBuf w(Write w) { try { w.run(); return this; } catch (IOException e) { throw new UncheckedIOException(e); } }
    private <T> T r(Read<T> r) { try { return r.run(); } catch (IOException e) { throw new UncheckedIOException(e); } }

    public FriendlyByteBuf writeBoolean(boolean v) { return w(() -> out.writeBoolean(v)); }
    public FriendlyByteBuf writeInt(int v) { return w(() -> out.writeInt(v)); }
    public FriendlyByteBuf writeLong(long v) { return w(() -> out.writeLong(v)); }
    public FriendlyByteBuf writeFloat(float v) { return w(() -> out.writeFloat(v)); }
    public FriendlyByteBuf writeDouble(double v) { return w(() -> out.writeDouble(v)); }
    /**
     * Writes Java's modified UTF-8 after a two-byte length, so text over 65535 encoded bytes
     * throws; the game writes a VarInt length.
     */
    public FriendlyByteBuf writeUtf(String v) { return w(() -> out.writeUTF(v)); }
    public boolean readBoolean() { return r(in::readBoolean); }
    public int readInt() { return r(in::readInt); }
    public long readLong() { return r(in::readLong); }
    public float readFloat() { return r(in::readFloat); }
    public double readDouble() { return r(in::readDouble); }
    public String readUtf() { return r(in::readUTF); }

    public <T> void writeCollection(Collection<T> list, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
        // The count is a four-byte int here; the game writes it as a VarInt.
        writeInt(list.size());
        for (T t : list) encoder.encode(this, t);
    }
    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> decoder) {
        int n = readInt();
        List<T> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(decoder.decode(this));
        return list;
    }
}
