// Stand-in for Realm's RealmObjectSchema, its field-descriptor lookup (part of the in-memory
// Realm replacement in stubs/): turns a field path such as "channels.cf6" into the column of each
// step and the table that holds it.
package io.realm;

import io.realm.internal.Property;
import io.realm.internal.Table;
import io.realm.internal.fields.FieldDescriptor;

public class RealmObjectSchema {
    final Table table;

    public RealmObjectSchema(Table table) {
        this.table = table;
    }

    public FieldDescriptor getFieldDescriptors(String fieldPath, RealmFieldType... types) {
        String[] names = fieldPath.split("\\.");
        long[] columns = new long[names.length];
        long[] tables = new long[names.length];
        Table current = table;
        for (int i = 0; i < names.length; i++) {
            Property property = current.schema.getProperty(names[i]);
            if (property == null) {
                throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' not found in class '" + current.getClassName() + "'.");
            }
            columns[i] = property.getColumnKey();
            tables[i] = current.nativePtr;
            if (i < names.length - 1) {
                if (property.type != RealmFieldType.LIST) {
                    throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' is not a link.");
                }
                current = Table.forName(property.linkedClass);
            } else if (types.length > 0 && property.type != types[0]) {
                throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' is not of type " + types[0] + ".");
            }
        }
        return new FieldDescriptor(columns, tables);
    }
}
