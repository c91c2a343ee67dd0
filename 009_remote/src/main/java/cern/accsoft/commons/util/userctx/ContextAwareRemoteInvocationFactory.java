package cern.accsoft.commons.util.userctx;

import cern.accsoft.commons.util.proc.ProcUtils;
import cern.accsoft.commons.util.proc.ProcessInfo;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.remoting.support.DefaultRemoteInvocationFactory;
import org.springframework.remoting.support.RemoteInvocation;

/**
 * Spring remote-invocation factory that sends the caller's user context with each remote call: the
 * user, host, process id and application name of the calling process, as invocation attributes.
 */
public class ContextAwareRemoteInvocationFactory extends DefaultRemoteInvocationFactory {

    private static final String USER_ID = "userctx.userId";
    private static final String HOST_NAME = "userctx.hostName";
    private static final String PID = "userctx.pid";
    private static final String APPLICATION_NAME = "userctx.applicationName";

    @Override
    public RemoteInvocation createRemoteInvocation(MethodInvocation methodInvocation) {
        RemoteInvocation invocation = super.createRemoteInvocation(methodInvocation);
        ProcessInfo info = ProcUtils.get().getProcessInfo();
        invocation.addAttribute(USER_ID, info.getUserId());
        invocation.addAttribute(HOST_NAME, info.getHostName());
        invocation.addAttribute(PID, info.getPid());
        invocation.addAttribute(APPLICATION_NAME, info.getApplicationName());
        return invocation;
    }
}
