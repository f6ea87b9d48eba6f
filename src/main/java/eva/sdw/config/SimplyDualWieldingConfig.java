/*
 * Holds the dual-wielding settings in two copies: a local instance that getInstance creates on
 * first use, and a server copy that network packets fill in. A ConfigPacket installs the server
 * copy. ListPackets then stream its attack, mine and use-disabled lists one entry at a time, and a
 * BalancePacket overwrites its six damage and speed factors. Item entries are checked against a
 * map from display names to registry keys built by registerItems. Each list change is passed to
 * ConfigInterpreter so it can rebuild its lookups: false is passed for the local copy, true for
 * the server copy. disconnect drops the server copy and resets the list stream.
 */
package eva.sdw.config;

import com.google.common.collect.ImmutableMap;

import eva.sdw.config.enums.BalanceMode;
import eva.sdw.config.enums.ConditionalBehavior;
import eva.sdw.config.enums.ItemCat;
import eva.sdw.network.BalancePacket;
import eva.sdw.network.ConfigPacket;
import eva.sdw.network.ListPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class SimplyDualWieldingConfig {

    private boolean empty = false;
    private ItemCat attacks = ItemCat.ALL;
    private ItemCat mines = ItemCat.ALL;

    private final List<String> attackList;
    private final List<String> mineList;
    private final List<String> disableUseList;
    /**
     * Four flags, read by index through getAllowWeakConfig(int); with this default array, valid
     * indexes are 0 to 3.
     */
    private boolean[] allowWeakConfig = {false, false, false, false};
    private boolean respectIMMining = true;
    private boolean respectIMAttacking = true;
    private ConditionalBehavior restrictUse = ConditionalBehavior.NOT_SNEAKING;
    private BalanceMode mode = BalanceMode.PRETTY_MUCH_BALANCED;
    private double dualDamageFactor = 0.8, twoHandedDamageFactor = 1.2, oneHandedDamageFactor = 1.0;
    private double dualSpeedFactor = 0.8, twoHandedSpeedFactor = 1.2, oneHandedSpeedFactor = 1.0;

    /**
     * Local copy, built with defaults on the first getInstance call; the static setters below
     * always write to it.
     */
    private static SimplyDualWieldingConfig INSTANCE;
    /**
     * Server copy; null until a ConfigPacket arrives and again after disconnect. The packet
     * handlers below dereference it without a null check.
     */
    private static SimplyDualWieldingConfig SERVER_INSTANCE;

    /**
     * Starting contents of the local attack and mine lists.
     */
    private static final List<String> def = new ArrayList<>();
    static {
        def.add("minecraft:air");
    }
    /**
     * Starting contents of the local use-disabled list. A "def" entry in a received use-disabled
     * list expands to all eighteen of these names.
     */
    private static final List<String> defUseList = new ArrayList<>();
    static {
        defUseList.add("minecraft:wooden_axe");
        defUseList.add("minecraft:stone_axe");
        defUseList.add("minecraft:iron_axe");
        defUseList.add("minecraft:golden_axe");
        defUseList.add("minecraft:diamond_axe");
        defUseList.add("minecraft:netherite_axe");
        defUseList.add("minecraft:wooden_shovel");
        defUseList.add("minecraft:stone_shovel");
        defUseList.add("minecraft:iron_shovel");
        defUseList.add("minecraft:golden_shovel");
        defUseList.add("minecraft:diamond_shovel");
        defUseList.add("minecraft:netherite_shovel");
        defUseList.add("minecraft:wooden_hoe");
        defUseList.add("minecraft:stone_hoe");
        defUseList.add("minecraft:iron_hoe");
        defUseList.add("minecraft:golden_hoe");
        defUseList.add("minecraft:diamond_hoe");
        defUseList.add("minecraft:netherite_hoe");
    }
    /**
     * Persists across packets, so one list may span several ListPackets. An empty entry ends the
     * current list and moves to the next, wrapping from USE_DISABLED back to ATTACK; disconnect
     * starts it at ATTACK again.
     */
    private static ListState listState = ListState.ATTACK;

    private enum ListState {
        ATTACK, MINE, USE_DISABLED
    }

    /**
     * Each list gets its own ArrayList copy, so later edits to an instance's lists leave the
     * shared defaults untouched.
     */
    private SimplyDualWieldingConfig() {
        this.attackList = new ArrayList<>(def);
        this.mineList = new ArrayList<>(def);
        this.disableUseList = new ArrayList<>(defUseList);
    }
    
    /**
     * respectIMMining, respectIMAttacking and the six factors keep their field defaults here; a
     * BalancePacket supplies the factors for the server copy later.
     */
    public SimplyDualWieldingConfig(boolean empty, ItemCat attacks, ItemCat mines, ConditionalBehavior restrictUse, boolean[] allowed, BalanceMode mode) {
        this.empty = empty;
        this.attacks = attacks;
        this.mines = mines;
        this.restrictUse = restrictUse;
        this.allowWeakConfig = allowed;
        // Filled by the ListPackets that follow.
        this.attackList = new ArrayList<>();
        this.mineList = new ArrayList<>();
        this.disableUseList = new ArrayList<>();
        this.mode = mode;
    }

    public static SimplyDualWieldingConfig getInstance() {
        if (INSTANCE == null)
            INSTANCE = new SimplyDualWieldingConfig();
        return INSTANCE;
    }

    public static SimplyDualWieldingConfig getServerInstance() {
        return SERVER_INSTANCE;
    }

    /**
     * ConfigInterpreter is given the same reference, including null on disconnect, so both stay in
     * step.
     */
    private static void setServerInstance(SimplyDualWieldingConfig newInstance) {
        SERVER_INSTANCE = newInstance;
        ConfigInterpreter.setServer(newInstance);
    }

    /**
     * Scalar fields are copied onto this, but the three list setters write into getInstance() and
     * filter config's lists in place, dropping entries that do not resolve.
     */
    public void updateConfigs(SimplyDualWieldingConfig config) {
        this.empty = config.empty;
        this.attacks = config.attacks;
        this.mines = config.mines;
        this.restrictUse = config.restrictUse;
        this.allowWeakConfig = config.allowWeakConfig;
        this.respectIMMining = config.respectIMMining;
        this.respectIMAttacking = config.respectIMAttacking;
        this.mode = config.mode;
        this.dualDamageFactor = config.dualDamageFactor;
        this.twoHandedDamageFactor = config.twoHandedDamageFactor;
        this.oneHandedDamageFactor = config.oneHandedDamageFactor;
        this.dualSpeedFactor = config.dualSpeedFactor;
        this.twoHandedSpeedFactor = config.twoHandedSpeedFactor;
        this.oneHandedSpeedFactor = config.oneHandedSpeedFactor;
        // Built once here and passed on so each list setter can hand it to ConfigInterpreter.
        var ITEM_NAME_REGISTRY = registerItems();
        setAttackItems(config.attackList, ITEM_NAME_REGISTRY);
        setMineItems(config.mineList, ITEM_NAME_REGISTRY);
        setDisableUseItems(config.disableUseList, ITEM_NAME_REGISTRY);
    }

    static void setEmpty(boolean setter) {
        SimplyDualWieldingConfig.getInstance().empty = setter;
    }

    public boolean getEmpty() {
        return this.empty;
    }

    static void setRestrictUse(ConditionalBehavior setter) {
        SimplyDualWieldingConfig.getInstance().restrictUse = setter;
    }

    public ConditionalBehavior getRestrictUse() {
        return this.restrictUse;
    }

    static void setAttacks(ItemCat setter) {
        SimplyDualWieldingConfig.getInstance().attacks = setter;
    }

    public ItemCat getAttacks() {
        return this.attacks;
    }

    static void setMines(ItemCat setter) {
        SimplyDualWieldingConfig.getInstance().mines = setter;
    }

    public ItemCat getMines() {
        return this.mines;
    }

    public List<String> getAttackItems() {
        return this.attackList;
    }

    /**
     * Filters first, then replaces the contents of the existing list object rather than swapping
     * in a new list, so references held from getAttackItems see the change.
     */
    static void setAttackItems(List<String> newList, Map<String, class_2960> ITEM_NAME_REGISTRY) {
        listFilter(newList);
        SimplyDualWieldingConfig.getInstance().attackList.clear();
        SimplyDualWieldingConfig.getInstance().attackList.addAll(newList);
        ConfigInterpreter.updateAttackCheckables(false, ITEM_NAME_REGISTRY);
    }

    public List<String> getMineItems() {
        return this.mineList;
    }

    static void setMineItems(List<String> newList, Map<String, class_2960> ITEM_NAME_REGISTRY) {
        listFilter(newList);
        SimplyDualWieldingConfig.getInstance().mineList.clear();
        SimplyDualWieldingConfig.getInstance().mineList.addAll(newList);
        ConfigInterpreter.updateMineCheckables(false, ITEM_NAME_REGISTRY);
    }

    public List<String> getDisableUseItems() {
        return this.disableUseList;
    }

    static void setDisableUseItems(List<String> newList, Map<String, class_2960> ITEM_NAME_REGISTRY) {
        listFilter(newList);
        SimplyDualWieldingConfig.getInstance().disableUseList.clear();
        SimplyDualWieldingConfig.getInstance().disableUseList.addAll(newList);
        ConfigInterpreter.updateUseCheckables(false, ITEM_NAME_REGISTRY);
    }

    /**
     * Mutates the caller's list in place and rebuilds the registry map on each call. Entries with
     * a colon are kept only if they parse and match a registry key among the map's values. Entries
     * without one are kept only if they are a display-name key, for example "Stone" or "Stone0".
     */
    private static void listFilter(List<String> newList) {
        var ITEM_NAME_REGISTRY = registerItems();
        newList.removeIf(entry -> {
            if (entry.contains(":")) {
                class_2960 parsed = class_2960.method_12829(entry);
                // method_12829 yields null for text it cannot parse, so such entries are removed
                // instead of reaching containsValue.
                if (parsed == null)
                    return true;
                return !ITEM_NAME_REGISTRY.containsValue(parsed);
            }
            return !ITEM_NAME_REGISTRY.containsKey(entry);
        });
    }

    public BalanceMode getMode() {
        return this.mode;
    }

    public static void setMode(BalanceMode mode) {
        getInstance().mode = mode;
    }

    public double getDualDamageFactor() {
        return this.dualDamageFactor;
    }

    public static void setDualDamageFactor(double dualFactor) {
        getInstance().dualDamageFactor = dualFactor;
    }

    public double getTwoHandedDamageFactor() {
        return this.twoHandedDamageFactor;
    }

    public static void setTwoHandedDamageFactor(double twoHandedFactor) {
        getInstance().twoHandedDamageFactor = twoHandedFactor;
    }

    public double getOneHandedDamageFactor() {
        return this.oneHandedDamageFactor;
    }

    public static void setOneHandedDamageFactor(double oneHandedFactor) {
        getInstance().oneHandedDamageFactor = oneHandedFactor;
    }

    public double getDualSpeedFactor() {
        return this.dualSpeedFactor;
    }

    static void setDualSpeedFactor(double dualSpeedFactor) {
        getInstance().dualSpeedFactor = dualSpeedFactor;
    }

    public double getTwoHandedSpeedFactor() {
        return this.twoHandedSpeedFactor;
    }

    static void setTwoHandedSpeedFactor(double twoHandedSpeedFactor) {
        getInstance().twoHandedSpeedFactor = twoHandedSpeedFactor;
    }

    public double getOneHandedSpeedFactor() {
        return this.oneHandedSpeedFactor;
    }

    static void setOneHandedSpeedFactor(double oneHandedSpeedFactor) {
        getInstance().oneHandedSpeedFactor = oneHandedSpeedFactor;
    }

    /**
     * Order is dual, one-handed, two-handed damage, then the same three for speed;
     * onBalanceReceived reads indexes 0 to 5 in this same order.
     */
    public double[] getValues() {
        return new double[]{this.dualDamageFactor, this.oneHandedDamageFactor, this.twoHandedDamageFactor,
                this.dualSpeedFactor, this.oneHandedSpeedFactor, this.twoHandedSpeedFactor};
    }

    /**
     * Requires a prior ConfigPacket so SERVER_INSTANCE exists, and at least six values in the
     * packet.
     */
    public static void onBalanceReceived(BalancePacket payload) {
        double[] values = payload.getValues();
        SERVER_INSTANCE.dualDamageFactor = values[0];
        SERVER_INSTANCE.oneHandedDamageFactor = values[1];
        SERVER_INSTANCE.twoHandedDamageFactor = values[2];
        SERVER_INSTANCE.dualSpeedFactor = values[3];
        SERVER_INSTANCE.oneHandedSpeedFactor = values[4];
        SERVER_INSTANCE.twoHandedSpeedFactor = values[5];
    }

    public static void onConfigReceived(ConfigPacket payload) {
        setServerInstance(payload.getHeldInstance());
    }

    /**
     * Entries are appended to SERVER_INSTANCE without filtering. listState carries over between
     * packets, so one packet may hold part of a list or several lists. For example, ["a","","b"]
     * adds a to attackList, then the empty entry switches to MINE and rebuilds the attack lookups,
     * then b goes to mineList.
     */
    public static void onListReceived(ListPacket listPacket) {
        List<String> list = listPacket.getList();
        var ITEM_NAME_REGISTRY = registerItems();
        for (String entry : list) {
            switch (SimplyDualWieldingConfig.listState) {
                case ATTACK -> {
                    if (entry.isEmpty()) {
                        SimplyDualWieldingConfig.listState = ListState.MINE;
                        ConfigInterpreter.updateAttackCheckables(true, ITEM_NAME_REGISTRY);
                        // Arrow cases never fall through, so this break only leaves the switch and
                        // the loop moves on to the next entry.
                        break;
                    }
                    SERVER_INSTANCE.attackList.add(entry);
                }
                case MINE -> {
                    if (entry.isEmpty()) {
                        SimplyDualWieldingConfig.listState = ListState.USE_DISABLED;
                        ConfigInterpreter.updateMineCheckables(true, ITEM_NAME_REGISTRY);
                        break;
                    }
                    SERVER_INSTANCE.mineList.add(entry);
                }
                case USE_DISABLED -> {
                    if (entry.isEmpty()) {
                        SimplyDualWieldingConfig.listState = ListState.ATTACK;
                        ConfigInterpreter.updateUseCheckables(true, ITEM_NAME_REGISTRY);
                        break;
                    }
                    // Expands to the whole default use-disabled list instead of being stored as a
                    // literal name.
                    if (entry.equals("def")) {
                        SERVER_INSTANCE.disableUseList.addAll(defUseList);
                        break;
                    }
                    SERVER_INSTANCE.disableUseList.add(entry);
                }
            }
        }
    }

    /**
     * Maps each registry key to its display text. The "item." translation key is tried first; if
     * the result still starts with "item.", the "block." key is used instead.
     */
    static ImmutableMap<String, class_2960> registerItems() {
        ImmutableMap.Builder<String, class_2960> builder = ImmutableMap.builder();
        Map<String, Integer> noDupes = new HashMap<>();
        for (class_2960 key : class_7923.field_41178.method_10235()) {
            String value = class_2561.method_43471("item." + key.method_42094()).getString();
            if (value.startsWith("item.")) {
                value = class_2561.method_43471("block." + key.method_42094()).getString();
            }
            // Repeated names get a counter suffix. The first "Stone" is stored as is, the second
            // becomes "Stone0" because put returns the old count 0, and the third becomes
            // "Stone1".
            if (!noDupes.containsKey(value)) {
                noDupes.put(value, 0);
                builder.put(value, key);
            } else {
                builder.put(value + noDupes.put(value, noDupes.get(value) + 1), key);
            }
        }
        // A suffixed name can still equal a real name. buildKeepingLast then keeps the later key
        // instead of throwing on the duplicate key.
        return builder.buildKeepingLast();
    }

    /**
     * Validates one config entry: an empty Optional means it is accepted, otherwise the Optional
     * holds the error text to show.
     */
    record ErrorSupplier (Map<String, class_2960> ITEM_NAME_REGISTRY) implements Function<String,Optional<class_2561>> {
        @Override
        public Optional<class_2561> apply(String initial) {
            // A plain display name such as "Stone0" is accepted at once, before the case and
            // format checks.
            if (!initial.contains(":") && ITEM_NAME_REGISTRY.containsKey(initial))
                return Optional.empty();
            String entry = initial.toLowerCase();
            if (!entry.equals(initial))
                return Optional.of(class_2561.method_43471("config.sdw.error.0")); //Error 0: Has capitals
            if (entry.indexOf(':') != entry.lastIndexOf(':'))
                return Optional.of(class_2561.method_43471("config.sdw.error.1")); //Error 1: Has multiple colons
            // Keeps only the part after the first colon, or the whole entry when there is none,
            // with disallowed characters removed. "iron ingot" becomes "ironingot", which differs
            // from the entry and has no colon, so error 2 is returned.
            String name = entry.substring(entry.indexOf(':')+1).replaceAll("[^a-z0-9/._-]","");
            // With a colon, name never includes the namespace, so this branch always runs and the
            // check is repeated on the full "namespace:name" form. "minecraft:stone" rebuilds to
            // itself and passes.
            if (!entry.equals(name)) {
                if (entry.indexOf(':') == -1)
                    return Optional.of(class_2561.method_43471("config.sdw.error.2")); //Error 2: name invalid & contains no colons
                String namespace = entry.substring(0, entry.indexOf(':')).replaceAll("[^a-z0-9._-]","");
                if (!entry.equals(namespace + ":" + name)) {
                    return Optional.of(class_2561.method_43471("config.sdw.error.3")); //Error 3: namespace and name invalid
                }
            }
            // Only well-formed entries get here; they still fail if no registry key in the map
            // equals the parsed value.
            class_2960 value = class_2960.method_12829(entry);
            if (!ITEM_NAME_REGISTRY.containsValue(value)) {
                return Optional.of(class_2561.method_43471("config.sdw.error.4")); //Error 4: correct format, invalid name
            }
            return Optional.empty();
        }
    }

    static List<String> getDef() {
        return def;
    }

    public static List<String> getDefUseList() {
        return defUseList;
    }

    /**
     * Returns the live array, so writes to it change this instance's flags.
     */
    public boolean[] getAllowWeakConfig() {
        return this.allowWeakConfig;
    }

    public boolean getAllowWeakConfig(int index) {
        return this.allowWeakConfig[index];
    }

    /**
     * Resets listState even when there is no server copy, so the next connection's list stream
     * starts at ATTACK.
     */
    public static void disconnect() {
        if (SERVER_INSTANCE != null) {
            setServerInstance(null);
        }
        listState = ListState.ATTACK;
    }
}
