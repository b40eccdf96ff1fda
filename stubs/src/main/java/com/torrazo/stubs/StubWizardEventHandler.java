/*
 * A plain stand-in for the host design tool, which hands the system model to this library.
 */
package com.torrazo.stubs;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.megawizard2.IMWEventHandler;
import com.torrazo.megawizard2.MWControlImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter wizard's event handler: controls bound to it read and write the parameters of
 * one element, and each hears receiveChangeEvent after any change of that element.
 */
public class StubWizardEventHandler implements IMWEventHandler
{
    private final IElement element;
    private final List<MWControlImpl> controls = new ArrayList<MWControlImpl>();

    public StubWizardEventHandler(IElement element)
    {
        this.element = element;
        element.addChangeListener(e -> {
            for (MWControlImpl control : new ArrayList<MWControlImpl>(controls)) {
                control.receiveChangeEvent();
            }
        });
    }

    /**
     * Binds the control to this handler and brings it up to date.
     */
    public void bind(MWControlImpl control)
    {
        control.setEventHandler(this);
        controls.add(control);
        control.receiveChangeEvent();
    }

    public Object getValue(String name, Class<?> type)
    {
        return element.getValue(name, type);
    }

    public void setValue(String name, Object value)
    {
        element.setValue(name, value);
    }
}
