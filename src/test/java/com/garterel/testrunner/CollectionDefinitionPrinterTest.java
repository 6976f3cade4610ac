/*
 * Checks the YAML that CollectionDefinitionPrinter writes for a collection result definition by
 * capturing System.out around a direct call. Each relationship is expected under both resource
 * types it joins, naming that type's own role and the other side's type, label and role.
 */
package com.garterel.testrunner;

import static org.junit.Assert.assertEquals;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.CollectionResultDefinition;
import com.garterel.exuno.definition.RelationshipDefinition;
import com.garterel.exuno.definition.ResourceDefinition;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CollectionDefinitionPrinterTest {

    private static String print(CollectionResultDefinition definition) throws ExUnoException {
        // System.out is swapped for a buffer and restored in finally, so a failing print does not
        // leave later tests writing into the buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true));
        try {
            CollectionDefinitionPrinter.printAsYaml(definition);
        } finally {
            System.setOut(console);
        }
        return output.toString();
    }

    @Test
    public void eachSideOfARelationshipNamesItsRoleAndTheOtherType() throws Exception {
        String yaml = print(new CollectionResultDefinition()
                .addResourceDefinition(new ResourceDefinition("host", "Host"))
                .addResourceDefinition(new ResourceDefinition("disk", "Disk"))
                .addRelationshipDefinition(new RelationshipDefinition("host", "disk")));

        // host is the first type given to RelationshipDefinition("host", "disk"), so host lists
        // the role Parent with disk as the Child, and disk lists the mirror image.
        assertEquals("---\n"
                + "- :type: 'host'\n  :label: 'Host'\n  :relationships:\n    - :type: 'Parent-Child'\n      :role: 'Parent'\n      :other_types:\n"
                + "        - :type: 'disk'\n          :label: 'Disk'\n          :role: 'Child'\n"
                + "- :type: 'disk'\n  :label: 'Disk'\n  :relationships:\n    - :type: 'Parent-Child'\n      :role: 'Child'\n      :other_types:\n"
                + "        - :type: 'host'\n          :label: 'Host'\n          :role: 'Parent'\n", yaml);
    }

    @Test
    public void aRelationshipWithinOneTypeIsPrintedOnceForEachRole() throws Exception {
        String yaml = print(new CollectionResultDefinition()
                .addResourceDefinition(new ResourceDefinition("folder", "Folder"))
                .addRelationshipDefinition(new RelationshipDefinition("folder", "folder")));

        // When both sides are the same type, folder gets two relationship entries, one for each
        // role, and each names folder as the other type.
        assertEquals("---\n- :type: 'folder'\n  :label: 'Folder'\n  :relationships:\n"
                + "    - :type: 'Parent-Child'\n      :role: 'Parent'\n      :other_types:\n        - :type: 'folder'\n          :label: 'Folder'\n          :role: 'Child'\n"
                + "    - :type: 'Parent-Child'\n      :role: 'Child'\n      :other_types:\n        - :type: 'folder'\n          :label: 'Folder'\n          :role: 'Parent'\n", yaml);
    }

    @Test(expected = ExUnoException.class)
    public void onlyACollectionResultDefinitionIsPrinted() throws Exception {
        // An ICollectionResultDefinition that is not a CollectionResultDefinition makes
        // printAsYaml throw ExUnoException.
        CollectionDefinitionPrinter.printAsYaml(new com.garterel.exuno.definition.ICollectionResultDefinition() { });
    }
}
