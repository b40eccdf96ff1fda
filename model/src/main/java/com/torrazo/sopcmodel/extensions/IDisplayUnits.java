package com.torrazo.sopcmodel.extensions;

/**
 * Extension of a parameter descriptor: the units text shown beside its control. It takes the
 * place of the descriptor's own units.
 */
public interface IDisplayUnits {

    /**
     * @return the units label text, or null to use the descriptor's units.
     */
    String getDisplayUnits();
}
