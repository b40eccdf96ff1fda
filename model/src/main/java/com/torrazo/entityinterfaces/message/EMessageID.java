package com.torrazo.entityinterfaces.message;

/**
 * What kind of job a message comes from.
 */
public enum EMessageID
{
    GenerationRelated
}
