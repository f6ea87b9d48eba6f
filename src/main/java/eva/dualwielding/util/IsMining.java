/*
 * Three constants, MAIN, OFF and NULL; NULL is a constant, not a null reference.
 */
package eva.dualwielding.util;

public enum IsMining {
    MAIN,
    OFF,
    NULL
}
