package com.torrazo.megawizard2;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Base of the parameter wizard's controls. A control is bound to one named parameter, which it
 * reads and writes through the wizard's event handler; while either is unset it does nothing.
 * The wizard lays out {@link #getJComponent()} and calls {@link #receiveChangeEvent()} after any
 * parameter change.
 */
public abstract class MWControlImpl
{
    private String parameterName;
    private IMWEventHandler eventHandler;

    public abstract JComponent getJComponent();

    public abstract void receiveChangeEvent();

    public String getParameterName()
    {
        return parameterName;
    }

    public void setParameterName(String parameterName)
    {
        this.parameterName = parameterName;
    }

    public IMWEventHandler getEventHandler()
    {
        return eventHandler;
    }

    public void setEventHandler(IMWEventHandler eventHandler)
    {
        this.eventHandler = eventHandler;
    }

    /**
     * Sets the minimum size, and the preferred and maximum size, of a control's component.
     */
    protected void setJComponentSize(JComponent component, int minWidth, int minHeight, int width, int height)
    {
        component.setMinimumSize(new Dimension(minWidth, minHeight));
        component.setPreferredSize(new Dimension(width, height));
        component.setMaximumSize(new Dimension(width, height));
    }
}
