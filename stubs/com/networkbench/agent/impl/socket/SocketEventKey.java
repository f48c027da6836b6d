// Stand-in for the NetworkBench APM agent's socket event cache key (used by NativeDCJNILib): equal for the same type and host.
package com.networkbench.agent.impl.socket;

import java.util.Objects;

public class SocketEventKey {

    private final SocketType type;
    private final String host;

    public SocketEventKey(SocketType type, String host) {
        this.type = type;
        this.host = host;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SocketEventKey && ((SocketEventKey) o).type == type
                && Objects.equals(((SocketEventKey) o).host, host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, host);
    }
}
