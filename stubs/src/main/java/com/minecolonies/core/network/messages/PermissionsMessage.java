// Stand-in for com.minecolonies.core.network.messages.PermissionsMessage (the colony mod).
package com.minecolonies.core.network.messages;

public class PermissionsMessage {

    public static class AddPlayer {
    }

    public static class AddPlayerOrFakePlayer {
    }

    public static class AddRank {
    }

    public static class ChangePlayerRank {
    }

    public static class EditRankType {
    }

    public static class Permission {
    }

    public static class RemovePlayer {
    }

    public static class RemoveRank {
    }
}
