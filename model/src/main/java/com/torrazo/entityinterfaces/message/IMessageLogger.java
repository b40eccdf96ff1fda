package com.torrazo.entityinterfaces.message;

/**
 * Receives the messages that a validation reports.
 */
public interface IMessageLogger
{
    void receiveMessage(IMessage message);
}
