package eva.sdw.config.enums;

/**
 * {@link Handy}:
 * <p>
 * DUAL -> uma arma com isso pode ser usada em duas mãos
 * <p>
 * ONE_HAND -> uma arma com isso só pode ser usada em uma mão
 * <p>
 * TWO_HAND -> uma arma com isso só pode ser usada com as duas mãos
 */
public enum Handy {
    /**
     * Listed in this order, so ordinal use depends on it staying fixed.
     */
    DUAL, ONE_HAND, TWO_HAND;
}
