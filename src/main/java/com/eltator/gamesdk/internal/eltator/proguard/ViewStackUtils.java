/*
 * Looks up items in a ViewStack by name. indexOfName scans from slot 0 up to topIndex and returns
 * the first slot whose name equals the argument, or -1. getItemByName turns that index into the
 * item, or returns null when there is no match.
 */
package com.eltator.gamesdk.internal.eltator.proguard;

public class ViewStackUtils {

    public static <T> boolean isIndexValid(ViewStack viewStack, int index) {
        return false;
    }

    public static <T> ViewStack.NamedItem<T> getItemByName(ViewStack viewStack, String name) {
        ViewStack.NamedItem<T> namedItem = null;
        int index = indexOfName(viewStack, name);
        if (index != -1) {
            namedItem = viewStack.itemAt(index);
        }

        return namedItem;
    }

    /**
     * @return 返回第一个满足条件的 <tt>name</tt> 在 {@code viewStack} 中的索引；如果没有匹配项，则返回-1
     */
    public static <T> int indexOfName(ViewStack viewStack, String name) {
        int index = -1;
        int top = viewStack.topIndex();
        // Scanning from the bottom returns the oldest match; e.g. names [login, reset, login] give
        // 0 for "login". An empty stack has top -1, so the loop does not run and the result is -1.
        for (int i = 0; i <= top; i++) {
            ViewStack.NamedItem<T> current = viewStack.itemAt(i);
            // Items with a null name are skipped, and looking up a null name never matches,
            // because equals(null) is false.
            if (current.getName() != null && current.getName().equals(name)) {
                index = i;
                break;
            }
        }

        return index;
    }

}
