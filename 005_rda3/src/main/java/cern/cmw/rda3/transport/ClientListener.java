package cern.cmw.rda3.transport;

/**
 * Receives what a client transport gets from its server, on any thread.
 */
public interface ClientListener {

    void onReplyReceived(Message message);

    void onRequestError(Message message, String error);

    void onTransportEvent(ClientEventType eventType, String message);
}
