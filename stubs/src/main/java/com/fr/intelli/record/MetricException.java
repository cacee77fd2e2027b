// Stand-in for the host's usage-record store error.
package com.fr.intelli.record;

public class MetricException extends Exception {

    public MetricException(Throwable cause) {
        super(cause);
    }
}
