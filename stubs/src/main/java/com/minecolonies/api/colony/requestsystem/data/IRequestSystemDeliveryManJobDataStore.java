// Stand-in for com.minecolonies.api.colony.requestsystem.data.IRequestSystemDeliveryManJobDataStore (the colony mod).
package com.minecolonies.api.colony.requestsystem.data;

public interface IRequestSystemDeliveryManJobDataStore {
}
