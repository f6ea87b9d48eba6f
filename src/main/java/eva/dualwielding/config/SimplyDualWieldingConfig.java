/*
 * Holds the dual-wielding settings in two copies. One is a lazily built local instance that the
 * static setters write to. The other is a server instance that stays null until a ConfigPacket
 * supplies one, and again after disconnect. Incoming packets change only the server instance, so
 * onConfigReceived must run before onBalanceReceived or onListReceived, which otherwise throw
 * NullPointerException. Item lists travel as strings: onListReceived fills the three lists from
 * entries split by empty strings, getSetFromList turns a list into an id set, and the error
 * supplier checks a typed item id before it is accepted.
 */
package eva.dualwielding.config;

import eva.dualwielding.config.enums.BalanceMode;
import eva.dualwielding.config.enums.ConditionalBehavior;
import eva.dualwielding.config.enums.ItemCat;
import eva.dualwielding.network.BalancePacket;
import eva.dualwielding.network.ConfigPacket;
import eva.dualwielding.network.ListPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Instances are plain settings holders; which one is in force depends on whether the caller reads
 * getInstance() or getServerInstance().
 */
public class SimplyDualWieldingConfig {

    private boolean empty = false;

    private ItemCat attacks = ItemCat.ALL;
    private ItemCat mines = ItemCat.ALL;

    private List<String> attackList;
    private List<String> mineList;
    private List<String> disableUseList;

    /**
     * One flag per slot. The getters hand out this array itself, and both the constructor and
     * updateConfigs store the caller's array, so a write through any of these references changes
     * this config.
     */
    private boolean[] allowWeakConfig = {false, false, false, false};

    private boolean respectIMMining = true;
    private boolean respectIMAttacking = true;

    private ConditionalBehavior restrictUse = ConditionalBehavior.SNEAKING_ONLY;

    private BalanceMode mode = BalanceMode.PRETTY_MUCH_BALANCED;
    private double dualDamageFactor = 0.8;
    private double twoHandedDamageFactor = 1.2;
    private double oneHandedDamageFactor = 1.0;
    private double dualSpeedFactor = 0.8;
    private double twoHandedSpeedFactor = 1.2;
    private double oneHandedSpeedFactor = 1.0;

    /**
     * Local settings, built on the first getInstance() call and reused after that.
     */
    private static SimplyDualWieldingConfig INSTANCE;
    /**
     * Null until onConfigReceived runs, and set back to null by disconnect.
     */
    private static SimplyDualWieldingConfig SERVER_INSTANCE;

    /**
     * Holds only "minecraft:air" and is the starting attack and mine list for the singleton.
     */
    private static final List<String> def = new ArrayList<>();
    private static final List<String> defUseList;


    /**
     * Sets only the listed values; the damage and speed factors and both respect flags keep their
     * field defaults.
     */
    public SimplyDualWieldingConfig(boolean emptyOffHand, ItemCat attackOverride, ItemCat mineOverride, ConditionalBehavior swappingRestricted, boolean[] allowWeak, BalanceMode mode) {
        empty = emptyOffHand;
        attacks = attackOverride;
        mines = mineOverride;
        restrictUse = swappingRestricted;
        allowWeakConfig = allowWeak;
        // Each list starts empty and is filled by the list packets that follow.
        attackList = new ArrayList<>();
        mineList = new ArrayList<>();
        disableUseList = new ArrayList<>();
        this.mode = mode;
    }
    //default item lists
    static {
        // The static block runs once, before any constructor, so both default lists are filled
        // before the singleton can refer to them.
        def.add("minecraft:air");

        defUseList = new ArrayList<>();
        // Eighteen ids in all: six axes, six shovels and six hoes. A "def" entry in a received
        // use-disabled list adds all of them.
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

    //for singleton creation
    private SimplyDualWieldingConfig() {
        // attackList and mineList share the one static def list, and disableUseList is the static
        // defUseList itself, so adding to a returned list changes these defaults as well.
        attackList = def;
        mineList = def;
        disableUseList = defUseList;
    }

    //singleton retrieval
    public static SimplyDualWieldingConfig getInstance() {
        if (INSTANCE == null) INSTANCE = new SimplyDualWieldingConfig();
        return INSTANCE;
    }


    //server config is received
    public static SimplyDualWieldingConfig getServerInstance() {
        return SERVER_INSTANCE;
    }

    //setting server config
    private static void setServerInstance(SimplyDualWieldingConfig newInstance) {
        SERVER_INSTANCE = newInstance;
    }

    //copies the values of another config
    public void updateConfigs(SimplyDualWieldingConfig config) {
        // Scalar fields are copied into this object. The three list calls are static setters, so
        // they write to the getInstance() singleton, and the weak-permission array is shared by
        // reference rather than copied.
        this.empty = config.empty;
        this.attacks = config.attacks;
        this.mines = config.mines;
        this.restrictUse = config.restrictUse;
        this.setAttackItems(config.attackList);
        this.setMineItems(config.mineList);
        this.setDisableUseItems(config.disableUseList);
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
    }

    /**
     * Like the other static setters here, it writes to the local singleton from getInstance() and
     * never to the server instance.
     */
    static void setEmpty(boolean setter) {
        getInstance().empty = setter;
    }

    public boolean getEmpty() {
        return empty;
    }

    static void setRestrictUse(ConditionalBehavior setter) {
        getInstance().restrictUse = setter;
    }

    public ConditionalBehavior getRestrictUse() {
        return restrictUse;
    }

    static void setAttacks(ItemCat setter) {
        getInstance().attacks = setter;
    }

    public ItemCat getAttacks() {
        return attacks;
    }

    static void setMines(ItemCat setter) {
        getInstance().mines = setter;
    }

    public ItemCat getMines() {
        return mines;
    }

    public List<String> getAttackItems() {
        return attackList;
    }

    static void setAttackItems(List<String> newList) {
        getInstance().attackList = newList;
    }

    public List<String> getMineItems() {
        return mineList;
    }

    static void setMineItems(List<String> newList) {
        getInstance().mineList = newList;
    }

    public List<String> getDisableUseItems() {
        return disableUseList;
    }

    static void setDisableUseItems(List<String> newList) {
        getInstance().disableUseList = newList;
    }

    public boolean getRespectIMAttacking() {
        return respectIMAttacking;
    }

    static void setRespectIMAttacking(boolean newVal) {
        getInstance().respectIMAttacking = newVal;
    }

    public boolean getRespectIMMining() {
        return respectIMMining;
    }

    static void setRespectIMMining(boolean newVal) {
        getInstance().respectIMMining = newVal;
    }

    public BalanceMode getMode() {
        return mode;
    }

    public static void setMode(BalanceMode mode) {
        getInstance().mode = mode;
    }

    public double getDualDamageFactor() {
        return dualDamageFactor;
    }

    public static void setDualDamageFactor(double dualFactor) {
        getInstance().dualDamageFactor = dualFactor;
    }

    public double getTwoHandedDamageFactor() {
        return twoHandedDamageFactor;
    }

    public static void setTwoHandedDamageFactor(double twoHandedFactor) {
        getInstance().twoHandedDamageFactor = twoHandedFactor;
    }

    public double getOneHandedDamageFactor() {
        return oneHandedDamageFactor;
    }

    public static void setOneHandedDamageFactor(double oneHandedFactor) {
        getInstance().oneHandedDamageFactor = oneHandedFactor;
    }

    public double getDualSpeedFactor() {
        return dualSpeedFactor;
    }

    static void setDualSpeedFactor(double dualSpeedFactor) {
        getInstance().dualSpeedFactor = dualSpeedFactor;
    }

    public double getTwoHandedSpeedFactor() {
        return twoHandedSpeedFactor;
    }

    static void setTwoHandedSpeedFactor(double twoHandedSpeedFactor) {
        getInstance().twoHandedSpeedFactor = twoHandedSpeedFactor;
    }

    public double getOneHandedSpeedFactor() {
        return oneHandedSpeedFactor;
    }

    static void setOneHandedSpeedFactor(double oneHandedSpeedFactor) {
        getInstance().oneHandedSpeedFactor = oneHandedSpeedFactor;
    }

    //array of damage and speed values
    public double[] getValues() {
        // Damage comes first, then speed, each as dual, one-handed, two-handed. onBalanceReceived
        // reads indexes 0 to 5 in this same order, so the defaults give {0.8, 1.0, 1.2, 0.8, 1.0,
        // 1.2}.
        return new double[]{
                dualDamageFactor, oneHandedDamageFactor, twoHandedDamageFactor,
                dualSpeedFactor, oneHandedSpeedFactor, twoHandedSpeedFactor
        };
    }

    //apply received damage and speed values to the server config
    public static void onBalanceReceived(BalancePacket payload) {
        // Needs at least six values and a non-null SERVER_INSTANCE. A shorter array throws
        // ArrayIndexOutOfBoundsException partway through, leaving the fields before it already
        // overwritten.
        double[] values = payload.getValues();
        SERVER_INSTANCE.dualDamageFactor = values[0];
        SERVER_INSTANCE.oneHandedDamageFactor = values[1];
        SERVER_INSTANCE.twoHandedDamageFactor = values[2];
        SERVER_INSTANCE.dualSpeedFactor = values[3];
        SERVER_INSTANCE.oneHandedSpeedFactor = values[4];
        SERVER_INSTANCE.twoHandedSpeedFactor = values[5];
    }

    //list to set for faster accesses
    public static Set<class_2960> getSetFromList(List<String> list) {
        // A concurrent key set allows reads and writes from several threads. Each string is
        // lowercased, as the error supplier reads it, then converted with class_2960.method_60654,
        // and duplicates collapse to one entry.
        Set<class_2960> set = ConcurrentHashMap.newKeySet();
        for (String name : list) {
            set.add(class_2960.method_60654(name.toLowerCase()));
        }
        return set;
    }

    //tells the client which server instance to use
    public static void onConfigReceived(ConfigPacket payload) {
        // Replaces any earlier server config; the lists in the held instance are then extended by
        // onListReceived.
        setServerInstance(payload.getHeldInstance());
    }

    //sets up error display functionality
    private static class ErrorSupplier implements Function<String, Optional<class_2561>> {

        @Override
        public Optional<class_2561> apply(String entry) {
            // Lowercasing first means "Minecraft:Stone" is checked as "minecraft:stone".
            entry = entry.toLowerCase();
            // The first and last colon differ only when there are two or more, so "a:b:c" gives
            // code 1.
            if(entry.indexOf(':') != entry.lastIndexOf(':')) {
                return Optional.of(class_2561.method_43470("Enter a valid item TYPE! error code: 1"));
            }
            // With no colon, indexOf gives -1, so the whole entry becomes the name. Characters
            // other than lowercase letters, digits, slash, dot, underscore and hyphen are
            // stripped.
            String name = entry.substring(entry.indexOf(':') + 1).replaceAll("[^a-z0-9/._-]", "");
            // An entry with no colon and only allowed characters, such as "stone", equals name and
            // goes straight to the registry check.
            if(!entry.equals(name)) {
                // With no colon, a mismatch can only come from a stripped character, so "st one"
                // gives code 2.
                if (entry.indexOf(':') == -1) {
                    return Optional.of(class_2561.method_43470("Enter a valid item TYPE! error code: 2"));
                }
                // The namespace part allows no slash, so "my/mod:stone" rebuilds as "mymod:stone"
                // and gives code 3, while "minecraft:stone" rebuilds unchanged and passes.
                String namespace = entry.substring(0, entry.indexOf(':')).replaceAll("[^a-z0-9._-]", "");
                if (!(entry.equals(namespace + ":" + name))) {
                    return Optional.of(class_2561.method_43470("Enter a valid item TYPE! error code: 3"));
                }
            }
            class_2960 id = class_2960.method_60654(entry);
            // A well-formed entry still fails with code 4 unless its id is among the keys of
            // class_7923.field_41178.
            if (!class_7923.field_41178.method_10235().contains(id)) {
                return Optional.of(class_2561.method_43470("Enter a valid item TYPE! error code: 4"));
            }
            // An empty Optional means the entry is accepted.
            return Optional.empty();
        }
    }

    //validates entered item ids
    static Function<String, Optional<class_2561>> getErrorSupplier() {
        // The supplier keeps no state, so any instance can be reused for every entry.
        return new ErrorSupplier();
    }

    //access to default item list
    static List<String> getDef() { return def; }

    //access to use list
    public static List<String> getDefUseList() { return defUseList; }

    //weak weapon permissions
    public boolean[] getAllowWeakConfig() { return allowWeakConfig; }
    /**
     * With the default four-flag array, i must be 0 to 3; otherwise ArrayIndexOutOfBoundsException
     * is thrown.
     */
    public boolean getAllowWeakConfig(int i) { return allowWeakConfig[i]; }

    //remove the server instance when disconnected
    public static void disconnect() {
        // After this, getServerInstance returns null until the next ConfigPacket arrives.
        // listState is left unchanged.
        if(SERVER_INSTANCE != null) SERVER_INSTANCE = null;
    }


    /**
     * Static and kept between calls, so one list may span several packets. It moves on only when
     * an empty entry arrives.
     */
    private static ListState listState = ListState.ATTACK;
    //processes each of the lists according to their corresponding process
    public static void onListReceived(ListPacket listPacket) {
        // For entries ["a:x", "", "b:y", "", "def", ""], a:x goes to attackList and b:y to
        // mineList. "def" adds the 18 default use-disabled ids, and the last empty entry returns
        // the state to ATTACK for the next batch.
        List<String> list = listPacket.getList();
        for (String entry : list) {
            switch (listState) {
                case ATTACK -> {
                    // Empty strings act only as separators and are never stored.
                    if(entry.isEmpty()) listState = ListState.MINE;
                    else SERVER_INSTANCE.attackList.add(entry);
                }
                case MINE -> {
                    if(entry.isEmpty()) listState = ListState.USE_DISABLED;
                    else SERVER_INSTANCE.mineList.add(entry);
                }
                // Only this section expands "def"; in the attack or mine section, "def" is stored
                // as the literal text.
                case USE_DISABLED -> {
                    if(entry.isEmpty()) listState = ListState.ATTACK;
                    else if(entry.equals("def")) SERVER_INSTANCE.disableUseList.addAll(defUseList);
                    else SERVER_INSTANCE.disableUseList.add(entry);
                }
            }
        }
    }

    //used to determine each of the different lists
    private enum ListState {
        /**
         * Entries move through these in declared order, wrapping from USE_DISABLED back to ATTACK.
         */
        ATTACK, MINE, USE_DISABLED
    }

}
