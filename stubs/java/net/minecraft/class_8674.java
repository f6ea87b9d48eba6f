// Stand-in for Minecraft's client configuration network handler: the client end of a stand-in connection.
package net.minecraft;

public class class_8674 {
    private final class_310 client;

    public class_8674(class_310 client) {
        this.client = client;
    }

    public class_310 client() {
        return client;
    }
}
