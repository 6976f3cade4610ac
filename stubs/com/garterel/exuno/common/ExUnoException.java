// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.common;

public class ExUnoException extends Exception {

    public ExUnoException(String message) {
        super(message);
    }

    public ExUnoException(String message, Throwable cause) {
        super(message, cause);
    }
}
