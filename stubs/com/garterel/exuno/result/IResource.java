// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

import java.util.ArrayList;

public interface IResource {
    String getUniqueId();

    String getType();

    String getTypeLabel();

    String getName();

    ArrayList<IMetric> getMetrics();

    boolean hasMetric(String type);

    IMetric getMetric(String type);

    ArrayList<IMetric> getKeys();

    ArrayList<IMetric> getNonKeyProperties();

    ArrayList<IMetric> getNonProperties();

    ArrayList<IResourceEvent> getEvents();

    boolean hasEvent(IResourceEvent event);
}
