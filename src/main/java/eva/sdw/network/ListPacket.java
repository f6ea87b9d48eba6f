/*
 * Moves one batch of strings from server to client under sdw:list. write puts the size and then
 * each entry, and buildFromBuf reads the size and then that many strings in order. Entries are
 * neither parsed nor checked here.
 */
package eva.sdw.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2598;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_8732;
import net.minecraft.class_9139;
import net.minecraft.class_9145;

/**
 * Carries item list entries to clients; an empty entry ends one list (see
 * SimplyDualWieldingConfig.onListReceived). Its own listener hook does nothing.
 */
public record ListPacket(List<String> list) implements class_8710, class_2596<class_8732> {
    public static final class_8710.class_9154<ListPacket> ID = new class_8710.class_9154<>(class_2960.method_60655("sdw", "list"));
    /**
     * The entry count as a varint, then each entry as a string.
     */
    public static final class_9139<class_2540, ListPacket> CODEC = class_2596.method_56443(ListPacket::write, ListPacket::new);
    private static final class_9145<ListPacket> SEND_LIST = new class_9145<>(class_2598.field_11942, ID.comp_2242());

    private ListPacket(class_2540 buf) {
        this(buildFromBuf(buf));
    }

    private static List<String> buildFromBuf(class_2540 buf) {
        // The count sizes the list up front; a count of zero gives an empty list with no further
        // reads.
        int size = buf.method_10816();
        List<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(buf.method_19772());
        }
        return list;
    }

    private void write(class_2540 buf) {
        // The size goes first so the reader knows how many strings follow.
        buf.method_10804(list.size());
        for (String entry : list) {
            buf.method_10814(entry);
        }
    }

    /**
     * Returns the list held by the record, which on the receiving side is the ArrayList that
     * buildFromBuf built.
     */
    public List<String> getList() {
        return this.list;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public class_9145<? extends class_2596<class_8732>> method_65080() {
        return SEND_LIST;
    }

    @Override
    public void method_65081(class_8732 listener) {
        //Do nothing
    }
}
