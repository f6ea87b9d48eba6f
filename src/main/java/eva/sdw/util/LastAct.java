/*
 * Two-valued marker naming either an attack or a use.
 */
package eva.sdw.util;

public enum LastAct {
  ATTACK,
  USE
}
