// Stand-in for the NetworkBench APM agent's socket event (made by NativeDCJNILib's native code, which is never loaded here).
package com.networkbench.agent.impl.tracing;

public class SocketEvent {

    private String host;
    private int socketType;
    private int fd;
    private double startTime;
    private double endTime;
    private int timeElapsed;
    private int errorNumber;

    public String getHost() {
        return host;
    }

    public int getSocketType() {
        return socketType;
    }

    public int getFd() {
        return fd;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public void setTimeElapsed(int timeElapsed) {
        this.timeElapsed = timeElapsed;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    @Override
    public String toString() {
        return "host=" + host + " type=" + socketType + " fd=" + fd + " start=" + startTime + " end=" + endTime
                + " elapsed=" + timeElapsed + " errno=" + errorNumber;
    }
}
