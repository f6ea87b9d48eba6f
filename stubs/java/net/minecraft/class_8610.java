// Stand-in for Minecraft's server configuration network handler: the server end of a stand-in connection to a client in this process.
package net.minecraft;

public class class_8610 {
    private final class_8674 client;

    public class_8610(class_8674 client) {
        this.client = client;
    }

    public class_8674 client() {
        return client;
    }
}
