package eva.sdw.config.enums;

/**
 * Define o grupo de itens que pode ser equipado.
 */
public enum ItemCat {
    /**
     * Only the names are shown here; how each group filters items is decided elsewhere.
     */
    ALL,
    TOOLS,
    WEAPONS,
    TOOLS_AND_WEAPONS,
    WHITELIST,
    BLACKLIST,
    NONE,
}
