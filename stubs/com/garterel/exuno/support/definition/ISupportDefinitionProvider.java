// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.support.definition;

public interface ISupportDefinitionProvider {
    SupportDefinition getSupportDefinition();
}
