// 替身（stand-in）：代替 net.simonvt.menudrawer.Position（菜单在哪一边）。应用只用左边。
package net.simonvt.menudrawer;

/**
 * The library's enum also has TOP, RIGHT and BOTTOM.
 */
public enum Position {
	LEFT
}
