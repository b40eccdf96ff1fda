package com.torrazo.entityinterfaces.message;

/**
 * The level of a message; a larger severity is more severe.
 */
public enum EMessageLevel
{
    Debug(0), Progress(1), Info(1), Warning(2), ToDoError(3), Error(4);

    private final int severity;

    private EMessageLevel(int severity)
    {
        this.severity = severity;
    }

    public int getSeverity()
    {
        return severity;
    }
}
