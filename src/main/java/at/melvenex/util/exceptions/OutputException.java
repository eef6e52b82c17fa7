/*
 * IOException subtype that offers only a cause or a message constructor, so callers tell it apart
 * by type alone.
 */
package at.melvenex.util.exceptions;

import java.io.IOException;

public class OutputException extends IOException {

    private static final long serialVersionUID = -4900487609226850541L;

    public OutputException(Exception ex) {
        super(ex);
    }

    public OutputException(String msg) {
        super(msg);
    }
}
