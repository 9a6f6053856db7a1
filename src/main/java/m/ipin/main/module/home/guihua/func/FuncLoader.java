package m.ipin.main.module.home.guihua.func;

import java.util.ArrayList;
import java.util.List;

import ipin.main.module.home.zhiyuan.HomeShortcutHelper;

/**
 * The planning tab's function entries: the planning tools among the home shortcuts (major and
 * character tests, careers, employment by school and major, student direction), in this order.
 * Entries the shortcut list leaves out (code 21 in Zhejiang mode) are left out here too.
 */
public class FuncLoader {

    private static final int[] FUNC_CODES = {42, 29, 30, 31, 32, 21};

    private static List<HomeShortcutHelper.ShortcutItem> items = new ArrayList<>();

    public static List<HomeShortcutHelper.ShortcutItem> getItems() {
        if (items.isEmpty()) {
            build(HomeShortcutHelper.getItems());
        }
        return items;
    }

    /**
     * Rebuilds the shortcuts first, so an account change (province, Zhejiang mode) is picked up.
     */
    public static void reload() {
        HomeShortcutHelper.reloadItems();
        build(HomeShortcutHelper.getItems());
    }

    private static void build(List<HomeShortcutHelper.ShortcutItem> shortcuts) {
        items.clear();
        for (int code : FUNC_CODES) {
            for (HomeShortcutHelper.ShortcutItem item : shortcuts) {
                if (item.getId() == code) {
                    items.add(item);
                    break;
                }
            }
        }
    }
}
