// Stand-in for the NetworkBench APM agent's socket event types (used by NativeDCJNILib; the native codes behind the order are not known).
package com.networkbench.agent.impl.socket;

public enum SocketType {
    SOCKET_CONNECT, SOCKET_DNS, SOCKET_SSL, SOCKET_WRITE, SOCKET_CONNECT_JAVA
}
