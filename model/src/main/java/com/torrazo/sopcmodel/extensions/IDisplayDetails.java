package com.torrazo.sopcmodel.extensions;

/**
 * Human text for an element, parameter or group. Every parameter descriptor implements it.
 */
public interface IDisplayDetails
{
    String getDescription();

    String getDisplayName();
}
