/*
 * Offhanded-flag accessors whose defaults ignore the value and return false.
 */
package eva.sdw.access;

public interface ServerboundPacketAccess {
    default void setOffhanded(boolean offhanded){}
    default boolean getOffhanded(){return false;}
}
