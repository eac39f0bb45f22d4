// Stand-in for com.minecolonies.core.colony.jobs.views.CrafterJobView (the colony mod).
package com.minecolonies.core.colony.jobs.views;

public class CrafterJobView {
}
