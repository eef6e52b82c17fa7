/*
 * An IOException subtype that carries only a message, so any handler for IOException also catches
 * it.
 */
package at.melvenex.util.exceptions;

import java.io.IOException;

public class DataFormatException extends IOException {

    private static final long serialVersionUID = -2318840460563473361L;

    public DataFormatException(String msg) {
        super(msg);
    }

}
