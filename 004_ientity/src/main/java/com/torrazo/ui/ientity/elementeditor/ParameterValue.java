package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.util.DisplayHintUtil;

import java.util.List;

/**
 * One parameter of an element. Values are read from the element and written through the setter;
 * after each write {@link #runUpdateCallback()} runs.
 */
public class ParameterValue implements IParameterValue {

    private IElement element;

    private IParameterDescriptor<?> pd;

    private IValueSetter setter;

    /**
     * Null means the value is never read-only on its editor's account.
     */
    private IReadOnlyDelegate readOnlyDelegate = null;

    public ParameterValue(IElement element, IParameterDescriptor<?> pd, IValueSetter setter) {
        this.element = element;
        this.pd = pd;
        this.setter = setter;
    }

    public IElement getElement() {
        return element;
    }

    public IParameterDescriptor<?> getParameterDescriptor() {
        return pd;
    }

    public String getDisplayName() {
        return pd.getDisplayName();
    }

    public Class<?> getType() {
        return pd.getType();
    }

    /**
     * @return the descriptor's hints, never null
     */
    public List<String> getDisplayHints() {
        return DisplayHintUtil.getDisplayHints(pd);
    }

    /**
     * @return the descriptor's legal ranges; subclasses may work them out from other values
     */
    public List<?> getLegalRanges() {
        return pd.getLegalRanges();
    }

    public Object getValue() {
        return element.getValue(pd.getName(), pd.getType());
    }

    public void setValue(Object value) {
        setter.setValue(pd.getName(), value);
        runUpdateCallback();
    }

    public void setValueString(String valueString) {
        setter.setValueString(pd.getName(), valueString);
        runUpdateCallback();
    }

    public void setReadOnlyDelegate(IReadOnlyDelegate readOnlyDelegate) {
        this.readOnlyDelegate = readOnlyDelegate;
    }

    /**
     * A derived parameter is always read-only; any other one while its delegate says so.
     */
    public boolean isReadOnly() {
        return pd.isDerived() || (readOnlyDelegate != null && readOnlyDelegate.isReadOnly());
    }

    /**
     * Runs after each write through this value. Nothing happens here; subclasses keep dependent
     * parameters in step.
     */
    protected void runUpdateCallback() {
    }
}
