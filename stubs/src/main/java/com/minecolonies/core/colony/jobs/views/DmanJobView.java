// Stand-in for com.minecolonies.core.colony.jobs.views.DmanJobView (the colony mod).
package com.minecolonies.core.colony.jobs.views;

public class DmanJobView {
}
