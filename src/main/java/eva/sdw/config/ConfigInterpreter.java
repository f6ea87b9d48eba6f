/*
 * Decides whether a stack counts as an empty-hand, attacking, mining or use-restricted item, and
 * scales damage and attack refresh by how the hands are loaded. Each decision reads two config
 * slots, the server copy at 0 when present and the local config at 1, and weighs them using the
 * server's allow-weak flags. Item-name lists from each slot are resolved into per-slot item sets
 * by initSetCheckables and the update methods, and checkList reads those sets during checks.
 * setServer must swap the server slot before that slot's sets are rebuilt, because the rebuild
 * reads the slot's lists.
 */
package eva.sdw.config;

import eva.sdw.config.enums.Handy;
import eva.sdw.config.enums.ItemCat;
import eva.sdw.util.OffhandAttributes;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.tag.convention.v2.ConventionalItemTags;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_7923;

public class ConfigInterpreter {

    /**
     * The server slot follows the server config that the client holds now (see setServer); the
     * local config object is never replaced.
     */
    private static final SimplyDualWieldingConfig[] INSTANCE = {SimplyDualWieldingConfig.getServerInstance(), SimplyDualWieldingConfig.getInstance()};
    /**
     * The server config's flags, all true when no server config exists. Index 0 is the empty
     * hand, 1 attack, 2 mine and 3 use, in the order the config screen shows them.
     */
    private static boolean[] allowWeak = {true, true, true, true};

    /**
     * Passing null drops the server copy. After that every check uses only the local slot, and
     * allowWeak goes back to all true.
     */
    static void setServer(final SimplyDualWieldingConfig serverConfig){
        INSTANCE[0] = serverConfig;
        allowWeak = serverConfig != null ? serverConfig.getAllowWeakConfig() : new boolean[]{true, true, true, true};
    }

    /**
     * With isServer true, the server slot must already hold a config, because its lists are read
     * without a null check. The name map is built once and shared by all three rebuilds.
     */
    static void initSetCheckables(final boolean isServer){
        final Map<String, class_2960> ITEM_NAME_REGISTRY = SimplyDualWieldingConfig.registerItems();
        updateAttackCheckables(isServer, ITEM_NAME_REGISTRY);
        updateMineCheckables(isServer, ITEM_NAME_REGISTRY);
        updateUseCheckables(isServer, ITEM_NAME_REGISTRY);
    }

    @SuppressWarnings("unchecked")
    private static final Set<class_1792>[] attackCheckables = new HashSet[]{new HashSet<>(), new HashSet<>()};
    @SuppressWarnings("unchecked")
    private static final Set<class_1792>[] mineCheckables = new HashSet[]{new HashSet<>(), new HashSet<>()};

    @SuppressWarnings("unchecked")
    private static final Set<class_1792>[] useCheckables = new HashSet[]{new HashSet<>(), new HashSet<>()};

    static void setCheckables(List<String> names, Set<class_1792> checkables, Map<String, class_2960> ITEM_NAME_REGISTRY){
        // The set is cleared first, so a rebuild drops items that are no longer listed, and
        // duplicate names collapse to one entry.
        checkables.clear();
        for(String name : names){
            class_2960 key;
            // A name found in the map is looked up through its mapped key; any other name is
            // parsed directly with class_2960.method_12829.
            if(ITEM_NAME_REGISTRY.containsKey(name)){
                key = ITEM_NAME_REGISTRY.get(name);
            } else {
                key = class_2960.method_12829(name);
            }
            checkables.add(class_7923.field_41178.method_63535(key));
        }
    }

    static void updateAttackCheckables(final boolean isServer, Map<String, class_2960> ITEM_NAME_REGISTRY){
        int i = isServer ? 0 : 1;
        setCheckables(INSTANCE[i].getAttackItems(), attackCheckables[i], ITEM_NAME_REGISTRY);
    }

    static void updateMineCheckables(final boolean isServer, Map<String, class_2960> ITEM_NAME_REGISTRY){
        int i = isServer ? 0 : 1;
        setCheckables(INSTANCE[i].getMineItems(), mineCheckables[i], ITEM_NAME_REGISTRY);
    }

    static void updateUseCheckables(final boolean isServer, Map<String, class_2960> ITEM_NAME_REGISTRY){
        int i = isServer ? 0 : 1;
        setCheckables(INSTANCE[i].getDisableUseItems(), useCheckables[i], ITEM_NAME_REGISTRY);
    }

    public static boolean checkEmpty(final class_1799 stack){
        if (stack.method_7960()){
            // The server's answer stands when it is false or when weak config for this case is
            // off; otherwise the local choice decides. A stack that is not method_7960 always
            // gives false.
            if(checkServer() && (!INSTANCE[0].getEmpty() || !allowWeak[0])){
                return INSTANCE[0].getEmpty();
            } else {
                return INSTANCE[1].getEmpty();
            }
        }
        return false;
    }

    public static boolean checkAttacker(final class_1799 stack){
        return checker(stack, 0);
    }

    public static boolean checkMiner(final class_1799 stack){
        return checker(stack, 1);
    }

    /**
     * ind 0 is attack and ind 1 is mine; their allow-weak flags are ind + 1. The server is checked
     * first when present, and lim 1 skips the local config. The local config can only turn off an
     * item the server allows, never allow one it denies.
     */
    private static boolean checker(final class_1799 stack, int ind){
        if (stack.method_7960()) return false;
        int i = 1;
        boolean[] comp = {false, false};
        if(checkServer()){
            i = 0;
        }
        // lim 1 stops the loop after the server slot. With no server, i starts at 1, so only the
        // local slot is checked.
        int lim = checkServer() && !allowWeak[ind + 1] ? 1 : 2;
        for (; i < lim; i++){
            ItemCat[] cat = {INSTANCE[i].getAttacks(), INSTANCE[i].getMines()};
            // A null category gives false, and BLACKLIST passes any item missing from that slot's
            // set.
            comp[i] = switch(cat[ind]) {
                case null -> false;
                case ALL -> true;
                case TOOLS -> stack.method_31573(ConventionalItemTags.MINING_TOOL_TOOLS) || stack.method_31573(class_3489.field_42612);
                case WEAPONS -> stack.method_31573(ConventionalItemTags.MELEE_WEAPON_TOOLS);
                case TOOLS_AND_WEAPONS -> stack.method_31573(ConventionalItemTags.MINING_TOOL_TOOLS) || stack.method_31573(ConventionalItemTags.MELEE_WEAPON_TOOLS);
                case NONE -> false;
                case BLACKLIST -> !checkList(ind, i, stack.method_7909());
                case WHITELIST -> checkList(ind, i, stack.method_7909());
            };
        }
        // Example: server ALL, local NONE and allowWeak[1] true give comp {true, false}, so the
        // condition fails and comp[1], false, is returned. With server NONE, comp[0], false, is
        // returned whatever the local config says.
        if(checkServer() && (!comp[0] || !allowWeak[ind + 1])){
            return comp[0];
        }
        return comp[1];
    }

    public static boolean checkUseRestricted(final class_1799 stack, final boolean sneaking){
        if (stack.method_7960()) return false;
        int i = 1;
        boolean[] comp = {false, false};
        if(checkServer()){
            i = 0;
        }
        // This reads the server's allow-weak flag 3 directly rather than the cached allowWeak
        // array.
        int lim = checkServer() && !INSTANCE[0].getAllowWeakConfig(3) ? 1 : 2;
        for (; i < lim; i++ ){
            comp[i] = switch(INSTANCE[i].getRestrictUse()) {
                case ALWAYS -> checkList(2, i, stack.method_7909());
                case SNEAKING_ONLY -> sneaking && checkList(2, i, stack.method_7909());
                case NOT_SNEAKING -> !sneaking && checkList(2, i, stack.method_7909());
                case NEVER -> false;
            };
        }
        // This works the other way from checker: a server restriction always holds, and the local
        // config can only add one. Example: server NEVER and local ALWAYS with the item listed,
        // with flag 3 on, give comp {false, true}, so true is returned.
        if (checkServer() && (comp[0] || !INSTANCE[0].getAllowWeakConfig(3))){
            return comp[0];
        }
        return comp[1];
    }

    private static boolean checkList(int w, int i, class_1792 item) {
        Set<class_1792> set = switch(w){
            case 0 -> attackCheckables[i];
            case 1 -> mineCheckables[i];
            case 2 -> useCheckables[i];
            // Any other w gets a new empty set, so the lookup gives false.
            default -> ConcurrentHashMap.newKeySet();
        };
        return set.contains(item);
    }

    private static boolean checkServer(){
        return INSTANCE[0] != null;
    }

    public static float modifyDamage(float damage, final class_1657 player){
        // the offhand flag is reset for the lookup and restored before every return
        boolean offhand = player.offhand(false);
        class_1268 hand = offhand ? class_1268.field_5810 : class_1268.field_5808;
        // The hand is chosen from the offhand flag. If that hand's stack is method_7960, damage
        // comes back unchanged.
        if(player.method_5998(hand).method_7960()){
            player.offhand(offhand);
            return damage;
        }
        // The balance mode and values come from the server slot when one is present, otherwise
        // from the local slot.
        int i = 1;
        if(checkServer()){
            i = 0;
        }
        boolean[] handy = handsWithMappedModifiers(player);
        if(!handy[0] && !handy[1]){
            player.offhand(offhand);
            return damage;
        }
        Handy handed;
        // When both hands carry mapped modifiers the result is DUAL; otherwise the other hand's
        // stack picks TWO_HAND when it is method_7960 and ONE_HAND when it is not.
        if (handy[0] && handy[1]){
            handed = Handy.DUAL;
        } else {
            if (player.method_5998(hand == class_1268.field_5808 ? class_1268.field_5810 : class_1268.field_5808).method_7960()) {
                handed = Handy.TWO_HAND;
            } else {
                handed = Handy.ONE_HAND;
            }
        }
        double[] vals = switch (INSTANCE[i].getMode()) {
            case PRETTY_MUCH_BALANCED -> new double[]{0.8, 1.0, 1.2};
            case CUSTOM_BALANCE -> INSTANCE[i].getValues();
            default -> new double[]{1.0, 1.0, 1.0};
        };
        // vals is indexed by Handy ordinal: under PRETTY_MUCH_BALANCED, ordinal 0 turns 10 damage
        // into 8 and ordinal 2 turns it into 12.
        damage *= (float)vals[handed.ordinal()];
        player.offhand(offhand);
        return damage;
    }

    public static float modifyASpd(float refreshRate, final class_1657 player, final class_1268 hand){
        // Unlike modifyDamage, the hand is passed in rather than read from the offhand flag; the
        // rest of the choice is the same.
        if(player.method_5998(hand).method_7960()){
            return refreshRate;
        }
        int i = 1;
        if(checkServer()){
            i = 0;
        }
        boolean[] handy = handsWithMappedModifiers(player);
        if(!handy[0] && !handy[1]){
            return refreshRate;
        }
        Handy handed;
        if (handy[0] && handy[1]){
            handed = Handy.DUAL;
        } else {
            if (player.method_5998(hand == class_1268.field_5808 ? class_1268.field_5810 : class_1268.field_5808).method_7960()) {
                handed = Handy.TWO_HAND;
            } else {
                handed = Handy.ONE_HAND;
            }
        }
        double[] vals = switch (INSTANCE[i].getMode()) {
            case PRETTY_MUCH_BALANCED -> new double[]{0.8, 1.0, 1.2};
            case CUSTOM_BALANCE -> INSTANCE[i].getValues();
            default -> new double[]{1.0, 1.0, 1.0};
        };
        // The index is shifted by 3, so a six-value custom array uses entries 3 to 5 for speed,
        // while a three-value array wraps to the same entry as damage. Example: the preset at
        // ordinal 0 gives 1.0 / 0.8 = 1.25.
        refreshRate /= (float) vals[(handed.ordinal() + 3) % vals.length];
        return refreshRate;
    }

    private static boolean[] handsWithMappedModifiers(class_1657 player){
        boolean[] handy={false, false};
        for(class_1268 handType : class_1268.values()){
            // Each stack's modifiers for slot class_1304.field_6173 are visited. A hand is marked
            // once any modifier's attribute is a key of OffhandAttributes.MAPPED_ATTRIBUTES, and
            // later modifiers cannot unmark it. The result is indexed by class_1268 ordinal.
            player.method_5998(handType).method_57354(class_1304.field_6173, (holder, modifier) -> {
                if (handy[handType.ordinal()]) return;
                handy[handType.ordinal()] = OffhandAttributes.MAPPED_ATTRIBUTES.containsKey(holder);
            });
        }
        return handy;
    }
}
