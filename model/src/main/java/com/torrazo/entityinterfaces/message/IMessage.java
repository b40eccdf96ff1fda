package com.torrazo.entityinterfaces.message;

/**
 * One validation or generation message about an object.
 */
public interface IMessage
{
    EMessageLevel getLevel();

    EMessageID getMessageID();

    String getProblemDescription();

    /**
     * @return a suggested remedy, or null
     */
    String getSuggestion();

    /**
     * @return the object the message is about (a module, connection, connection point or other
     *         object), or null
     */
    Object getObject();

    /**
     * @return the name of the object, or null
     */
    String getObjectName();
}
