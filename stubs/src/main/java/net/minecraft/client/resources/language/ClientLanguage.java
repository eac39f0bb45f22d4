// Stand-in for net.minecraft.client.resources.language.ClientLanguage (Minecraft).
package net.minecraft.client.resources.language;

import java.util.List;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ResourceManager;

/** A language's table; only en_us is on the class path here. */
public class ClientLanguage extends Language {
    public static ClientLanguage loadFrom(ResourceManager resources, List<String> languages, boolean rightToLeft) {
        ClientLanguage language = new ClientLanguage();
        language.table.putAll(Language.getInstance().table);
        return language;
    }
}
