/*
 * Lists the plugin's permission nodes, each marked as operator-only by default or open to
 * everyone. Both hasPermission checks first let operators and holders of the admin node through.
 * After that, an explicitly set node decides the result, and an unset node falls back to that
 * default.
 */
package net.zalrelia.xpstorage;

import org.bukkit.permissions.Permissible;

public enum Permissions {

    ADMIN                   ("xps.admin", true),
    COMMAND_HELP            ("xps.commands.help", false),
    COMMAND_INFO            ("xps.commands.info", false),
    COMMAND_SHOW            ("xps.commands.show", true),
    COMMAND_SHOW_OTHERS     ("xps.commands.show.others", true),
    COMMAND_GIVE            ("xps.commands.give", true),
    COMMAND_GIVE_OTHERS     ("xps.commands.give.others", true),
    COMMAND_EDIT_RECIPE     ("xps.commands.editrecipe", true),
    COMMAND_RECIPES         ("xps.commands.recipes", false),
    COMMAND_HOW_TO          ("xps.commands.howto", false),
    FULL_ACCESS             ("xps.fullaccess", true),
    CRAFT                   ("xps.craft", false);

    final String permission;
    /**
     * When true, players who have no setting for the node are denied; when false, they are
     * allowed.
     */
    final boolean isDefaultOP;

    Permissions(String permission, boolean isDefaultOP) {
        this.permission = permission;
        this.isDefaultOP = isDefaultOP;
    }

    /**
     * Returns the raw node, so a constant can be used wherever a node string is expected.
     */
    @Override
    public String toString() {
        return permission;
    }

    /**
     * With nothing set, COMMAND_HELP (not operator-only) returns true, while COMMAND_GIVE returns
     * false.
     */
    public static boolean hasPermission(Permissible entity, Permissions permission) {
        if (entity.isOp() || entity.hasPermission(ADMIN.permission)) {
            return true;
        } else {
            if (!entity.isPermissionSet(permission.permission)) {
                return !permission.isDefaultOP;
            }
            return entity.hasPermission(permission.permission);
        }
    }

    /**
     * If the parent node is set, either the parent or the node <parent>.<childNode> grants access.
     * Otherwise the child node decides, and if it is unset too, the operator-only default applies.
     * For example, xps.commands.show set to false still passes when xps.commands.show.<child> is
     * granted.
     */
    public static boolean hasPermission(Permissible entity, Permissions permission, String childNode) {
        if (entity.isOp() || entity.hasPermission(ADMIN.permission)) {
            return true;
        } else {
            String permWithChild = permission.permission + "." + childNode;
            if (entity.isPermissionSet(permission.permission)) {
                return entity.hasPermission(permission.permission) || entity.hasPermission(permWithChild);
            } else {
                if (!entity.isPermissionSet(permWithChild)) {
                    return !permission.isDefaultOP;
                }
                return entity.hasPermission(permWithChild);
            }
        }
    }

}
