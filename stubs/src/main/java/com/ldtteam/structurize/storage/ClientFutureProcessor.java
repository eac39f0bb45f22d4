// Stand-in for com.ldtteam.structurize.storage.ClientFutureProcessor (Structurize): hands a loaded
// blueprint to its consumer once the future completes.
package com.ldtteam.structurize.storage;

import com.ldtteam.structurize.blueprints.v1.Blueprint;
import java.util.concurrent.Future;
import java.util.function.Consumer;

public class ClientFutureProcessor {
    public static void queueBlueprint(BlueprintProcessingData data) {
        Blueprint blueprint;
        try {
            // Blocks on the future and calls the consumer at once, with null on failure;
            // Structurize queues the data for a later client tick.
            blueprint = data.blueprintFuture.get();
        } catch (Exception e) {
            blueprint = null;
        }
        data.consumer.accept(blueprint);
    }

    public static class BlueprintProcessingData {
        public final Future<Blueprint> blueprintFuture;
        public final Consumer<Blueprint> consumer;

        public BlueprintProcessingData(Future<Blueprint> blueprintFuture, Consumer<Blueprint> consumer) {
            this.blueprintFuture = blueprintFuture;
            this.consumer = consumer;
        }
    }
}
