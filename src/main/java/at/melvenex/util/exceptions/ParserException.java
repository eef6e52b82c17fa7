/*
 * IOException subtype that Parser.parse uses to wrap file, read and number-format failures, built
 * from a cause or a message.
 */
package at.melvenex.util.exceptions;

import java.io.IOException;

public class ParserException extends IOException {

    private static final long serialVersionUID = 8680495732263463003L;

    public ParserException(Exception ex) {
        super(ex);
    }

    public ParserException(String message) {
        super(message);
    }
}
