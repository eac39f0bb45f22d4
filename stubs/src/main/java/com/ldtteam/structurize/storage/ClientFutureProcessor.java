// Stand-in for com.ldtteam.structurize.storage.ClientFutureProcessor (Structurize).
package com.ldtteam.structurize.storage;

public class ClientFutureProcessor {

    public static class BlueprintProcessingData {
    }
}
