// Stand-in for com.ldtteam.multipiston.WindowMultiPiston (MultiPiston).
package com.ldtteam.multipiston;

import com.ldtteam.blockui.views.BOWindow;

public class WindowMultiPiston extends BOWindow {
}
