/*
 * Three plain balance-mode constants with no fields or behavior of their own.
 */
package eva.sdw.config.enums;

public enum BalanceMode {
    DUAL_WIELDING_IS_BROKEN,
    PRETTY_MUCH_BALANCED,
    CUSTOM_BALANCE;
}
