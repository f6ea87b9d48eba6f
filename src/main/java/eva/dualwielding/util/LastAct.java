/*
 * Three constants, ATTACK, USE and NULL; NULL is a constant, not a null reference.
 */
package eva.dualwielding.util;

public enum LastAct {
    ATTACK,
    USE,
    NULL

}
