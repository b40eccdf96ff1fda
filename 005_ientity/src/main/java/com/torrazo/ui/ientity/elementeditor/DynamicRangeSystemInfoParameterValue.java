package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.parameterext.IParameterRequestSystemInfo.ESystemInfoType;
import com.torrazo.infrastructure.devices.DevFamilyManager;
import com.torrazo.sopcmodel.util.ElementUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ParameterValue that keeps track of {@link IElement} parameters marked as
 * {@link ESystemInfoType}s. It updates its legal ranges as the parameter family
 * or part values change. Additionally, when the family parameter changes, it
 * ensures that the part parameter has a legal value.
 * 
 * @see ESystemInfoType
 * 
 */
public class DynamicRangeSystemInfoParameterValue extends ParameterValue
{

    private IElement parentElement;

    private ESystemInfoType systemInfoType;
    private String deviceFamilyParamName = null;
    private String deviceParamName = null;
    private String deviceSpeedGradeParamName = null;

    /**
     * Fetched once per instance, when it is constructed.
     */
    private String unknownDeviceName = DevFamilyManager.getInstance ().getUnknownDeviceName ();

    /**
     * Generates a map from {@link ESystemInfoType} to parameter names. Since a
     * family or part may change while this parameter display item is enabled,
     * we need to get the parameter names for the family, part, and speed grade
     * parameters, so that we're listening to the correct ones.
     * 
     * @param element
     *            container of the parameters to examine. Cannot be null.
     * @return a map with the keys being {@link ESystemInfoType} and the values
     *         being the name of the parameter indicated as that type.
     */
    public static Map<ESystemInfoType, String> getParameterMap (IElement element)
    {
        // If several descriptors share a type, the last one in descriptor order wins; a type with
        // no parameter has no key.
        final Map<ESystemInfoType, String> parameterMap = new HashMap<ESystemInfoType, String> ();

        for (final IParameterDescriptor pd : element.getParameterDescriptors ())
        {
            final ESystemInfoType systemInfoType = ElementUtils.getSystemInfoType (pd);

            // Parameters without a system info type are skipped.
            if (systemInfoType != null)
                switch (systemInfoType)
                {
                    case DEVICE_FAMILY:
                        parameterMap.put (ESystemInfoType.DEVICE_FAMILY, pd.getName ());
                        break;
                    case DEVICE:
                        parameterMap.put (ESystemInfoType.DEVICE, pd.getName ());
                        break;
                    case DEVICE_SPEEDGRADE:
                        parameterMap.put (ESystemInfoType.DEVICE_SPEEDGRADE, pd.getName ());
                        break;
                    default:
                        break;
                }
        }

        return parameterMap;
    }

    /**
     * Constructor.
     * 
     * @param element
     *            Container of the parameters to examine. Cannot be null.
     * @param pd
     *            The parameter descriptor from which to retrieve parameter
     *            metadata.
     * @param setter
     *            Interface used to set and retrieve parameter values.
     * @param systemInfoType
     *            The {@code ESystemInfoType} type of parameter.
     * @param paramNameMap
     *            Map from system info type to parameter name, as built by
     *            {@link #getParameterMap(IElement)}.
     * @see IParameterDescriptor
     * @see ElementUtils#getSystemInfoType(IParameterDescriptor) Getting
     *      parameter information
     * 
     */
    public DynamicRangeSystemInfoParameterValue (IElement element, IParameterDescriptor pd,
            IValueSetter setter, ESystemInfoType systemInfoType,
            Map<ESystemInfoType, String> paramNameMap)
    {
        super (element, pd, setter);

        parentElement = element;
        this.systemInfoType = systemInfoType;

        // Each name is null when the element has no parameter of that type; the family and device
        // names are checked before they are read.
        this.deviceFamilyParamName = paramNameMap.get (ESystemInfoType.DEVICE_FAMILY);
        this.deviceParamName = paramNameMap.get (ESystemInfoType.DEVICE);
        this.deviceSpeedGradeParamName = paramNameMap.get (ESystemInfoType.DEVICE_SPEEDGRADE);
    }

    /**
     * Extends {@link ParameterValue#getLegalRanges()}, adding logic specific to
     * system info parameters.
     */
    @Override
    public List<?> getLegalRanges ()
    {
        // Built fresh on each call, so the ranges follow the current family and device values; it
        // is empty when a needed value is missing.
        List<String> explicitRanges = new ArrayList<String> ();

        String family = null;
        String device = null;

        // Get current family/device values...
        if (deviceFamilyParamName != null)
            family = parentElement.getValue (deviceFamilyParamName, String.class);
        if (deviceParamName != null)
            device = parentElement.getValue (deviceParamName, String.class);

        switch (systemInfoType)
        {
            case DEVICE_FAMILY:
                explicitRanges.addAll (DevFamilyManager.getInstance ().getDeviceFamilies ());
                break;
            case DEVICE:
                // A null or invalid family gives an empty range and no part lookup.
                if (family != null && DevFamilyManager.getInstance ().isValidDeviceFamily (family))
                {
                    explicitRanges.addAll (DevFamilyManager.getInstance ().getPartNames (family));
                }
                break;
            case DEVICE_SPEEDGRADE:
                if (family != null && device != null)
                {
                    // The speed grade range holds exactly one entry, the grade of the current
                    // family and part.
                    explicitRanges.add (DevFamilyManager.getInstance ().getSpeedGradeOfPart (
                            family, device));
                }
                break;
            default:
                break;
        }

        return explicitRanges;
    }

    /**
     * Extends {@link ParameterValue#runUpdateCallback()}, adding logic specific
     * to system info parameters:
     * <ol>
     * <li>If a family is selected, then ensure a legal part is selected.</li>
     * <li>If a family or part is selected, ensure an accurate speed grade.</li>
     * </ol>
     */
    @Override
    protected void runUpdateCallback ()
    {
        // The values read below are read after the base callback has run, so they include anything
        // it has set.
        super.runUpdateCallback ();

        String family = null;
        String device = null;

        // Get current family/device values...
        if (deviceFamilyParamName != null)
            family = parentElement.getValue (deviceFamilyParamName, String.class);
        if (deviceParamName != null)
            device = parentElement.getValue (deviceParamName, String.class);

        // Only family and device changes propagate; a speed grade change sets no other parameter.
        switch (systemInfoType)
        {
            case DEVICE_FAMILY:
                /*
                 * Reset the part to the unknown device and, if it has
                 * changed, update the speedgrade.
                 */
                if (deviceParamName != null
                        && !unknownDeviceName.equals (parentElement.getValueString (deviceParamName)))
                {
                    parentElement.setValueString (deviceParamName, unknownDeviceName);
                    // Uses the family read above together with the unknown part, keeping the speed
                    // grade consistent with the reset part.
                    parentElement.setValueString (deviceSpeedGradeParamName, DevFamilyManager
                            .getInstance ().getSpeedGradeOfPart (family, unknownDeviceName));
                }
                break;
            case DEVICE:
                /*
                 * Ensure the speed grade value is valid for the family &
                 * part pairing.
                 */
                parentElement.setValueString (deviceSpeedGradeParamName, DevFamilyManager
                        .getInstance ().getSpeedGradeOfPart (family, device));
                break;
            default:
                break;
        }
    }
}
