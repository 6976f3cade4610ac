// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

/**
 * Describes what a collection returns; CollectionResultDefinition holds it
 */
public interface ICollectionResultDefinition {
}
