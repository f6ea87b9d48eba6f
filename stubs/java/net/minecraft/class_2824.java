// Stand-in for Minecraft's interact packet; the mixin adds the off-hand flag.
package net.minecraft;

import eva.sdw.access.ServerboundPacketAccess;

public class class_2824 implements ServerboundPacketAccess {
    public interface class_5908 {
    }
}
