// Stand-in for Minecraft's entity equipment; the mixin adds the off-hand flag.
package net.minecraft;

import eva.sdw.access.EntityEquipmentAccess;

public class class_10630 implements EntityEquipmentAccess {
}
