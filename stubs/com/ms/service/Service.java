// Stand-in for the Windows service framework and its service control manager, which this machine
// lacks: it keeps the status the service sets and prints each report in one line.
package com.ms.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Service {

    private ServiceStatus m_status = new ServiceStatus();

    protected void CheckPoint(int waitHint) {
        System.out.println("start pending, wait hint " + waitHint);
    }

    protected void setRunning(int controls) {
        System.out.println("running, controls accepted " + controls);
    }

    protected ServiceStatus getServiceStatus() {
        return m_status;
    }

    protected void setServiceStatus(ServiceStatus status) {
        m_status = status;
    }

    protected void setStopped() {
        System.out.println("stopped, exit code " + m_status.Win32ExitCode
                           + ", service specific exit code " + m_status.ServiceSpecificExitCode);
    }

    protected boolean handleStop() {
        return true;
    }

    protected boolean handleShutdown() {
        return handleStop();
    }

    // The service control manager's part: construct the service named by the first argument with
    // the others, then stop it on a line of standard input ("shutdown" shuts it down).
    public static void main(String[] args) throws Exception {
        String[] rest = new String[args.length - 1];
        System.arraycopy(args, 1, rest, 0, rest.length);
        Service service = (Service) Class.forName(args[0]).getConstructor(String[].class)
            .newInstance((Object) rest);
        String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
        if ("shutdown".equals(line) ? service.handleShutdown() : service.handleStop())
            service.setStopped();
    }
}
