package com.torrazo.sopcmodel.extensions;

/**
 * Extension of a parameter descriptor: how far the parameter is exposed to the user. A descriptor
 * without this extension is ACTIVE.
 */
public interface IParameterDescriptorExtExposure {

    /**
     * ACTIVE parameters are shown; EXPERIMENTAL ones only when experimental parameters are asked
     * for; DEPRECATED ones are shown with a note.
     */
    enum EParameterStatus {
        ACTIVE,
        EXPERIMENTAL,
        DEPRECATED
    }

    EParameterStatus getStatus();
}
