package eva.sdw.config.enums;

/**
 * Define quando um efeito é ativado.
 */
public enum ConditionalBehavior {
    /**
     * O efeito será aplicado sempre que ativo.
     */
    ALWAYS,
    /**
     * Apenas ative esse efeito quando o player estiver agachado.
     */
    SNEAKING_ONLY,
    /**
     * Apenas ative esse efeito quando o player não estiver agachado.
     */
    NOT_SNEAKING,
    /**
     * Apenas desligue o efeito.
     */
    NEVER
}
