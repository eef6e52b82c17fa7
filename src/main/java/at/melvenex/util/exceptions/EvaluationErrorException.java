/*
 * Checked exception outside the IOException family, created either around a causing exception or
 * from a message.
 */
package at.melvenex.util.exceptions;

public class EvaluationErrorException extends Exception {
    private static final long serialVersionUID = -5403237154956462973L;

    public EvaluationErrorException(Exception ex) {
        super(ex);
    }

    public EvaluationErrorException(String msg) {
        super(msg);
    }
}
