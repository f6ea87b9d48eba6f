/*
 * Builds the mod's settings screen on Cloth Config and exposes it to Mod Menu. Mod Menu calls
 * getModConfigScreenFactory, whose lambda runs builder() anew each time the screen opens, then
 * attaches the parent screen and builds it. builder() reads three things: the client config
 * instance, an optional server instance and an item-name map. When a server instance exists it
 * adds display-only server categories first. It always adds four editable client categories. Each
 * editable entry's save consumer pushes its value into a static setter on
 * SimplyDualWieldingConfig. JsonConfigHelper.writeToConfig, set as the saving runnable, then
 * writes the result out.
 */
package eva.sdw.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import eva.sdw.config.enums.BalanceMode;
import eva.sdw.config.enums.ConditionalBehavior;
import eva.sdw.config.enums.ItemCat;

import java.util.Map;

import me.shedaniel.clothconfig2.api.ConfigBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Implements Mod Menu's API so that Mod Menu can get a screen factory from it. The class keeps no
 * fields; all state lives in SimplyDualWieldingConfig and is read again on every build.
 */
public class SimplyDualWieldingConfigScreen implements ModMenuApi {


    
    /**
     * Returns a ConfigBuilder that is configured but not yet built, so the caller still sets the
     * parent screen and calls build(). Categories appear in the order they are created here:
     * server options, server lists and server factors (when present), then client options, lists
     * and factors.
     */
    public static ConfigBuilder builder() {
        // setEditable(true) lets the user change entries. On save, Cloth Config runs every entry's
        // save consumer before this saving runnable, so writeToConfig sees the values already
        // pushed through the setters.
        ConfigBuilder builder = ConfigBuilder.create()
                .setTitle(class_2561.method_43471("config.sdw.title"))
                .setSavingRunnable(JsonConfigHelper::writeToConfig)
                .setEditable(true);
        // The client instance supplies the starting value of every editable entry.
        SimplyDualWieldingConfig INSTANCE = SimplyDualWieldingConfig.getInstance();
        // May be null, and the null check below treats that as "no server section". When it is
        // present, its values are only displayed.
        SimplyDualWieldingConfig SERVER_INSTANCE = SimplyDualWieldingConfig.getServerInstance();
        // One map is shared by the three list entries' error suppliers and their save consumers.
        // Cell validation and saving therefore check names against the same table.
        Map<String, class_2960> ITEM_NAME_REGISTRY = SimplyDualWieldingConfig.registerItems();
        // Server entries get no default value and no save consumer, so edits to them are
        // discarded. The getAllowWeakConfig toggles with indices 0 to 3 are interleaved by
        // position. Index 0 follows the empty toggle, 1 follows weapons, 2 follows mining and 3
        // follows use. The balance selector has no toggle after it. If another paired entry is
        // added, the index sequence has to be kept in step with it.
        if (SERVER_INSTANCE != null) {
            // Server settings are shown for reference only; they have no save consumers

            builder.getOrCreateCategory(class_2561.method_43471("config.sdw.server"))
                    .addEntry(builder.entryBuilder()
                            .startBooleanToggle(class_2561.method_43471("config.sdw.options.empty"), SERVER_INSTANCE.getEmpty())
                            .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                            .build())
                    .addEntry(builder.entryBuilder()
                            .startBooleanToggle(class_2561.method_43471("config.sdw.server.weak"), SERVER_INSTANCE.getAllowWeakConfig(0))
                            .build())
                    .addEntry(builder.entryBuilder()
                            .startEnumSelector(class_2561.method_43471("config.sdw.options.weapons"), ItemCat.class, SERVER_INSTANCE.getAttacks())
                            .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                            .build())
                    .addEntry(builder.entryBuilder()
                            .startBooleanToggle(class_2561.method_43471("config.sdw.server.weak"), SERVER_INSTANCE.getAllowWeakConfig(1))
                            .build())
                    .addEntry(builder.entryBuilder()
                            .startEnumSelector(class_2561.method_43471("config.sdw.options.mining"), ItemCat.class, SERVER_INSTANCE.getMines())
                            .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                            .build())
                    .addEntry(builder.entryBuilder()
                            .startBooleanToggle(class_2561.method_43471("config.sdw.server.weak"), SERVER_INSTANCE.getAllowWeakConfig(2))
                            .build())
                    .addEntry(builder.entryBuilder()
                            .startEnumSelector(class_2561.method_43471("config.sdw.options.use"), ConditionalBehavior.class, SERVER_INSTANCE.getRestrictUse())
                            .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                            .build())
                    .addEntry(builder.entryBuilder()
                            .startBooleanToggle(class_2561.method_43471("config.sdw.server.weak"), SERVER_INSTANCE.getAllowWeakConfig(3))
                            .build())
                    .addEntry(builder.entryBuilder()
                            .startEnumSelector(class_2561.method_43471("config.sdw.options.balance"), BalanceMode.class, SERVER_INSTANCE.getMode())
                            .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                            .build());

            // Server item lists are shown with only a warning tooltip. Unlike the client lists
            // below, they set no cell error supplier, no insert or delete button flags and no
            // default.
            builder.getOrCreateCategory(class_2561.method_43471("config.sdw.server.lists"))
                    .addEntry(builder.entryBuilder()
                            .startStrList(class_2561.method_43471("config.sdw.lists.attack"), SERVER_INSTANCE.getAttackItems())
                            .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                            .build())
                    .addEntry(builder.entryBuilder()
                            .startStrList(class_2561.method_43471("config.sdw.lists.mine"), SERVER_INSTANCE.getMineItems())
                            .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                            .build())
                    .addEntry(builder.entryBuilder()
                            .startStrList(class_2561.method_43471("config.sdw.lists.use"), SERVER_INSTANCE.getDisableUseItems())
                            .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                            .build());

            // The server factor category is added only when the server mode is CUSTOM_BALANCE. For
            // any other mode the server's factor values are not shown at all. The client factor
            // category further down is added whatever the client mode is.
            if (SERVER_INSTANCE.getMode() == BalanceMode.CUSTOM_BALANCE) {
                // Six double fields mirror the client factor entries in the same order: dual,
                // one-handed and two-handed damage, then the same three for speed.
                builder.getOrCreateCategory(class_2561.method_43471("config.sdw.server.factors"))
                        .addEntry(builder.entryBuilder()
                                .startDoubleField(class_2561.method_43471("config.sdw.factor.dual.dmg"), SERVER_INSTANCE.getDualDamageFactor())
                                .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                                .build())
                        .addEntry(builder.entryBuilder()
                                .startDoubleField(class_2561.method_43471("config.sdw.factor.one.dmg"), SERVER_INSTANCE.getOneHandedDamageFactor())
                                .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                                .build())
                        .addEntry(builder.entryBuilder()
                                .startDoubleField(class_2561.method_43471("config.sdw.factor.two.dmg"), SERVER_INSTANCE.getTwoHandedDamageFactor())
                                .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                                .build())
                        .addEntry(builder.entryBuilder()
                                .startDoubleField(class_2561.method_43471("config.sdw.factor.dual.spd"), SERVER_INSTANCE.getDualSpeedFactor())
                                .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                                .build())
                        .addEntry(builder.entryBuilder()
                                .startDoubleField(class_2561.method_43471("config.sdw.factor.one.spd"), SERVER_INSTANCE.getOneHandedSpeedFactor())
                                .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                                .build())
                        .addEntry(builder.entryBuilder()
                                .startDoubleField(class_2561.method_43471("config.sdw.factor.two.spd"), SERVER_INSTANCE.getTwoHandedSpeedFactor())
                                .setTooltip(class_2561.method_43471("config.sdw.server.warn"))
                                .build());
            }

        }

        // Every client option has a default value that the reset button restores. The defaults are
        // false for empty, ALL for weapons and for mining, SNEAKING_ONLY for use, and
        // PRETTY_MUCH_BALANCED for balance. Each save consumer is a static method reference, so
        // values go straight into the shared config rather than into the INSTANCE local.
        builder.getOrCreateCategory(class_2561.method_43471("config.sdw.options"))
                .addEntry(builder.entryBuilder()
                        .startBooleanToggle(class_2561.method_43471("config.sdw.options.empty"), INSTANCE.getEmpty())
                        .setDefaultValue(false)
                        .setTooltip(class_2561.method_43471("config.sdw.options.empty.tooltip"))
                        .setSaveConsumer(SimplyDualWieldingConfig::setEmpty)
                        .build()
                )
                .addEntry(builder.entryBuilder()
                        .startEnumSelector(class_2561.method_43471("config.sdw.options.weapons"), ItemCat.class, INSTANCE.getAttacks())
                        .setDefaultValue(ItemCat.ALL)
                        .setSaveConsumer(SimplyDualWieldingConfig::setAttacks)
                        .build())
                .addEntry(builder.entryBuilder()
                        .startEnumSelector(class_2561.method_43471("config.sdw.options.mining"), ItemCat.class, INSTANCE.getMines())
                        .setDefaultValue(ItemCat.ALL)
                        .setSaveConsumer(SimplyDualWieldingConfig::setMines)
                        .build())
                .addEntry(builder.entryBuilder()
                        .startEnumSelector(class_2561.method_43471("config.sdw.options.use"), ConditionalBehavior.class, INSTANCE.getRestrictUse())
                        .setDefaultValue(ConditionalBehavior.SNEAKING_ONLY)
                        .setTooltip(class_2561.method_43471("config.sdw.options.use.tooltip"))
                        .setSaveConsumer(SimplyDualWieldingConfig::setRestrictUse)
                        .build())
                .addEntry(builder.entryBuilder()
                        .startEnumSelector(class_2561.method_43471("config.sdw.options.balance"), BalanceMode.class, INSTANCE.getMode())
                        .setDefaultValue(BalanceMode.PRETTY_MUCH_BALANCED)
                        .setSaveConsumer(SimplyDualWieldingConfig::setMode)
                        .setTooltip(class_2561.method_43471("config.sdw.options.balance.tooltip"))
                        .build());

        // Each list entry gets its own ErrorSupplier, but all of them wrap the same map, so each
        // typed cell is checked against it. The save consumers are lambdas because the setters
        // also need that map. The attack and mine lists reset to getDef(), while the use list
        // resets to getDefUseList().
        builder.getOrCreateCategory(class_2561.method_43471("config.sdw.lists"))
                .addEntry(builder.entryBuilder()
                        .startStrList(class_2561.method_43471("config.sdw.lists.attack"), INSTANCE.getAttackItems())
                        .setInsertButtonEnabled(true)
                        .setDeleteButtonEnabled(true)
                        .setTooltip(class_2561.method_43471("config.sdw.lists.tooltip"))
                        .setCellErrorSupplier(new SimplyDualWieldingConfig.ErrorSupplier(ITEM_NAME_REGISTRY))
                        .setDefaultValue(SimplyDualWieldingConfig.getDef())
                        .setSaveConsumer(value -> SimplyDualWieldingConfig.setAttackItems(value, ITEM_NAME_REGISTRY))
                        .build())
                .addEntry(builder.entryBuilder()
                        .startStrList(class_2561.method_43471("config.sdw.lists.mine"), INSTANCE.getMineItems())
                        .setInsertButtonEnabled(true)
                        .setDeleteButtonEnabled(true)
                        .setTooltip(class_2561.method_43471("config.sdw.lists.tooltip"))
                        .setCellErrorSupplier(new SimplyDualWieldingConfig.ErrorSupplier(ITEM_NAME_REGISTRY))
                        .setDefaultValue(SimplyDualWieldingConfig.getDef())
                        .setSaveConsumer(value -> SimplyDualWieldingConfig.setMineItems(value, ITEM_NAME_REGISTRY))
                        .build())
                .addEntry(builder.entryBuilder()
                        .startStrList(class_2561.method_43471("config.sdw.lists.use"), INSTANCE.getDisableUseItems())
                        .setInsertButtonEnabled(true)
                        .setDeleteButtonEnabled(true)
                        .setTooltip(class_2561.method_43471("config.sdw.lists.tooltip"))
                        .setCellErrorSupplier(new SimplyDualWieldingConfig.ErrorSupplier(ITEM_NAME_REGISTRY))
                        .setDefaultValue(SimplyDualWieldingConfig.getDefUseList())
                        .setSaveConsumer(value -> SimplyDualWieldingConfig.setDisableUseItems(value, ITEM_NAME_REGISTRY))
                        .build());

        // Client factors are always shown. Defaults follow one pattern for damage and speed alike:
        // 0.8 for dual wielding, 1.0 for one-handed and 1.2 for two-handed. Cloth Config's double
        // field accepts only parseable numbers, and nothing here sets minimum or maximum bounds.
        builder.getOrCreateCategory(class_2561.method_43471("config.sdw.factor"))
                .addEntry(builder.entryBuilder()
                        .startDoubleField(class_2561.method_43471("config.sdw.factor.dual.dmg"), INSTANCE.getDualDamageFactor())
                        .setSaveConsumer(SimplyDualWieldingConfig::setDualDamageFactor)
                        .setDefaultValue(0.8)
                        .setTooltip(class_2561.method_43471("config.sdw.factor.dual.dmg.tooltip"))
                        .build())
                .addEntry(builder.entryBuilder()
                        .startDoubleField(class_2561.method_43471("config.sdw.factor.one.dmg"), INSTANCE.getOneHandedDamageFactor())
                        .setSaveConsumer(SimplyDualWieldingConfig::setOneHandedDamageFactor)
                        .setDefaultValue(1.0)
                        .setTooltip(class_2561.method_43471("config.sdw.factor.one.dmg.tooltip"))
                        .build())
                .addEntry(builder.entryBuilder()
                        .startDoubleField(class_2561.method_43471("config.sdw.factor.two.dmg"), INSTANCE.getTwoHandedDamageFactor())
                        .setSaveConsumer(SimplyDualWieldingConfig::setTwoHandedDamageFactor)
                        .setDefaultValue(1.2)
                        .setTooltip(class_2561.method_43471("config.sdw.factor.two.dmg.tooltip"))
                        .build())
                .addEntry(builder.entryBuilder()
                        .startDoubleField(class_2561.method_43471("config.sdw.factor.dual.spd"), INSTANCE.getDualSpeedFactor())
                        .setSaveConsumer(SimplyDualWieldingConfig::setDualSpeedFactor)
                        .setDefaultValue(0.8)
                        .setTooltip(class_2561.method_43471("config.sdw.factor.dual.spd.tooltip"))
                        .build())
                .addEntry(builder.entryBuilder()
                        .startDoubleField(class_2561.method_43471("config.sdw.factor.one.spd"), INSTANCE.getOneHandedSpeedFactor())
                        .setSaveConsumer(SimplyDualWieldingConfig::setOneHandedSpeedFactor)
                        .setDefaultValue(1.0)
                        .setTooltip(class_2561.method_43471("config.sdw.factor.one.spd.tooltip"))
                        .build())
                .addEntry(builder.entryBuilder()
                        .startDoubleField(class_2561.method_43471("config.sdw.factor.two.spd"), INSTANCE.getTwoHandedSpeedFactor())
                        .setSaveConsumer(SimplyDualWieldingConfig::setTwoHandedSpeedFactor)
                        .setDefaultValue(1.2)
                        .setTooltip(class_2561.method_43471("config.sdw.factor.two.spd.tooltip"))
                        .build());
        // No parent screen is set yet; getModConfigScreenFactory supplies it.
        return builder;
    }

    /**
     * The factory is evaluated lazily. Because builder() runs inside the lambda, each opening
     * reads the current client values, the current server instance and a fresh item map, rather
     * than a snapshot taken at startup.
     */
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the screen it is opened from as parent, so closing the config screen
        // returns there.
        return parent -> builder().setParentScreen(parent).build();
    }
}
