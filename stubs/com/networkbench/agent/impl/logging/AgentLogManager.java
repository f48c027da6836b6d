// Stand-in for the NetworkBench APM agent's log manager (used by NativeDCJNILib): hands out one log.
package com.networkbench.agent.impl.logging;

public class AgentLogManager {

    private static final AgentLog LOG = new AgentLog();

    public static AgentLog getAgentLog() {
        return LOG;
    }
}
