package com.torrazo.entityinterfaces.elementclassext;

import java.util.List;

/**
 * Element class extension: the documents about a component type.
 */
public interface IElementClassDocumentationInfo
{
    interface IDocumentUrl
    {
        enum EDocType
        {
            DATASHEET
        }

        String getTitle();

        String getUrl();

        EDocType getType();
    }

    /**
     * @return the documents, or null
     */
    List<IDocumentUrl> getDocumentUrls();
}
