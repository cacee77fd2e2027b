// Stand-in for the host's log message formatter: fills each {} with the next argument.
package com.fr.general.log;

public class MessageFormatter {

    private final String message;

    private MessageFormatter(String message) {
        this.message = message;
    }

    public static MessageFormatter arrayFormat(String pattern, Object[] arguments) {
        StringBuilder text = new StringBuilder();
        int from = 0;
        int index = 0;
        int at;
        while (arguments != null && index < arguments.length && (at = pattern.indexOf("{}", from)) >= 0) {
            text.append(pattern, from, at).append(arguments[index++]);
            from = at + 2;
        }
        return new MessageFormatter(text.append(pattern.substring(from)).toString());
    }

    public String getMessage() {
        return message;
    }
}
