// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.common;

public enum ExUnoUnit {
    NONE,
    COUNT,
    BYTES,
    KILOBYTES
}
