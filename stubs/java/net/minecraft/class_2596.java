// Stand-in for Minecraft's packet.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_2596<T> {
    class_9145<? extends class_2596<T>> method_65080();

    void method_65081(T listener);

    /**
     * A codec from the packet's own write method and its reading constructor.
     */
    static <B, V extends class_2596<?>> class_9139<B, V> method_56443(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(value, buf);
            }
        };
    }
}
