/*
 * Builds the sample UART module shared by the element editor and block diagram tests. It also adds
 * small helpers to the shared Swing test utilities: a Runnable form of onEdt, a lookup of a
 * component by name, and a click simulator. The module's validator ties parity's enabled state to
 * the baud value, which lets tests watch re-validation after an edit.
 */
package com.torrazo.ui.ientity;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.librarianinterfaces.ECatalogCardTag;
import com.torrazo.sopcmodel.extensions.IDisplayHints;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure;
import com.torrazo.sopcmodel.extensions.IParameterDescriptorExtExposure.EParameterStatus;
import com.torrazo.stubs.StubElementClass;
import com.torrazo.stubs.StubModule;
import com.torrazo.stubs.StubParameterDescriptor;
import com.torrazo.stubs.StubParameterGroup;
import com.torrazo.ui.SwingTestUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * The sample model of the tests, and small Swing helpers.
 */
public class Fixtures extends SwingTestUtil
{
    public enum Parity
    {
        /**
         * Values of the parity parameter, which the editor test finds as a combo box.
         */
        NONE, EVEN, ODD
    }

    /**
     * A UART module with a slave and a master connection point, a class card and two groups:
     * "Serial" (baud, parity) and "Advanced" (hidden debug, experimental turbo, derived divisor),
     * which starts collapsed. Parity is enabled only below 100000 baud.
     */
    public static StubModule uart()
    {
        StubModule m = new StubModule("uart_0");
        m.setElementClass(new StubElementClass("acme_uart", "1.2").setDisplayName("UART")
                .setDescription("A serial port.").addCategories("Interface", "Serial")
                .setTag(ECatalogCardTag.AUTHORSHIP, "Acme"));
        StubParameterDescriptor<Integer> baud = m.addParameter("baud", int.class, 9600)
                .setDisplayName("Baud rate").setDescription("Bits per second");
        StubParameterDescriptor<Parity> parity = m.addParameter("parity", Parity.class, Parity.NONE);
        StubParameterDescriptor<Boolean> debug = m.addParameter("debug", boolean.class, false).setVisible(false);
        StubParameterDescriptor<Boolean> turbo = m.addParameter("turbo", Boolean.class, false);
        // Turbo's exposure status is EXPERIMENTAL, which the visibility mode test uses to decide
        // whether its label shows.
        turbo.addExtension(IParameterDescriptorExtExposure.class, () -> EParameterStatus.EXPERIMENTAL);
        StubParameterDescriptor<Integer> divisor = m.addParameter("divisor", int.class, 5).setDerived(true);
        StubParameterGroup advanced = new StubParameterGroup("Advanced", debug, turbo, divisor);
        // The collapsed display hint makes the Advanced group start closed in the editor.
        advanced.addExtension(IDisplayHints.class, () -> List.of("collapsed"));
        StubParameterGroup.setGroups(m, new StubParameterGroup("Serial", baud, parity), advanced);
        // On each validation, parity is enabled only while baud is below 100000: 9600 enables it,
        // 115200 disables it.
        m.addValidator((e, log) -> parity.setEnabled(e.getValue("baud", Integer.class) < 100000));
        // s0 is a slave point with an 8-bit address input and a 1-bit irq output; m0 is a master
        // point with no ports.
        m.addConnectionPoint("s0", "avalon", false).addPort("address", 8, "address", IPort.EDirection.Input)
                .addPort("irq", 1, "irq", IPort.EDirection.Output);
        m.addConnectionPoint("m0", "avalon", true);
        return m;
    }

    public static void onEdt(Runnable run) throws Exception
    {
        // Wraps the Runnable in a callable that returns null, so the value-returning onEdt
        // inherited from SwingTestUtil can run it.
        onEdt(() -> {
            run.run();
            return null;
        });
    }

    /** The component of that type and name, or null. */
    public static <C extends Component> C named(Container container, String name, Class<C> type)
    {
        // The first match in findAll's order wins; null when no component of that type has the
        // name.
        for (C c : findAll(container, type)) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    public static void click(Component c)
    {
        // A one-click event at 1, 1 with no modifiers, handed straight to each mouse listener
        // rather than posted on the event queue.
        MouseEvent press = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        for (java.awt.event.MouseListener l : c.getMouseListeners()) {
            l.mouseClicked(press);
        }
    }
}
