/*
 * Offhand-flag hooks whose defaults store nothing and always return false.
 */
package eva.sdw.access;

public interface LivingEntityAccess {
    default boolean offhand(boolean isOffHand){
        return false;
    }

    default boolean isOffhand(){
        return false;
    }
}
