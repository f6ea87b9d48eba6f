package eva.sdw.util;

/**
 * Identifies which hand is mining.
 */
public enum IsMining {
  /**
   * Main Hand is mining
   */
  MAIN,
  /**
   * Off Hand is mining
   */
  OFF,
}
