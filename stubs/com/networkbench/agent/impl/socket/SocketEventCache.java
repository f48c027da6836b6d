// Stand-in for the NetworkBench APM agent's socket event cache (used by NativeDCJNILib): plain maps, every host accepted.
package com.networkbench.agent.impl.socket;

import com.networkbench.agent.impl.tracing.SocketEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketEventCache {

    private static final Map<Integer, SocketEvent> pendingConnects = new ConcurrentHashMap<Integer, SocketEvent>();
    private static final Map<SocketEventKey, SocketEvent> eventCache = new ConcurrentHashMap<SocketEventKey, SocketEvent>();

    public static Map<Integer, SocketEvent> getPendingConnects() {
        return pendingConnects;
    }

    public static Map<SocketEventKey, SocketEvent> getEventCache() {
        return eventCache;
    }

    public static boolean acceptsDnsHost(String host) {
        return true;
    }

    public static boolean acceptsHost(String host) {
        return true;
    }
}
