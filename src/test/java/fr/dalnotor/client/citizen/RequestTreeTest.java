/*
 * Builds request chains in the colony's request manager and checks the tree from
 * CitizenInfo.openRequests. Alice's own requests come first, then those filed under -1, each
 * followed depth-first by its known children. Tokens with no matching request are dropped. The
 * frame's badge counts only the top-level entries, and a chain that points back to itself is cut
 * at depth 16.
 */
package fr.dalnotor.client.citizen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.minecolonies.api.colony.requestsystem.token.IToken;
import com.minecolonies.core.colony.requestsystem.requests.AbstractRequest;

import java.util.ArrayList;
import java.util.List;


import org.junit.jupiter.api.Test;

/** The citizen's open requests flattened into a tree, and the badge counting only the top ones. */
class RequestTreeTest {
    private final CitizenWorld w = new CitizenWorld();

    /**
     * Owner 0 leaves the request unfiled so it can only appear as a child; otherwise it is filed
     * under that key (7 is Alice, 8 another citizen, -1 the unassigned list).
     */
    private AbstractRequest<String> request(String name, int owner) {
        final AbstractRequest<String> request = w.requests.add(new AbstractRequest<>(new IToken<>() { }, name));
        if (owner != 0) w.hut.openRequestsByCitizen.computeIfAbsent(owner, id -> new ArrayList<>()).add(request.id);
        return request;
    }

    private List<String> tree() {
        return CitizenInfo.openRequests(w.alice).stream().map(n -> n.depth() + " " + n.request().getRequest()).toList();
    }

    @Test
    void ownRequestsThenUnassignedOnesEachFollowedByItsChain() {
        request("torch", -1);
        final AbstractRequest<String> door = request("door", 7);
        final AbstractRequest<String> planks = request("planks", 0);
        request("bread", 8);
        door.children.add(planks.id);
        planks.children.add(request("logs", 0).id);
        planks.children.add(new IToken<>() { }); // unknown to the colony: left out
        door.children.add(request("nails", 0).id);
        w.hut.openRequestsByCitizen.get(-1).add(new IToken<>() { });

        // bread belongs to citizen 8 and is absent; door and torch are the only top-level rows,
        // hence the badge count of 2.
        assertEquals(List.of("0 door", "1 planks", "2 logs", "1 nails", "0 torch"), tree());
        assertEquals(2, new CitizenFrame(w.alice, CitizenPage.OVERVIEW, 3).requestCount());
    }

    @Test
    void aChainThatLoopsStopsSixteenLevelsDown() {
        final AbstractRequest<String> loop = request("loop", 7);
        loop.children.add(loop.id);
        // Depths 0 through 16 give 17 rows.
        assertEquals(17, tree().size());
        assertEquals("16 loop", tree().get(16));
    }
}
