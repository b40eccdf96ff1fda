/*
 * Builds Swing editors for the parameters of an IElement. It picks a widget from the descriptor's
 * type, legal ranges and display hints: combo boxes, radio buttons, checkboxes or converter-backed
 * text fields. Each builder returns a ParameterUi that holds the components and the updater
 * runnables that re-read the element's value. Each builder runs its updaters once before
 * returning. User edits go through the factory's ISetValue, which writes to the element by default
 * or, for factories made by forValue, through a ParameterValue. A separate static builder edits
 * several array-valued parameters as columns of one table.
 */
package com.torrazo.ui.ientity.elementeditor;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.sopcmodel.extensions.IDisplayHints;
import com.torrazo.sopcmodel.util.ParamUtils;
import com.torrazo.ui.ientity.elementeditor.converters.HexStringToIntegerConverter;
import com.torrazo.ui.ientity.elementeditor.converters.HexStringToLongConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToDoubleConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToFloatConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToIntegerConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToLongConverter;
import com.torrazo.ui.ientity.elementeditor.converters.StringToObjectConverter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Given an IParameterDescriptor, create a property component for it.
 */
public class ParameterComponentFactory2 {

  /**
   * Display hints are compared by exact string against the descriptor's IDisplayHints list. They
   * turn an int into a checkbox, lists and enums into radio buttons, and integer text into hex.
   */
  private static final String HINT_BOOLEAN = "boolean";
  private static final String HINT_RADIO = "radio";
  private static final String HINT_HEXADECIMAL = "hexadecimal";

  /**
   * The destination of every edit this factory's widgets make. Listeners call getSetter only when
   * they fire, so this field must be set before the first edit, not before the widgets are built.
   * It stays null until getSetter installs the element-writing default, unless forValue sets it
   * first.
   */
  private ISetValue setter;

  /**
   * One parameter's widgets and refresh actions. Radio-button builders add one button and one
   * updater per choice; the other builders add a single component and one or two updaters.
   */
  public class ParameterUi implements IParameterUi {
    private IParameterDescriptor< ? > pd;
    private List<JComponent> comps;
    private List<Runnable> updaters;

    public ParameterUi(IParameterDescriptor<?> pd) {
      this.pd = pd;
      this.comps = new ArrayList<JComponent>();
      this.updaters = new ArrayList<Runnable>();
    }

    public ParameterUi(IParameterDescriptor<?> pd, JComponent comp, Runnable updater) {
      this(pd);
      comps.add(comp);
      updaters.add(updater);
    }

    public IParameterDescriptor< ? > getParameterDescriptor() {
      return pd;
    }

    public List<JComponent> getComponents() {
      // Returns the list itself, not a copy, so a caller that changes it changes this UI.
      return comps;
    }

    public List<Runnable> getUpdaters() {
      return updaters;
    }

    public void addUpdater(Runnable updater) {
      updaters.add(updater);
    }

    public void addComponent(JComponent comp) {
      comps.add(comp);
    }

    /**
     * Runs every updater, so the components show the element's current values.
     */
    @Override
    public void update() {
      // Updaters run in the order they were added. The list combo depends on this order, so that
      // its legal ranges are rebuilt before its selection is restored.
      for (Runnable updater : updaters) {
        updater.run();
      }
    }
  }

  /**
   * The first matching test wins. Because list-like legal ranges are checked before the numeric
   * types, an int with a discrete range list gets a combo instead of a text field. Each test asks
   * whether the parameter type can hold the named class, so a parameter typed Object, or typed as
   * any supertype of IConnectionPoint, takes the connection-point branch.
   */
  public ParameterUi createParameterUi(IElement element, IParameterDescriptor< ? > pd) {
    ParameterUi ui;

    if (pd.getType().isAssignableFrom(IConnectionPoint.class)) {
      ui = createConnectionPointPropertyComp(element, pd);
    } else if (hasListLikeLegalRanges(pd)) {
      if (hasHint(pd, HINT_RADIO)) {
        ui = createListRadioButtons(element, pd);
      } else {
        ui = createListPropertyComp(element, pd);
      }
    } else if (pd.getType().isAssignableFrom(boolean.class) || pd.getType().isAssignableFrom(Boolean.class)) {
      ui = createBooleanPropertyComp(element, pd);
    } else if (pd.getType().isAssignableFrom(long.class) || pd.getType().isAssignableFrom(Long.class)) {
      ui = createLongPropertyComp(element, pd);
    } else if (pd.getType().isAssignableFrom(int.class) || pd.getType().isAssignableFrom(Integer.class)) {
      if (hasHint(pd, HINT_BOOLEAN)) {
        // A null label makes a checkbox with no text beside it.
        String label = null;
        ui = createIntegerCheckboxPropertyComp(element, pd, label);
      } else {
        ui = createIntegerPropertyComp(element, pd);
      }
    } else if (pd.getType().isAssignableFrom(float.class) || pd.getType().isAssignableFrom(Float.class)) {
      ui = createFloatPropertyComp(element, pd);
    } else if (pd.getType().isAssignableFrom(double.class) || pd.getType().isAssignableFrom(Double.class)) {
      ui = createDoublePropertyComp(element, pd);
    } else if (pd.getType().isEnum()) {
      if (hasHint(pd, HINT_RADIO)) {
        ui = createEnumRadioButtons(element, pd);
      } else {
        ui = createEnumPropertyComp(element, pd);
      }
    } else {
      // Anything not matched above is edited as its raw value string, with no converter.
      ui = createValueStringPropertyComp(element, pd);
    }

    return ui;
  }

  /**
   * Returns false when there is no extension, the extension is null or its hint list is null.
   * Otherwise the result is a plain contains test on the hint list.
   */
  private boolean hasHint(IParameterDescriptor< ? > pd, String hint) {

    if (pd.hasExtension(IDisplayHints.class)) {
      IDisplayHints displayHints = pd.getExtension(IDisplayHints.class);
      if (displayHints != null) {
        List<String> hints = displayHints.getDisplayHints();
        if (hints != null) {
          return hints.contains(hint);
        }
      }
    }
    return false;
  }

  private boolean hasListLikeLegalRanges(IParameterDescriptor< ? > pd) {
    // Decides whether the legal ranges are a set of discrete choices rather than numeric bounds;
    // that decision selects the combo or radio path.
    return ParamUtils.hasListLikeLegalRanges(pd.getLegalRanges(), pd.getType());
  }

  /**
   * Package-visible wrapper that the list combo uses to filter legal-range entries against the
   * parameter type.
   */
  boolean areTypesCompatible( Class<?> c1, Class<?> c2 ) {
    return ParamUtils.areTypesCompatible(c1, c2);
  }

  private boolean isHappiestInHexadecimal(IParameterDescriptor< ? > pd) {
    // Use hex when hinted, for address units, or for std_logic_vector HDL types.

    if (hasHint(pd, HINT_HEXADECIMAL)) {
      return true;
    }

    // EUnits is compared by identity, so only the Address constant itself matches.
    if (pd.getUnits() == IParameterDescriptor.EUnits.Address) {
      return true;
    }

    // No hasExtension check is made here, because a null extension simply means no HDL type.
    IParameterHDLType hdlType = pd.getExtension(IParameterHDLType.class);
    if (hdlType != null) {
      IParameterHDLType.VHDLGenericType type = hdlType.getParameterHDLType();
      if (type == IParameterHDLType.VHDLGenericType.STD_LOGIC_VECTOR) {
        return true;
      }
    }

    return false;
  }

  /**
   * A 35-column field bound to the element's value string. Its null converter makes saveText call
   * setValueString, so the element parses the text itself.
   */
  public ParameterUi createValueStringPropertyComp(final IElement element, final IParameterDescriptor<?> pd) {
    final JTextField textField = new JTextField(35);

    Runnable updater = new Runnable() {
      @Override
      public void run() {
        String value = element.getValueString(pd.getName());
        textField.setText(value);
      }
    };
    // Filling the field before the listeners are added means this first setText cannot trigger a
    // save.
    updater.run(); // Set the text

    addTextFieldListener(element, textField, pd, null);

    return new ParameterUi(pd, textField, updater);
  }

  /**
   * Ten columns is the default width. The count sizes the field and does not limit how many digits
   * can be typed.
   */
  private ParameterUi createIntegerPropertyComp(IElement element, IParameterDescriptor<?> pd) { // Integer as a string.
    return createIntegerPropertyComp(element, pd, 10);
  }

  /**
   * numDigits is passed to the JTextField constructor as its column count.
   */
  private ParameterUi createIntegerPropertyComp(IElement element, IParameterDescriptor<?> pd, int numDigits) {
    StringToObjectConverter converter;
    // One converter both formats the value for display and parses the typed text back. Hex display
    // and hex input therefore always go together.
    if (isHappiestInHexadecimal(pd)) {
      converter = new HexStringToIntegerConverter();
    } else {
      converter = new StringToIntegerConverter();
    }
    return createConverterComp(element, pd, converter, numDigits);
  }

  private ParameterUi createLongPropertyComp(IElement element, IParameterDescriptor<?> pd) { // long as a string.
    StringToObjectConverter converter;
    if (isHappiestInHexadecimal(pd)) {
      converter = new HexStringToLongConverter();
    } else {
      converter = new StringToLongConverter();
    }
    return createConverterComp(element, pd, converter);
  }

  private ParameterUi createFloatPropertyComp(IElement element, IParameterDescriptor<?> pd) { // float as a string
    StringToObjectConverter converter = new StringToFloatConverter();
    return createConverterComp(element, pd, converter);
  }

  private ParameterUi createDoublePropertyComp(IElement element, IParameterDescriptor<?> pd) { // double as a string
    StringToObjectConverter converter = new StringToDoubleConverter();
    return createConverterComp(element, pd, converter);
  }

  private ParameterUi createConverterComp(IElement element, IParameterDescriptor<?> pd, StringToObjectConverter converter) {
    return createConverterComp(element, pd, converter, 10);
  }

  /**
   * TextFieldUpdater writes converter.getString of the value into the field, and saveText writes
   * back converter.getObject of the text. This round trip is what keeps the displayed text and the
   * stored value in step.
   */
  private ParameterUi createConverterComp(IElement element, IParameterDescriptor<?> pd, StringToObjectConverter converter, int numDigits) {
    JTextField textField = new JTextField(numDigits);

    Runnable updater = new TextFieldUpdater(element, textField, pd, converter);
    updater.run(); // set the text.

    addTextFieldListener(element, textField, pd, converter);
    return new ParameterUi(pd, textField, updater);
  }


  /**
   * Offers a null "no connection point" entry followed by the connection points found in the legal
   * ranges. Selecting an entry writes the IConnectionPoint object itself.
   */
  private ParameterUi createConnectionPointPropertyComp(final IElement element, final IParameterDescriptor< ? > pd) { // Combo of all connection points
    final DefaultComboBoxModel model = new DefaultComboBoxModel();
    final JComboBox comboBox = new JComboBox(model);
    // Up to 25 entries are shown before the drop-down list scrolls.
    comboBox.setMaximumRowCount(25);
    comboBox.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        IConnectionPoint cp = null;

        if (value instanceof IConnectionPoint) {
          cp = (IConnectionPoint)value;
        }

        if (cp != null) {
          // Show the module name with the connection point name, or just the
          // connection point name when there is no module name.
          String moduleName = cp.getModule() == null ? "" : cp.getModule().getName();
          // A module may be present but have a null name, which is treated the same as having no
          // module.
          if (moduleName == null) {
            moduleName = "";
          }
          if (moduleName.length() > 0) {
            // The format receives the module name as argument 0 and the connection point name as
            // argument 1.
            value = MessageFormat.format(BasicElementEditorStrings.CONNECTION_POINT_NAME_FORMAT.toString(), moduleName, cp.getName());
          } else {
            value = cp.getName();
          }
        } else {
          // The null entry, and any value that is not an IConnectionPoint, shows the "no
          // connection point" text.
          value = BasicElementEditorStrings.NO_CONNECTION_POINT.toString();
        }
        return super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
      }
    });

    // This preselects the current value so that legalRangeUpdater, which saves and restores the
    // model's selection, keeps it while it fills the list.
    model.setSelectedItem( element.getValue( pd.getName(), pd.getType()));

    // Rebuilds the whole list on every run, with no equality shortcut. Plain IConnectionPoint
    // entries are added as they are, a Range contributes its low end when that is a connection
    // point, and every other entry is dropped.
    final Runnable legalRangeUpdater = new Runnable() {
      @Override
      public void run() {
        Object selectedItem = model.getSelectedItem();
        // Clearing the model loses its selection, so the item saved above is put back once the
        // list is refilled.
        model.removeAllElements();

        // Empty entry for "no connection point".
        model.addElement(null);

        @SuppressWarnings("rawtypes")
        List list = pd.getLegalRanges();
        for ( Object o : list ) {
          if ( o instanceof IConnectionPoint ) {
            model.addElement( o );
          } else if ( o instanceof IParameterDescriptor.Range ) {
            IParameterDescriptor.Range<?> r = (IParameterDescriptor.Range<?>) o;
            if ( r.getLow() instanceof IConnectionPoint ) {
              model.addElement( r.getLow() );
            }
          }
        }

        model.setSelectedItem(selectedItem);
      }
    };
    legalRangeUpdater.run();

    // The list is refreshed as soon as the combo gains focus, so its choices follow legal ranges
    // that changed since it was built.
    comboBox.addFocusListener( new FocusAdapter() {

      @Override
      public void focusGained(FocusEvent e) {
        legalRangeUpdater.run();
      }
    } );

    Runnable updater = new Runnable() {
      @Override
      public void run() {
        // Entries are matched by identity against the element's current value.
        Object value = element.getValue(pd.getName(), pd.getType());

        boolean setSelection = false;

        for (int i = 0; i < comboBox.getItemCount(); i++) {
          Object o = comboBox.getItemAt(i);
          if (value == o) {
            comboBox.setSelectedIndex(i);
            setSelection = true;
            break;
          }
        }
        // A value not found in the list is appended and selected, so a connection point outside
        // the legal ranges can still be shown.
        if (!setSelection) {
          model.addElement(value);
          comboBox.setSelectedItem(value);
        }
      }
    };

    updater.run();

    // Selecting an entry that is the same as, or equal to, the stored value writes nothing. This
    // is what keeps the updater's own setSelectedIndex call from writing back.
    comboBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        Object selection = comboBox.getSelectedItem();
        Object oldValue = element.getValue(pd.getName(), pd.getType());

        if (oldValue == selection) {
          return;
        }

        // A null stored value with a non-null selection falls through to the write.
        if (oldValue != null && oldValue.equals(selection)) {
          return;
        }
        getSetter().setValue(element, pd.getName(), selection);
      }
    });

    // Only the value updater is registered here; this combo refreshes its legal ranges on focus
    // only.
    return new ParameterUi(pd, comboBox, updater);
  }

  //
  // Combo with list elements
  //
  // Difference between this and connection point is the display:
  // each list value is shown as the high of its matching legal range.
  private ParameterUi createListPropertyComp(IElement element, final IParameterDescriptor< ? > pd) { // Combo of the object values
    final DefaultComboBoxModel model = new DefaultComboBoxModel();
    final JComboBox comboBox = new JComboBox(model);
    comboBox.setMaximumRowCount(25);
    comboBox.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Strings are easy: the string value is the string value.
        // so, just display the value in normal JList/DefaultListRenderer

        // Integers are harder. The integer value translates to some other value in a different list.

        @SuppressWarnings({"rawtypes", "unchecked"})
        // Translate the list value into something that means something.
        List list = pd.getLegalRanges();
        // Every range whose low matches the value replaces it with a non-null high, so the last
        // matching range wins. Non-range entries and null highs leave the value as-is.
        for (Object o: list) {
          if (o instanceof IParameterDescriptor.Range) {
            IParameterDescriptor.Range r = (IParameterDescriptor.Range)o;

            // Example: with legal ranges Range(0,"Off") and Range(1,"On"), the entry 1 is
            // displayed as "On" while the stored value stays 1.
            if ((r.getLow() == value || r.getLow().equals(value)) && r.getHigh() != null) {
              value = r.getHigh();
            }
          }
        }

        // A null or empty-string entry shows the "no item selected" text instead of a blank row.
        if (value == null || (value instanceof String && ((String)value).length() == 0)) {
          value = BasicElementEditorStrings.NO_ITEM_SELECTED.toString();
        }

        return super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
      }
    });

    // Preselects the current value so the first legalRangeUpdater run finds it as the model's
    // selection and keeps it.
    model.setSelectedItem( element.getValue( pd.getName(), pd.getType()));

    // Set while the list is rebuilt, so the selection changes this fires are not written back.
    final boolean[] rebuilding = {false};
    final Runnable legalRangeUpdater = new Runnable() {
      @SuppressWarnings("unchecked")
      @Override
      public void run() {
        // Move all compatible elements in to the new model.
        // Leave all incompatible elements out.
        // Do not resort the list: just leave it unsorted in the order it is in.

        // Keep the old list
        // Create a new list
        // If the old list and the new list has the same value, continue without updating.
        // Otherwise, put them into the new list
        // Change the model's values to match the new list.

        synchronized (model) {
          // The selection is read before anything else, because removeAllElements below would
          // clear it.
          Object selectedItem = model.getSelectedItem();

          // Get the old list contents.
          List<Object> oldList = new ArrayList<Object>();

          // Snapshot of the current entries, used to skip a rebuild when nothing has changed.
          for (int i = 0; i < model.getSize(); i++) {
            oldList.add(model.getElementAt(i));
          }

          // Get the new list.
          @SuppressWarnings({"rawtypes"})
          List list = pd.getLegalRanges();
          List<Object> newList = new ArrayList<Object>();

          for (Object o : list) {
            // An entry whose class is compatible with the parameter type is kept as it is; a Range
            // contributes only its low end. Example: for an int parameter, Range(1,"On") adds 1.
            if (areTypesCompatible(pd.getType(), o.getClass())) {
              newList.add(o);
            } else if (o instanceof IParameterDescriptor.Range) {
              IParameterDescriptor.Range r = (IParameterDescriptor.Range)o;
              if (areTypesCompatible(pd.getType(), r.getLow().getClass())) {
                newList.add(r.getLow());
              }
            }
          }

          // If the two lists are equal then there's no need to replace the contents in the combobox.
          if (oldList.equals(newList)) {
            // An unchanged list leaves both the model and the selection untouched. This return
            // happens before the rebuilding flag is set, so the flag is never left raised.
            return;
          }

          boolean selectionIsEmpty;
          // Null and the empty string both count as "nothing selected"; such a selection is not
          // re-added below.
          selectionIsEmpty = selectedItem == null || (selectedItem instanceof String && ((String)selectedItem).length() == 0);

          // Keep a non-empty selection even if it is no longer in the legal ranges.
          if (!newList.contains(selectedItem) && !selectionIsEmpty) {
            // Example: with selection 3 and new legal ranges {1, 2}, the list becomes [1, 2, 3],
            // so the stored value stays visible.
            newList.add(selectedItem);
          }

          // While the flag is raised, the action listener ignores the selection changes that
          // clearing and refilling the model produce. Without it, a transient selection could be
          // written to the element.
          rebuilding[0] = true;
          model.removeAllElements();
          for ( Object o : newList ) {
            model.addElement( o );
          }

          model.setSelectedItem(selectedItem);
          rebuilding[0] = false;
        }
      }
    };
    legalRangeUpdater.run();


    comboBox.addFocusListener( new FocusAdapter() {

      @Override
      public void focusGained(FocusEvent e) {
        // Refresh the list after the focus event has been handled.
        EventQueue.invokeLater(legalRangeUpdater);
      }
    } );

    Runnable updater = new Runnable() {
      @Override
      public void run() {
        // Entries are matched by identity first. An equal but distinct object, such as a
        // separately boxed number, goes through the model path below instead.
        Object value = element.getValue(pd.getName(), pd.getType());

        boolean setSelection = false;

        for (int i = 0; i < comboBox.getItemCount(); i++) {
          Object o = comboBox.getItemAt(i);
          if (value == o) {
            comboBox.setSelectedIndex(i);
            setSelection = true;
            break;
          }
        }
        if (!setSelection) {
          // Through the model, as at creation: the combo box itself ignores a value not in its list.
          model.setSelectedItem(value);
        }
      }
    };

    updater.run();

    comboBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Set only by legalRangeUpdater while it refills the list.
        if (rebuilding[0]) {
          return;
        }
        Object selection = comboBox.getSelectedItem();

        // A null selection is only set for non-primitive types.
        if ((selection != null) || !pd.getType().isPrimitive()) {
          Object oldValue = element.getValue(pd.getName(), pd.getType());

          if (oldValue == selection) {
            return;
          }

          // An equal selection writes nothing, so re-selecting the current value causes no update.
          if (selection != null && (selection.equals(oldValue))) {
            return;
          }
          getSetter().setValue(element, pd.getName(), selection);
        }
      }
    });

    // The legal ranges are refreshed before the value, as they may follow other parameters.
    ParameterUi ui = new ParameterUi(pd, comboBox, legalRangeUpdater);
    // Runs after legalRangeUpdater, so the value is matched against the refreshed list.
    ui.addUpdater(updater);
    return ui;
  }

  /**
   * Makes one radio button per legal-range entry. Each button stores the range's low end and
   * writes it when clicked. Example: Range(2,"Two") yields a button labelled "Two" that writes 2.
   */
  private ParameterUi createListRadioButtons(IElement element, IParameterDescriptor< ? > pd) {

    final ParameterUi ui = new ParameterUi(pd);
    ButtonGroup group = new ButtonGroup();

    @SuppressWarnings("rawtypes")
    List ranges = pd.getLegalRanges();
    for (Object o: ranges) {
      // hasListLikeLegalRanges also accepts plain values; each stands for a range of itself.
      final IParameterDescriptor.Range<?> r = o instanceof IParameterDescriptor.Range
          ? (IParameterDescriptor.Range<?>)o : new IParameterDescriptor.Range<Object>(o, null);
      final Object value = r.getLow();
      String label = value.toString();
      // The high end replaces the label only when it is a String and a different object from the
      // low end. A plain entry, wrapped with a null high end, keeps its toString label.
      if (r.getHigh() != r.getLow() && r.getHigh() instanceof String) {
        label = (String)r.getHigh();
      }

      JRadioButton button = new JRadioButton(label);
      // The ButtonGroup makes the choices exclusive when the user clicks; each button's updater
      // sets its own state when refreshing.
      group.add(button);

      button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          Object selection = value;
          getSetter().setValue(element, pd.getName(), selection);
        }
      });

      Runnable updater = new Runnable() {
        @Override
        public void run() {
          Object newValue = element.getValue(pd.getName(), pd.getType());
          // Matching uses equals, and a null stored value matches a null choice.
          boolean selected = (newValue == null && value == null) || (newValue != null && newValue.equals(value));
          button.setSelected(selected);
        }
      };

      // setSelected fires no action event, so this initial check, and every later refresh, never
      // writes back.
      updater.run();

      ui.addUpdater(updater);
      ui.addComponent(button);
    }

    return ui;
  }

  /**
   * Two buttons, false then true, that write the matching Boolean when clicked. The updater reads
   * the value as Boolean and checks the button whose constant it equals.
   */
  private ParameterUi createBooleanRadioButtons(IElement element, IParameterDescriptor< ? > pd, String falseLabel, String trueLabel) {

    final ParameterUi ui = new ParameterUi(pd);
    ButtonGroup group = new ButtonGroup();

    final Boolean[] values = new Boolean[]{false, true};
    final String[] labels = new String[]{falseLabel, trueLabel};

    for (int i = 0; i < values.length; i++) {
      final Boolean value = values[i];
      String label = labels[i];

      JRadioButton button = new JRadioButton(label);
      group.add(button);

      button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          Boolean selection = value;
          getSetter().setValue(element, pd.getName(), selection);
        }
      });

      Runnable updater = new Runnable() {
        @Override
        public void run() {
          boolean newValue = element.getValue(pd.getName(), Boolean.class);
          boolean selected = newValue == value.booleanValue();
          button.setSelected(selected);
        }
      };

      updater.run();

      ui.addUpdater(updater);
      ui.addComponent(button);
    }

    return ui;
  }

  /**
   * One radio button per enum constant, in declaration order, labelled with each constant's
   * toString. Matching uses identity, which holds for enum constants because each one is a single
   * instance.
   */
  private ParameterUi createEnumRadioButtons(IElement element, IParameterDescriptor< ? > pd) {

    final ParameterUi ui = new ParameterUi(pd);
    ButtonGroup group = new ButtonGroup();

    Object[] enums = pd.getType().getEnumConstants();
    for (Object o: enums) {
      final Object value = o;
      String label = value.toString();

      JRadioButton button = new JRadioButton(label);
      group.add(button);

      button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          Object selection = value;
          getSetter().setValue(element, pd.getName(), selection);
        }
      });

      Runnable updater = new Runnable() {
        @Override
        public void run() {
          Object newValue = element.getValue(pd.getName(), pd.getType());
          boolean selected = newValue == value;
          button.setSelected(selected);
        }
      };

      updater.run();

      ui.addUpdater(updater);
      ui.addComponent(button);
    }

    return ui;
  }

  // Combo with list elements
  private ParameterUi createEnumPropertyComp(IElement element, final IParameterDescriptor< ? > pd) {
    // The combo items are the enum constants themselves, so the selected item can be written back
    // as it is.
    final JComboBox comboBox = new JComboBox(pd.getType().getEnumConstants());

    Runnable updater = new Runnable() {
      @Override
      public void run() {
        Object value = element.getValue(pd.getName(), pd.getType());

        comboBox.setSelectedItem(value);
      }
    };

    updater.run();


    // The listener is added after the first updater run, so the initial selection is not written
    // back to the element.
    comboBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        Object selection = comboBox.getSelectedItem();
        getSetter().setValue(element, pd.getName(), selection);
      }
    });

    return new ParameterUi(pd, comboBox, updater);
  }


  private ParameterUi createBooleanPropertyComp(IElement element, IParameterDescriptor< ? > pd) { // Checkbox
    return createCheckBoxBooleanPropertyComp(element, pd, null);
  }

  private ParameterUi createCheckBoxBooleanPropertyComp(IElement element, final IParameterDescriptor< ? > pd, String text) { // Checkbox
    // A null text makes a bare checkbox.
    final JCheckBox checkBox = (text == null) ? new JCheckBox() : new JCheckBox(text);

    Runnable updater = new Runnable() {
      @Override
      public void run() {
        Boolean value = (Boolean)element.getValue(pd.getName(), pd.getType());
        if (value == null) {
          // A null stored value is shown unchecked.
          value = false;
        }
        checkBox.setSelected(value);
      }
    };
    updater.run();

    checkBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Autoboxed to Boolean before it is passed to the setter.
        Object selection = checkBox.isSelected();
        getSetter().setValue(element, pd.getName(), selection);
      }
    });

    return new ParameterUi(pd, checkBox, updater);
  }

  private ParameterUi createIntegerCheckboxPropertyComp(IElement element, final IParameterDescriptor< ? > pd, String text) { // Checkbox
    // Shows an int as a checkbox, checked for any nonzero value. Example: a stored 5 shows
    // checked; unchecking writes 0 and checking again writes 1, not 5.
    final JCheckBox checkBox = (text == null) ? new JCheckBox() : new JCheckBox(text);

    Runnable updater = new Runnable() {
      @Override
      public void run() {
        Integer value = (Integer)element.getValue(pd.getName(), pd.getType());
        if (value == null) {
          value = 0;
        }
        checkBox.setSelected(value != 0);
      }
    };
    updater.run();

    checkBox.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        boolean selection = checkBox.isSelected();
        getSetter().setValue(element, pd.getName(), selection ? 1 : 0);
      }
    });

    return new ParameterUi(pd, checkBox, updater);
  }


  private void addTextFieldListener(final IElement element, final JTextField textField, final IParameterDescriptor< ? > pd, final StringToObjectConverter converter) {
    // Pressing Enter and losing focus both save. Pressing Enter and then leaving the field saves
    // the same text twice.
    textField.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        saveText(element, textField, pd, converter);
      }
    });
    textField.addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
      }

      @Override
      public void focusLost(FocusEvent e) {
        saveText(element, textField, pd, converter);
      }
    });

  }

  /**
   * A null converter sends the raw text to setValueString; otherwise the text is parsed by the
   * converter and sent to setValue. getSetter is read on every save, so a setter installed later
   * still applies.
   */
  void saveText(final IElement element, final JTextField textField, final IParameterDescriptor< ? > pd, final StringToObjectConverter converter) {
    String text = textField.getText();
    if (converter == null) {
      getSetter().setValueString(element, pd.getName(), textField.getText());
    } else {
      getSetter().setValue(element, pd.getName(), converter.getObject(text));
    }
  }



  /**
   * Refreshes a converter-backed text field from the element. It needs a non-null converter, and
   * createConverterComp always supplies one.
   */
  class TextFieldUpdater implements Runnable {
    private IParameterDescriptor< ? > pd;
    private StringToObjectConverter converter;
    private JTextField textField;
    private IElement element;

    public TextFieldUpdater(IElement element, JTextField textField, IParameterDescriptor< ? > pd, StringToObjectConverter converter) {
      this.pd = pd;
      this.textField = textField;
      this.converter = converter;
      this.element = element;
    }

    @Override
    public void run() {
      Object value = element.getValue(pd.getName(), pd.getType());
      textField.setText(converter.getString(value));
    }
  }

  /**
   * Builds the UI of a parameter value with the element-based methods above. The legal ranges are
   * the value's own, which may follow other parameters, and every edit goes through the value.
   */
  public IParameterUi createParameterUi(ParameterValue value) {
    // Each call builds a separate factory, so the setter that forValue installs affects only this
    // UI and never this instance's element-based UIs.
    return forValue(value).createParameterUi(value.getElement(), new ValueDescriptor<>(value.getParameterDescriptor(), value));
  }

  public IParameterUi createValueStringPropertyComp(ParameterValue value) {
    // Same wrapping as createParameterUi, but it always produces the raw value-string field.
    return forValue(value).createValueStringPropertyComp(value.getElement(), new ValueDescriptor<>(value.getParameterDescriptor(), value));
  }

  /**
   * A factory whose edits go through the value, so through its setter and its update callback.
   */
  private static ParameterComponentFactory2 forValue(final ParameterValue value) {
    // The setter is assigned before any widget exists, so getSetter never installs the
    // element-writing default for this factory. The element and property name arguments are
    // ignored, because the value already knows its parameter.
    ParameterComponentFactory2 factory = create();
    factory.setter = new ISetValue() {
      @Override
      public void setValue(IElement element, String propertyName, Object v) {
        value.setValue(v);
      }

      @Override
      public void setValueString(IElement element, String propertyName, String valueString) {
        value.setValueString(valueString);
      }
    };
    return factory;
  }

  /**
   * A table with one column per list parameter; row i holds entry i of each list. Unless the
   * length is fixed, Add and Remove buttons below it append a row to every list, or take the
   * selected rows out of every list. Nothing can be changed while a value is read-only.
   *
   * @param rows the number of rows to show, or -1 for the table's default
   */
  public static IParameterUi createTableGroupUi(final List<IParameterValue> values, int rows, boolean fixedLength) {
    // The row count is the length of the longest list; a shorter column reads null past its end.
    // Example: lists of lengths 3 and 5 give 5 rows, and rows 3 and 4 are blank in the first
    // column.
    final AbstractTableModel model = new AbstractTableModel() {
      @Override
      public int getRowCount() {
        int count = 0;
        for (IParameterValue value : values) {
          count = Math.max(count, getEntries(value).size());
        }
        return count;
      }

      @Override
      public int getColumnCount() {
        return values.size();
      }

      @Override
      public String getColumnName(int column) {
        return values.get(column).getDisplayName();
      }

      @Override
      public Class<?> getColumnClass(int column) {
        // wrap turns a primitive component type into its wrapper, for example int[] into Integer,
        // so JTable picks a renderer and editor for the boxed class. Reference types such as
        // String pass through unchanged.
        return MethodType.methodType(values.get(column).getType().getComponentType()).wrap().returnType();
      }

      @Override
      public Object getValueAt(int row, int column) {
        List<Object> entries = getEntries(values.get(column));
        return row < entries.size() ? entries.get(row) : null;
      }

      @Override
      public boolean isCellEditable(int row, int column) {
        // Editability is decided per column, from that column's own read-only flag.
        return !values.get(column).isReadOnly();
      }

      // Edits a copy of the list, then writes the whole array back. Example: editing row 4 of a
      // two-entry list adds blank entries at 2 and 3, sets row 4, and stores an array of length 5.
      @Override
      public void setValueAt(Object cell, int row, int column) {
        IParameterValue value = values.get(column);
        List<Object> entries = getEntries(value);
        // A shorter list is first filled up to the edited row.
        while (entries.size() <= row) {
          entries.add(getBlankEntry(value));
        }
        entries.set(row, cell);
        setEntries(value, entries);
      }
    };
    final JTable table = new JTable(model);
    table.setName("table_group");
    if (rows > 0) {
      // Only the height changes: the viewport keeps its default width and shows the requested
      // number of rows.
      table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredScrollableViewportSize().width, rows * table.getRowHeight()));
    }
    // A single growing column: the table fills one row, and the "split 2" constraint puts Add and
    // Remove side by side below it.
    JPanel panel = new JPanel(new MigLayout("insets 0", "[grow,fill]"));
    panel.add(new JScrollPane(table), "wrap");

    final JButton add = new JButton(BasicElementEditorStrings.ADD_ROW.toString());
    final JButton remove = new JButton(BasicElementEditorStrings.REMOVE_ROW.toString());
    add.setName("add_row_button");
    remove.setName("remove_row_button");
    add.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Each list grows by one blank entry, so lists that differed in length still differ
        // afterwards.
        for (IParameterValue value : values) {
          List<Object> entries = getEntries(value);
          entries.add(getBlankEntry(value));
          setEntries(value, entries);
        }
      }
    });
    remove.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        int[] selected = table.getSelectedRows();
        for (IParameterValue value : values) {
          List<Object> entries = getEntries(value);
          // Highest first, so the lower indices stay valid.
          for (int i = selected.length - 1; i >= 0; i--) {
            // A selected row past the end of a shorter list is skipped for that list.
            if (selected[i] < entries.size()) {
              entries.remove(selected[i]);
            }
          }
          setEntries(value, entries);
        }
      }
    });
    if (!fixedLength) {
      panel.add(add, "split 2");
      panel.add(remove);
    }

    // One read-only value disables both buttons; Remove also needs at least one selected row. The
    // buttons are kept up to date even when fixedLength leaves them out of the panel.
    final Runnable buttonUpdater = new Runnable() {
      @Override
      public void run() {
        boolean readOnly = false;
        for (IParameterValue value : values) {
          readOnly |= value.isReadOnly();
        }
        add.setEnabled(!readOnly);
        remove.setEnabled(!readOnly && table.getSelectedRowCount() > 0);
      }
    };
    buttonUpdater.run();
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        buttonUpdater.run();
      }
    });

    Runnable updater = new Runnable() {
      @Override
      public void run() {
        // Cancelling any edit in progress first keeps an open editor from committing its old text
        // over the freshly loaded values.
        if (table.isEditing()) {
          table.getCellEditor().cancelCellEditing();
        }
        // Every cell and the row count are read again from the values, which covers lists that
        // changed length elsewhere.
        model.fireTableDataChanged();
        buttonUpdater.run();
      }
    };
    // A table stands for several parameters, so its UI has no single descriptor.
    return create().new ParameterUi(null, panel, updater);
  }

  /**
   * @return a modifiable copy of the list value's entries; empty for a null value
   */
  private static List<Object> getEntries(IParameterValue value) {
    Object array = value.getValue();
    List<Object> entries = new ArrayList<Object>();
    // java.lang.reflect.Array reads primitive arrays as well, boxing each element.
    for (int i = 0; array != null && i < Array.getLength(array); i++) {
      entries.add(Array.get(array, i));
    }
    return entries;
  }

  private static void setEntries(IParameterValue value, List<Object> entries) {
    // The new array has the value's component type. Array.set unboxes into primitive arrays, so
    // entries must be of the matching wrapper type.
    Object array = Array.newInstance(value.getType().getComponentType(), entries.size());
    for (int i = 0; i < entries.size(); i++) {
      Array.set(array, i, entries.get(i));
    }
    value.setValue(array);
  }

  /**
   * @return the entry of a new row: "" for text, else the type's default (0, false or null)
   */
  private static Object getBlankEntry(IParameterValue value) {
    Class<?> type = value.getType().getComponentType();
    // A one-element array supplies the type's default: 0 for int, false for boolean and null for
    // reference types. String is treated separately so that new text cells start empty rather than
    // null.
    return type == String.class ? "" : Array.get(Array.newInstance(type, 1), 0);
  }

  /**
   * A descriptor as a ParameterValue sees it: the same descriptor, with the value's legal ranges.
   */
  private static class ValueDescriptor<T> implements IParameterDescriptor<T> {
    private IParameterDescriptor<T> pd;
    private ParameterValue value;

    ValueDescriptor(IParameterDescriptor<T> pd, ParameterValue value) {
      this.pd = pd;
      this.value = value;
    }

    @Override
    public List<?> getLegalRanges() {
      // The only member not forwarded to the wrapped descriptor. Every widget builder reads ranges
      // through it, so they see the value's current ranges.
      return value.getLegalRanges();
    }

    @Override
    public String getName() {
      return pd.getName();
    }

    @Override
    public String getDisplayName() {
      return pd.getDisplayName();
    }

    @Override
    public Class<T> getType() {
      return pd.getType();
    }

    @Override
    public T getDefaultValue() {
      return pd.getDefaultValue();
    }

    @Override
    public boolean isVisible() {
      return pd.isVisible();
    }

    @Override
    public boolean isEnabled() {
      return pd.isEnabled();
    }

    @Override
    public boolean isDerived() {
      return pd.isDerived();
    }

    @Override
    public boolean isRelatedToError() {
      return pd.isRelatedToError();
    }

    @Override
    public boolean isCurrentlyValid() {
      return pd.isCurrentlyValid();
    }

    @Override
    public EUnits getUnits() {
      return pd.getUnits();
    }

    @Override
    public boolean hasExtension(Class<?> type) {
      return pd.hasExtension(type);
    }

    @Override
    public <E> E getExtension(Class<E> type) {
      return pd.getExtension(type);
    }
  }

  public static ParameterComponentFactory2 create() {
    return new ParameterComponentFactory2();
  }

  public ISetValue getSetter() {

    // Created once and then reused. The default writes straight to the element under the given
    // property name.
    if (setter == null) {
      setter = new ISetValue() {

        @Override
        public void setValue(IElement element, String propertyName, Object value) {
          element.setValue(propertyName, value);
        }

        @Override
        public void setValueString(IElement element, String propertyName, String valueString) {
          element.setValueString(propertyName, valueString);
        }
      };
    }

    return setter;
  }

  /**
   * Receives every edit. setValue takes a typed object, setValueString takes the text for the
   * element to parse, and saveText chooses between them depending on whether a converter is
   * present.
   */
  public interface ISetValue {
    public void setValue(IElement element, String propertyName, Object value);
    public void setValueString(IElement element, String propertyName, String valueString);
  }
}
