/*
 * Checked IOException subtype for failed conversions, created either around a causing exception or
 * from a message.
 */
package at.melvenex.util.exceptions;

import java.io.IOException;

public class DataConversionException extends IOException {

    private static final long serialVersionUID = 8680495732263463003L;

    public DataConversionException(Exception ex) {
        super(ex);
    }

    public DataConversionException(String msg) {
        super(msg);
    }

}
