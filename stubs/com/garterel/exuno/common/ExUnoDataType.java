// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.common;

public enum ExUnoDataType {
    INTEGER,
    FLOAT,
    BOOLEAN,
    STRING;

    public boolean isString() {
        return this == STRING;
    }

    public boolean isNumeric() {
        return this == INTEGER || this == FLOAT;
    }

    public boolean isBoolean() {
        return this == BOOLEAN;
    }
}
