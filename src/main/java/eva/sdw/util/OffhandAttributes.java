/*
 * Registers eight extra attributes under the sdw namespace and links each class_5134 attribute to
 * its counterpart through MAPPED_ATTRIBUTES. Every registration runs during static initialisation
 * of this class.
 */
package eva.sdw.util;

import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_1329;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public class OffhandAttributes {
  /**
   * Arguments are name, default, minimum, maximum and client sync; for example attack_speed
   * defaults to 4.0 within 0 to 1024 and is synced.
   */
  public static final class_6880<class_1320> ATTACK_DAMAGE = register("attack_damage", 2.0D, 0.0D, 2048.0D, false);
  public static final class_6880<class_1320> ATTACK_KNOCKBACK = register("attack_knockback", 0.0D, 0.0D, 5.0D, false);
  public static final class_6880<class_1320> ATTACK_SPEED = register("attack_speed", 4.0D, 0.0D, 1024.0D, true);
  public static final class_6880<class_1320> SWEEPING_DAMAGE_RATIO = register("sweeping_damage_ratio", 0.0D, 0.0D, 1.0D, true);
  public static final class_6880<class_1320> ENTITY_INTERACTION_RANGE = register("entity_interaction_range", 3.0, 0.0, 64.0, true);
  public static final class_6880<class_1320> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5, 0.0, 64.0, true);
  public static final class_6880<class_1320> BLOCK_BREAK_SPEED = register("block_break_speed", 1.0, 0.0, 1024.0, true);
  public static final class_6880<class_1320> MINING_EFFICIENCY = register("mining_efficiency", 0.0, 0.0, 1024.0, true);

  /**
   * Map.of builds an immutable map and throws on duplicate keys at class load, so each base
   * attribute has exactly one counterpart.
   */
  public static final Map<class_6880<class_1320>, class_6880<class_1320>> MAPPED_ATTRIBUTES = Map.of(
      class_5134.field_23721, ATTACK_DAMAGE,
      class_5134.field_23722, ATTACK_KNOCKBACK,
      class_5134.field_23723, ATTACK_SPEED,
      class_5134.field_51577, SWEEPING_DAMAGE_RATIO,
      class_5134.field_47759, ENTITY_INTERACTION_RANGE,
      class_5134.field_47758, BLOCK_INTERACTION_RANGE,
      class_5134.field_49076, BLOCK_BREAK_SPEED,
      class_5134.field_51581, MINING_EFFICIENCY
  );

  /**
   * Calling this forces the static fields above to initialise, which performs the registrations.
   */
  public static void init() {
  }

  /**
   * The identifier from method_60655 serves both as the registry key and, through method_42094, as
   * the class_1329 name. method_26829 applies the sync flag, and method_47985 registers the
   * attribute in class_7923.field_41190 and returns the holder stored in the field.
   */
  private static class_6880<class_1320> register(final String name, final double defaultValue, final double minValue, final double maxValue, final boolean syncedWithClient) {
    class_2960 identifier = class_2960.method_60655("sdw", name);
    class_1320 entityAttribute = new class_1329(identifier.method_42094(), defaultValue, minValue, maxValue).method_26829(syncedWithClient);
    return class_2378.method_47985(class_7923.field_41190, identifier, entityAttribute);
  }
}
