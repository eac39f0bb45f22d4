// Stand-in for com.minecolonies.api.IMinecoloniesAPI (the colony mod).
package com.minecolonies.api;

public interface IMinecoloniesAPI {
}
