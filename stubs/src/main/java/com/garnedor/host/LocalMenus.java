/*
 * Stand-in (stubs/) for the host's implementation of MenuService, which can't be had here:
 * the menu entries (the chain of menus down to the page, its resource names and permission bits) are kept
 * (and written to the log).
 */

package com.garnedor.host;

import com.garnedor.speedcode.MenuNode;
import com.garnedor.speedcode.MenuService;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 宿主的菜单资源
 */
@Service
public class LocalMenus implements MenuService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalMenus.class);

    /**
     * 权限位
     */
    private enum Permission { ADD, EDIT, DELETE, VIEW }

    /**
     * 菜单资源：英文名路径 -> 资源
     */
    private final Map<String, MenuEntry> entries = new LinkedHashMap<>();

    @Override
    public void createVueMenuRes(MenuNode rootNode, String resCnName, String resEnName) {
        keep(rootNode, resCnName, resEnName, EnumSet.allOf(Permission.class));
    }

    @Override
    public void deleteVueMenuRes(MenuNode rootNode) {
        keep(rootNode, null, null, EnumSet.of(Permission.ADD, Permission.EDIT, Permission.VIEW));
    }

    @Override
    public void showMenuRes(MenuNode rootNode) {
        keep(rootNode, null, null, EnumSet.of(Permission.VIEW));
    }

    @Override
    public void hideMenuRes(MenuNode rootNode) {
        keep(rootNode, null, null, EnumSet.noneOf(Permission.class));
    }

    @Override
    public void createVueMenuRes(MenuNode rootNode, Integer addFlag, boolean deleteFlag, String resCnName, String resEnName) {
        Set<Permission> permissions = EnumSet.of(Permission.EDIT, Permission.VIEW);
        if (addFlag != null && addFlag != 0) {
            permissions.add(Permission.ADD);
        }
        if (deleteFlag) {
            permissions.add(Permission.DELETE);
        }
        keep(rootNode, resCnName, resEnName, permissions);
    }

    private synchronized void keep(MenuNode rootNode, String resCnName, String resEnName, Set<Permission> permissions) {
        List<String> cnNames = new ArrayList<>();
        List<String> enNames = new ArrayList<>();
        for (MenuNode node = rootNode; node != null; node = node.child) {
            cnNames.add(node.cnName);
            enNames.add(node.enName);
        }
        MenuEntry entry = new MenuEntry(String.join("/", cnNames), resCnName, resEnName, permissions);
        String path = String.join("/", enNames);
        entries.put(path, entry);
        LOGGER.info("菜单资源 {}（{}）：{}", path, entry.cnPath, permissions);
    }

    /**
     * 一个菜单资源
     */
    private static final class MenuEntry {
        private final String cnPath;
        private final String resCnName;
        private final String resEnName;
        private final Set<Permission> permissions;

        private MenuEntry(String cnPath, String resCnName, String resEnName, Set<Permission> permissions) {
            this.cnPath = cnPath;
            this.resCnName = resCnName;
            this.resEnName = resEnName;
            this.permissions = permissions;
        }
    }
}
