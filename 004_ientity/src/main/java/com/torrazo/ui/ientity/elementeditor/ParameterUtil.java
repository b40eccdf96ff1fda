/*
 * Builds the info text shown for one parameter. The descriptor's units, state flags and
 * description each add an optional part, and the exposure status decides whether a deprecation
 * note is added. Everything is then filled into one pattern from the string resources.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IDisplayDetails;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure;
import com.torrazo.utilities.AltString;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Texts about parameters, shared by the element editors.
 */
public class ParameterUtil {

  private ParameterUtil() {
  }

  /**
   * The pattern is the key's resource text, so MessageFormat rules apply to it: {n} takes the n-th
   * argument and single quotes escape.
   */
  private static String fmtEnum(Enum<?> key, Object... args) {
    String pattern = key.toString();
    return MessageFormat.format(pattern, args);
  }


  /**
   * @param pd the parameter descriptor
   * @return The info text that can be shown about a particular parameter.
   */
  public static String getInfoAboutParameter(IParameterDescriptor<?> pd) {
    String optionals = "";
    // With no exposure extension the parameter counts as active, so no deprecation note is added.
    IParameterDescriptorExtExposure.EParameterStatus status = IParameterDescriptorExtExposure.EParameterStatus.ACTIVE;
    IParameterDescriptorExtExposure exposure = pd.getExtension(IParameterDescriptorExtExposure.class);
    if (exposure != null) {
      status = exposure.getStatus();
    }

    IParameterDescriptor.EUnits units = pd.getUnits();
    if (units != null && units != IParameterDescriptor.EUnits.None) {
      optionals += fmtEnum(BasicElementEditorStrings.PD_UNITS, units);
    }

    List<String> flags = new ArrayList<String>();
    // Either condition gives the same single error flag.
    if (pd.isRelatedToError() || !pd.isCurrentlyValid()) {
      flags.add(BasicElementEditorStrings.PD_ERROR.toString());
    }
    if (!pd.isVisible()) {
      flags.add(BasicElementEditorStrings.PD_HIDDEN.toString());
    }
    if (!pd.isEnabled()) {
      flags.add(BasicElementEditorStrings.PD_DISABLED.toString());
    }
    if (pd.isDerived()) {
      flags.add(BasicElementEditorStrings.PD_DERIVED.toString());
    }
    // All flags form one part: a hidden, derived parameter gives both flags joined by ", " inside
    // one PD_FLAGS text.
    if (flags.size() > 0) {
      optionals += fmtEnum(BasicElementEditorStrings.PD_FLAGS, AltString.join(flags, ", "));
    }


    String description = null;
    IDisplayDetails details = pd.getExtension(IDisplayDetails.class);
    if (details != null) {
      description = details.getDescription();
    }

    // An empty description is skipped just like a missing one.
    if (description != null && description.length() > 0) {
      optionals += fmtEnum(BasicElementEditorStrings.PD_DESCRIPTION, description);
    }

    Class<?> parameterType = pd.getType();
    String parameterTypeName = parameterType == null ? null : parameterType.getSimpleName();
    String pName = pd.getName();

    String depMessage =
        status == IParameterDescriptorExtExposure.EParameterStatus.DEPRECATED
            ? BasicElementEditorStrings.PARAMETER_DEPECRATED.toString()
            : "";
    // Arguments go in as {0} to {5}: name, display name, default value, simple type name (null
    // without a type), optional parts, deprecation note.
    return fmtEnum(BasicElementEditorStrings.PARAMETER_DESCRIPTION_FORMAT, pName, pd.getDisplayName(),
        pd.getDefaultValue(), parameterTypeName, optionals, depMessage);
  }
}
