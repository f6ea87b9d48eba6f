// Stand-in for Minecraft's player action packet; the mixin adds the off-hand flag.
package net.minecraft;

import eva.sdw.access.ServerboundPacketAccess;

public class class_2846 implements ServerboundPacketAccess {
}
