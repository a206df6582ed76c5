/* Part of the stand-in for the Minecraft server: the authlib and brigadier types that XPStorage names. */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
