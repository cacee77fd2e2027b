// Stand-in for the host's licence kinds.
package com.fr.decision.system.monitor.container;

public enum LicType {
    TEMP, TRIAL, OFFICIAL
}
