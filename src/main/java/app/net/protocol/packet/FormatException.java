/*
 * A ProtocolException with a message only, declared by packet parsing.
 */
package app.net.protocol.packet;

import app.net.ProtocolException;

public class FormatException extends ProtocolException {

    public FormatException(String message) {
        super(message);
    }
}
