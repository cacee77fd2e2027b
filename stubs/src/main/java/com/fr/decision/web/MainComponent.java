// Stand-in for the host's main page component, which management entries attach to.
package com.fr.decision.web;

import com.fr.web.struct.Atom;

public class MainComponent implements Atom {

    public static final MainComponent KEY = new MainComponent();

    private MainComponent() {
    }
}
