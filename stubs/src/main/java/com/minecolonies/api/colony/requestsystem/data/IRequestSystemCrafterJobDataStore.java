// Stand-in for com.minecolonies.api.colony.requestsystem.data.IRequestSystemCrafterJobDataStore (the colony mod).
package com.minecolonies.api.colony.requestsystem.data;

public interface IRequestSystemCrafterJobDataStore {
}
