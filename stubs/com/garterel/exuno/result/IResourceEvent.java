// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

import java.util.Date;

public interface IResourceEvent {
    String getType();

    String getTypeLabel();

    String getMessage();

    int getSeverity();

    String getRecommendation();

    Date getTimestamp();
}
