// Stand-in for the host's locale texts: looks keys up in the bundles registered locale finders name.
package com.fr.locale;

import com.fr.stable.fun.impl.AbstractLocaleFinder;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterProviderFactory {

    private static final LocaleProvider PROVIDER = new LocaleProvider();

    public static LocaleProvider getProvider() {
        return PROVIDER;
    }

    public static class LocaleProvider {

        private final List<AbstractLocaleFinder> finders = new CopyOnWriteArrayList<>();

        public void register(AbstractLocaleFinder finder) {
            finders.add(finder);
        }

        public String getLocText(String key) {
            for (AbstractLocaleFinder finder : finders) {
                ResourceBundle bundle = ResourceBundle.getBundle(finder.find(), Locale.getDefault(),
                        finder.getClass().getClassLoader());
                if (bundle.containsKey(key)) {
                    return bundle.getString(key);
                }
            }
            return key;
        }
    }
}
