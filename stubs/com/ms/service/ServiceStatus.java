// Stand-in for the Windows service framework's service status: the fields SM7agent sets.
package com.ms.service;

public class ServiceStatus {
    public int ServiceSpecificExitCode;
    public int Win32ExitCode;
}
