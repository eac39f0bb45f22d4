// Stand-in for com.ldtteam.domumornamentum.item.interfaces.IDoItem (Domum Ornamentum).
package com.ldtteam.domumornamentum.item.interfaces;

public interface IDoItem {
}
