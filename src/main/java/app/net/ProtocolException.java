/*
 * Failure of the link or packet protocol, holding either a message or a wrapped cause.
 */
package app.net;

import app.util.ChainedException;

public class ProtocolException extends ChainedException {

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
    }
}
