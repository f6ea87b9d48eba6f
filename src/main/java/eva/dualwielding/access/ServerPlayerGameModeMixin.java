/*
 * Declares the mining methods an implementing class exposes, each carrying the dualWielding$
 * prefix, all taking a block position.
 */
package eva.dualwielding.access;

import eva.dualwielding.network.MinePacket;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;

public interface ServerPlayerGameModeMixin
{
	/**
	 * Receives a MinePacket action together with its face, height limit and sequence number.
	 */
	public void dualWielding$processBlockBreakingAction(class_2338 pos, MinePacket.MinePayload.Action action, class_2350 face, int maxBuildHeight, int sequence);
	public float dualWielding$continueMining(class_2680 state, class_2338 pos, int y);
	public boolean dualWielding$tryBreakBlock(class_2338 pos);
	public void dualWielding$finishMining(class_2338 pos, int damage, String reason);
}
