/*
 * Tests how ParameterGroups builds groups from an IParameterGroups2 tree, from the older
 * IParameterGroups map, or from neither. Every element double lists the descriptors a, b and c, so
 * the content of the default group shows which descriptors the groups placed.
 */
package com.torrazo.sopcmodel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.sopcmodel.extensions.IDisplayHints;
import com.torrazo.sopcmodel.extensions.IParameterGroups;
import com.torrazo.sopcmodel.extensions.IParameterGroups2;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayItem;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IDisplayParameter;
import com.torrazo.sopcmodel.extensions.IParameterGroups2.IParameterGroup;

class ParameterGroupsTest {
    private final IParameterDescriptor<?> a = fake(IParameterDescriptor.class, "getName", "a");
    private final IParameterDescriptor<?> b = fake(IParameterDescriptor.class, "getName", "b");
    private final IParameterDescriptor<?> c = fake(IParameterDescriptor.class, "getName", "c");

    /**
     * A double answering each named method with the value given for it (extensions by the
     * simple name of their type), with identity equality.
     */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<?> type, Object... nameValues) {
        // Arguments come in name-and-answer pairs, so the count must be even; for example,
        // ("getName", "a") makes getName return "a".
        Map<String, Object> answers = new HashMap<String, Object>();
        for (int i = 0; i < nameValues.length; i += 2) {
            answers.put((String) nameValues[i], nameValues[i + 1]);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
            switch (m.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "getExtension":
                    // Extensions are keyed by simple name, so "IDisplayHints" answers
                    // getExtension(IDisplayHints.class). hasExtension is true whenever that key is
                    // given, and any method without an answer returns null.
                    return answers.get(((Class<?>) args[0]).getSimpleName());
                case "hasExtension":
                    return answers.containsKey(((Class<?>) args[0]).getSimpleName());
                default:
                    return answers.get(m.getName());
            }
        });
    }

    private IElement element(Object... extensions) {
        List<Object> answers = new ArrayList<Object>(List.of(extensions));
        // The extension pairs come first and the descriptor list last, so every element double,
        // even one with no extensions, lists a, b and c.
        answers.addAll(List.of("getParameterDescriptors", List.of(a, b, c)));
        return fake(IElement.class, answers.toArray());
    }

    /**
     * The cast suits only groups whose items are all parameters, such as the default group and the
     * flat groups.
     */
    private static List<IParameterDescriptor<?>> params(IParameterGroup group) {
        List<IParameterDescriptor<?>> list = new ArrayList<IParameterDescriptor<?>>();
        for (IDisplayItem item : group.getDisplayItems()) {
            list.add(((IDisplayParameter) item).getParameterDescriptor());
        }
        return list;
    }

    @Test
    void modelGroupsAreWrappedLiveAndTheRestGoesToTheDefaultGroup() {
        IDisplayItem itemA = fake(IDisplayParameter.class, "getParameterDescriptor", a);
        IDisplayItem itemB = fake(IDisplayParameter.class, "getParameterDescriptor", b);
        IParameterGroup nested = fake(IParameterGroup.class, "getName", "N", "getDisplayItems", List.of(itemB));
        IDisplayHints hints = fake(IDisplayHints.class);
        IParameterGroup model = fake(IParameterGroup.class, "getName", "G", "getDisplayName", "Gee",
                "getDisplayItems", List.of(itemA, nested), "IDisplayHints", hints);
        IParameterGroups2 tree = fake(IParameterGroups2.class, "getDisplayItems", List.of(model));

        // The tree has one top-level group, G. The constructor wraps it and appends a new Default
        // group after it for the descriptors G leaves unplaced.
        ParameterGroups groups = new ParameterGroups(element("IParameterGroups2", tree), "Default");

        IParameterGroup g = groups.getGroups().get(0);
        // The wrapper reads its display name and extensions from the model group and keeps the
        // model's own items, including the nested group, without flattening them.
        assertEquals("Gee", g.getDisplayName());
        assertEquals(List.of(itemA, nested), g.getDisplayItems());
        assertSame(hints, g.getExtension(IDisplayHints.class));
        assertTrue(g.hasExtension(IDisplayHints.class));
        // b is placed by the nested group, so only c is left over.
        assertEquals(List.of(c), params(groups.getGroup("Default")));
        assertEquals(2, groups.getGroups().size());

        // insertOrGetGroup puts a new group first in both getGroups and getDisplayItems. For an
        // existing group it returns that same group and adds nothing, so the count only rises to
        // three.
        ParameterGroups.ParameterGroup block = groups.insertOrGetGroup("Block");
        assertSame(block, groups.getGroups().get(0));
        assertSame(block, groups.getDisplayItems().get(0));
        assertSame(groups.getGroup("G"), groups.insertOrGetGroup("G"));
        assertEquals(3, groups.getDisplayItems().size());
        assertNull(groups.getGroup("none"));
    }

    @Test
    void flatGroupsKeepTheirOrderAndDuplicates() {
        // A LinkedHashMap fixes the group order X then Y, and a appears in both groups, after b in
        // X.
        Map<String, List<IParameterDescriptor<?>>> map = new LinkedHashMap<String, List<IParameterDescriptor<?>>>();
        map.put("X", List.of(b, a));
        map.put("Y", List.of(a));
        IParameterGroups flat = fake(IParameterGroups.class, "getParameterGroups", map);

        List<IParameterGroup> groups = new ParameterGroups(element("IParameterGroups", flat), "Default").getGroups();

        // Flat groups keep the map's order and their lists as given, duplicates included. The
        // default group is created last and gets only c.
        assertEquals(List.of("X", "Y", "Default"), List.of(groups.get(0).getName(), groups.get(1).getName(),
                groups.get(2).getName()));
        assertEquals(List.of(b, a), params(groups.get(0)));
        assertEquals(List.of(a), params(groups.get(1)));
        assertEquals(List.of(c), params(groups.get(2)));
    }

    @Test
    void withoutGroupsEveryParameterIsInTheDefaultGroup() {
        // Neither extension is answered, so every descriptor goes, in descriptor order, into a
        // Default group created here whose display name is the given name.
        List<IParameterGroup> groups = new ParameterGroups(element(), "Default").getGroups();

        assertEquals(1, groups.size());
        assertEquals("Default", groups.get(0).getDisplayName());
        assertEquals(List.of(a, b, c), params(groups.get(0)));
    }
}
