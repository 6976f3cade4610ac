// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

import java.util.Collection;

/**
 * The connection parameters that a data collector takes
 */
public interface IConnectionInfoDefinition {
    Collection<String> getParameterNames();

    boolean isRequired(String parameterName);
}
