/*
 * Loads a native library and polls socket events it collects on a background thread, filing them
 * into SocketEventCache by event type and host. Host-less events matter only when they are writes:
 * a write completes a connect that was parked earlier under the same fd. DNS, SSL and connect
 * events that carry a host are stored when the cache's host filters accept them. Connects with
 * error number 115 are parked in the pending map by fd until such a write arrives. Connects that
 * fall inside the time span of a Java-level connect to the same host are dropped.
 */
package com.networkbench.agent.impl.instrumentation;

import com.networkbench.agent.impl.logging.AgentLog;
import com.networkbench.agent.impl.logging.AgentLogManager;
import com.networkbench.agent.impl.socket.SocketEventCache;
import com.networkbench.agent.impl.socket.SocketEventKey;
import com.networkbench.agent.impl.socket.SocketType;
import com.networkbench.agent.impl.tracing.SocketEvent;

public class NativeDCJNILib {

    private static final AgentLog log = AgentLogManager.getAgentLog();

    static {
        // Runs once, when the class is first used, so the native methods are bound before init or
        // getSocketEvent is called.
        System.loadLibrary("nbsdc-jni1.1.0");
    }

    /**
     * The polling loop treats a null result as no pending event.
     */
    public static native SocketEvent getSocketEvent();

    public static native void init();


    @Deprecated
    void noOp() {
    }

    /**
     * Each call runs init again and starts another polling thread whose loop never exits.
     */
    public static void startSocketMonitor() {

        NativeDCJNILib.init();
        // 轮询native层采集到的socket事件
        Thread thread = new Thread() {
            public void run() {
                setName("nbsdc");
                // Events are drained with no pause while the native side keeps returning them, and
                // the thread sleeps one second only after a null. An interrupt during the sleep is
                // swallowed, so the loop keeps going.
                while (true) {
                    SocketEvent dc = getSocketEvent();
                    if (dc != null) {
                        try {
                            NativeDCJNILib.addDNSData(dc);
                        } catch (Exception e) {
                            log.error("socket monitor error, msg = " + e.getMessage());
                        }

                    } else {
                        try {
                            Thread.sleep(1000L);
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        };

        thread.start();
    }

    static void addDNSData(SocketEvent dc) {
        try {
            if (dc != null) {
                // A host that is null, empty or the literal text "null" counts as missing.
                if (dc.getHost() == null || dc.getHost().equals("null") || dc.getHost().isEmpty()) {

                    // The native type is an index into SocketType.values(); an index out of range
                    // throws, and the catch at the end of this method logs it.
                    if (SocketType.values()[dc.getSocketType()].name().equals("SOCKET_WRITE")) {

                        int fd = dc.getFd();
                        // The parked entry is removed once read, so only the first write on the
                        // same fd sets its elapsed time.
                        SocketEvent lastDC = SocketEventCache.getPendingConnects().get(fd);
                        if (lastDC != null) {
                            SocketEventCache.getPendingConnects().remove(fd);

                            // Example: a parked connect starting at 100.0 and a write at 130.5
                            // give 30.5, stored as 30 after the int cast.
                            double timeElapsed = dc.getStartTime() - lastDC.getStartTime();

                            lastDC.setTimeElapsed((int) (timeElapsed > 0 ? timeElapsed : 0));//负值按0处理
                            lastDC.setErrorNumber(0);

                            if (!isJavaConnectExist(lastDC)) {
                                SocketEventCache.getEventCache().put(new SocketEventKey(SocketType.SOCKET_CONNECT, lastDC.getHost()), lastDC);
                                log.debug("libc connect from socket_write:" + lastDC.toString());
                            }

                        }

                    }

                } else {
                    String socketType = SocketType.values()[dc.getSocketType()].name();
                    if (socketType.equals("SOCKET_DNS")) {
                        // Hosts containing "networkbench" are skipped, and the remaining hosts
                        // must also pass the cache's DNS filter.
                        if (!dc.getHost().contains("networkbench") && SocketEventCache.acceptsDnsHost(dc.getHost())) {

                            SocketEventCache.getEventCache().put(new SocketEventKey(SocketType.SOCKET_DNS, dc.getHost()), dc);
                            log.debug("dns:" + dc.toString());


                        }
                    } else if (socketType.equals("SOCKET_SSL")) {
                        if (SocketEventCache.acceptsHost(dc.getHost())) {
                            SocketEventCache.getEventCache().put(new SocketEventKey(SocketType.SOCKET_SSL, dc.getHost()), dc);
                            log.debug("ssl:" + dc.toString());
                        }
                    } else if (socketType.equals("SOCKET_CONNECT")) {
                        if (SocketEventCache.acceptsHost(dc.getHost()) && !isJavaConnectExist(dc)) {

                            // Any other error number, 0 included, stores the connect at once; with
                            // 115 the elapsed time comes later, from the first write on the same
                            // fd.
                            if (dc.getErrorNumber() != 115) {
                                SocketEventCache.getEventCache().put(new SocketEventKey(SocketType.SOCKET_CONNECT, dc.getHost()), dc);
                                log.debug("libc connect:" + dc.toString());

                            } else {
                                SocketEventCache.getPendingConnects().put(dc.getFd(), dc);
                                log.debug("errornumber 115 connect:" + dc.toString());
                            }
                        }
                    }

                }

            }

        } catch (Exception e) {
            log.error("add data from so error, msg = " + e.getMessage());
        }
    }

    private static boolean isJavaConnectExist(SocketEvent dc) {//避免重复connect

        SocketEventKey key = new SocketEventKey(SocketType.SOCKET_CONNECT_JAVA, dc.getHost());
        SocketEvent dcTemp = SocketEventCache.getEventCache().get(key);

        // Returns true only if the libc event lies fully inside the Java connect's span: with a
        // Java span of 10 to 50, a libc span of 12 to 40 is a duplicate, but 5 to 40 is not.
        if (dcTemp != null) {
            double startTime = dc.getStartTime();
            double endTime = dc.getEndTime();

            if (startTime >= dcTemp.getStartTime() && endTime <= dcTemp.getEndTime())
                return true;

        }
        return false;
    }
}
