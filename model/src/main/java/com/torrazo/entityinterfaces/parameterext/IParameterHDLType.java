package com.torrazo.entityinterfaces.parameterext;

/**
 * Parameter extension: the HDL type of the generic that a parameter becomes.
 */
public interface IParameterHDLType
{
    enum VHDLGenericType
    {
        STD_LOGIC_VECTOR
    }

    VHDLGenericType getParameterHDLType();
}
