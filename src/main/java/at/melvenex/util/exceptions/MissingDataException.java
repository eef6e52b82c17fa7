/*
 * IOException subtype that offers only a cause or a message constructor, so callers tell it apart
 * by type alone.
 */
package at.melvenex.util.exceptions;

import java.io.IOException;

public class MissingDataException extends IOException {

    private static final long serialVersionUID = 1978443267009233877L;

    public MissingDataException(Exception ex) {
        super(ex);
    }

    public MissingDataException(String msg) {
        super(msg);
    }

}
