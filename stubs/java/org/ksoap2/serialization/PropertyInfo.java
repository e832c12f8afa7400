// Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo: one named request parameter, only the members this app calls.
package org.ksoap2.serialization;

public class PropertyInfo {

    String name;
    Object value;
    Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Kept only; every value is written as String.valueOf(value). */
    public void setType(Object type) {
        this.type = type;
    }
}
