package com.torrazo.sopcmodel.extensions;

/**
 * Extension of a parameter descriptor: whether a change to the parameter calls for the element to
 * be validated again. A descriptor without this extension affects validation.
 */
public interface IParameterAffectsValidation {

    boolean getAffectsValidation();
}
