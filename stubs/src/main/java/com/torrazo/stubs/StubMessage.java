/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;

/**
 * A message about an object.
 */
public class StubMessage implements IMessage
{
    private final EMessageLevel level;
    private final EMessageID messageID;
    private final String problemDescription;
    private final String suggestion;
    private final Object object;
    private final String objectName;

    public StubMessage(EMessageLevel level, EMessageID messageID, String problemDescription, String suggestion,
            Object object, String objectName)
    {
        this.level = level;
        this.messageID = messageID;
        this.problemDescription = problemDescription;
        this.suggestion = suggestion;
        this.object = object;
        this.objectName = objectName;
    }

    public EMessageLevel getLevel()
    {
        return level;
    }

    public EMessageID getMessageID()
    {
        return messageID;
    }

    public String getProblemDescription()
    {
        return problemDescription;
    }

    public String getSuggestion()
    {
        return suggestion;
    }

    public Object getObject()
    {
        return object;
    }

    public String getObjectName()
    {
        return objectName;
    }
}
