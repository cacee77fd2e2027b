// Stand-in for the host's base of REST beans.
package com.fr.decision.webservice.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
