// Stand-in for the host's logger: writes to standard error; debug lines only with -Dhost.debug=true.
package com.fr.log;

import com.fr.general.log.MessageFormatter;

public class FineLoggerFactory {

    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }

    public static class Logger {

        public void debug(String message, Object... arguments) {
            if (Boolean.getBoolean("host.debug")) {
                log("DEBUG", message, arguments);
            }
        }

        public void info(String message, Object... arguments) {
            log("INFO", message, arguments);
        }

        public void warn(String message, Object... arguments) {
            log("WARN", message, arguments);
        }

        public void error(String message, Object... arguments) {
            log("ERROR", message, arguments);
        }

        private void log(String level, String message, Object[] arguments) {
            Throwable error = arguments.length > 0 && arguments[arguments.length - 1] instanceof Throwable
                    ? (Throwable) arguments[arguments.length - 1] : null;
            System.err.println(level + " " + MessageFormatter.arrayFormat(String.valueOf(message), arguments).getMessage());
            if (error != null) {
                error.printStackTrace();
            }
        }
    }
}
